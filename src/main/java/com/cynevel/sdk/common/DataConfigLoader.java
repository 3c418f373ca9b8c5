/*
 * Holds three kinds of configuration in one eagerly built singleton: SDK params parsed from an
 * asset, read once and cached; manifest meta-data, read fresh on each call; and the server config,
 * fetched by a signed POST. initServerConfigData stores the server answer and then pushes it to
 * the two callbacks. A callback must therefore be registered before the answer arrives, while the
 * getters return null until then.
 */
package com.cynevel.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.cynevel.sdk.callback.SdkServerConfigRequestCallback;
import com.cynevel.sdk.constants.Constants;
import com.cynevel.sdk.net.NetConstants;
import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.cynevel.sdk.vo.VoSdkServerConfig;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.MD5Utils;
import com.ixderia.sgsdkproject.sgtool.SGTreeMap;
import com.ixderia.sgsdkproject.sgtool.net.IJsonObjectHttpListener;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Loads and keeps the SDK's configuration: the SDK params from assets, the manifest meta-data and
 * the server config (its SDK part and the game's CP part).
 */
public class DataConfigLoader {
    private static final DataConfigLoader instance = new DataConfigLoader();

    /**
     * Null until the asset parses; it stays null after a failure, so each later call tries again.
     */
    private KJSONObject mSdkParamsJSON;
    /**
     * Both server parts stay null until a code 2000 answer arrives, and keep their earlier values
     * after a refusal or network error.
     */
    private VoSdkServerConfig mVoSdkServerConfig;
    private KJSONObject mCpServerConfigJSON;
    /**
     * Each callback has one slot, so a later setter replaces the earlier callback, and a callback
     * set after the answer is not told about it.
     */
    private SdkServerConfigRequestCallback mSdkServerConfigRequestCallback;
    private CpServerConfigRequestCallback mCpServerConfigRequestCallback;

    private DataConfigLoader() {
    }

    public static DataConfigLoader getInstance() {
        return instance;
    }

    /**
     * Reads assets/ixderia/sg_sdk_params.json once and keeps it; null when the file is missing or
     * is not JSON.
     */
    public KJSONObject loadSDKParamsJSON(Context context) {
        if (mSdkParamsJSON == null) {
            try (InputStream is = context.getAssets().open(Constants.PATH_SDK_PARAMS)) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, count);
                }
                // Decodes only after the whole file is read, so a multi-byte UTF-8 character split
                // across two 4 KB chunks still decodes correctly.
                mSdkParamsJSON = new KJSONObject(bos.toString("UTF-8"));
            } catch (Exception e) {
                SGDebug.print_w("load " + Constants.PATH_SDK_PARAMS + " failed: " + e);
            }
        }
        return mSdkParamsJSON;
    }

    public Bundle getManifestMetaData(Context context) {
        try {
            // metaData is null when the manifest declares no meta-data, so callers must handle
            // null from both paths.
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Asks the platform server for this game's config. A code 2000 answer is kept and handed to
     * both callbacks; any other answer leaves the config unset.
     */
    public void initServerConfigData(Activity activity) {
        SGTreeMap params = new SGTreeMap();
        params.put("appkey", DeviceUtil.getAppKey(activity));
        params.put("channel", DeviceUtil.getChannel(activity));
        params.put("imei", DeviceUtil.getIMEI(activity));
        params.put("version", DeviceUtil.getVersionName(activity));
        // The sig is computed from the map as it stands here, so any parameter added after this
        // line is not covered by it.
        params.put("sig", MD5Utils.getMD5WithKey(params, NetConstants.SING_KEY));
        VolleyRequest.sendPostJsonObjectRequest(activity, NetConstants.getUrlInitServerConfig(), params, new IJsonObjectHttpListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Example: {"code":2000,"data":{...}} is kept; {"code":2000} without data, any
                // other code, or a null response is refused and only logged.
                JSONObject data = response == null ? null : response.optJSONObject("data");
                if (data == null || response.optInt("code") != 2000) {
                    SGDebug.print_w("server config refused: " + response);
                    return;
                }
                mVoSdkServerConfig = new VoSdkServerConfig(data.optJSONObject("sdk"));
                // A missing "cp" object still yields an empty KJSONObject, not null, because that
                // constructor substitutes an empty object.
                mCpServerConfigJSON = new KJSONObject(data.optJSONObject("cp"));
                if (mSdkServerConfigRequestCallback != null) {
                    mSdkServerConfigRequestCallback.onCallback(mVoSdkServerConfig);
                }
                if (mCpServerConfigRequestCallback != null) {
                    mCpServerConfigRequestCallback.onCallback(mCpServerConfigJSON);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only log: there is no retry, no callback is called, and earlier config
                // values remain.
                SGDebug.print_w("server config error: " + error);
            }
        });
    }

    public VoSdkServerConfig getVoSdkServerConfig(Context context) {
        return mVoSdkServerConfig;
    }

    public KJSONObject getCpServerConfigJSON() {
        return mCpServerConfigJSON;
    }

    public void setSdkServerConfigRequestCallback(SdkServerConfigRequestCallback cb) {
        mSdkServerConfigRequestCallback = cb;
    }

    public void setCpServerConfigRequestCallback(CpServerConfigRequestCallback cb) {
        mCpServerConfigRequestCallback = cb;
    }
}
