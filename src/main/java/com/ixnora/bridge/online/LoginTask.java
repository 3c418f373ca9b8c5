/*
 * Sends the login verification request. doRequest puts the token, fixed login and return types,
 * and the device channel, app key and IMEI into a parameter map, and signs the map with the login
 * key. It then adds an "ext" JSON string holding mid as vgpId and the username. Finally it posts
 * the map to the URL from SGConstants and hands the response to the listener.
 */
package com.ixnora.bridge.online;

import android.content.Context;

import com.cynevel.sdk.utils.SGDebug;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.MD5Utils;
import com.ixderia.sgsdkproject.sgtool.SGTreeMap;
import com.ixderia.sgsdkproject.sgtool.net.IJsonObjectHttpListener;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask {
    public static LoginTask newInstance() {
        return new LoginTask();
    }

    public void doRequest(Context context, String mid, String username, String token, IJsonObjectHttpListener listener) {
        SGTreeMap map = new SGTreeMap();
        map.put("token", token);
        map.put("returntype", "mid");
        map.put("logintype", "yuenan");
        map.put("channel", DeviceUtil.getChannel(context));
        map.put("appkey", DeviceUtil.getAppKey(context));
        map.put("imei", DeviceUtil.getIMEI(context));
        // The signature covers only the entries put so far, so "ext" is outside it; moving the ext
        // put above this line would change sig.
        map.put("sig", MD5Utils.getMD5WithKey(map, SGConstants.LOGIN_SING_KEY));
        JSONObject object = new JSONObject();
        try {
            object.put("vgpId", mid);
            object.put("username", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("ext", object.toString());
        SGDebug.d("login verify url = " + SGConstants.getLoginUrl());
        VolleyRequest.sendPostJsonObjectRequest(context, SGConstants.getLoginUrl(), map, listener);
    }
}
