/*
 * Asks a server whether an app update exists, off the main thread. doInBackground fills an
 * SGTreeMap with the app key and version from params, the package name, device and SIM details,
 * and a timestamp. It signs the map with MD5Utils using the HTTP key and posts it as UTF-8 JSON
 * through SGStreamTools. The reply is decrypted with AES using the AES key. The task's result is
 * the update URL when the reply code is 2000, and null in every other case.
 */
package com.ixderia.sgsdkproject.sgtool;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

public class SGTaskCheakUpdate extends AsyncTask<String,String,String>
{
    private String mURL = null;
    private String mAESKey = null;
    private String mHttpKey = null;
    private Context mContext = null;
    
    /**
     * The context feeds the package name and DeviceUtil lookups. The URL and AES key are required
     * by doInBackground. The HTTP key goes to the signer unchecked.
     */
    public SGTaskCheakUpdate(Context context,String url,String http_key,String aes_key)
    {
        mURL = url;
        mAESKey = aes_key;
        mContext = context;
        mHttpKey = http_key;
    }
    @Override
    protected String doInBackground(String... params)
    {
        // A null URL or AES key ends the task before any device lookup or network call.
        if(mAESKey == null || mURL == null)
        {
            return null;
        }
        
        SGTreeMap mParaSGTreeMap = new SGTreeMap();
        // Callers must pass at least two params: params[0] is the app key and params[1] is the
        // version. This code runs outside the try, so an exception here is not caught by this
        // method.
        mParaSGTreeMap.putString("appkey", params[0]);
        mParaSGTreeMap.putString("version", params[1]);
        mParaSGTreeMap.putString("package", mContext.getPackageName());
        mParaSGTreeMap.putString("appver", DeviceUtil.getVersionName(mContext));
        mParaSGTreeMap.putString("channel", DeviceUtil.getChannel(mContext));
        mParaSGTreeMap.putString("imei", DeviceUtil.getIMEI(mContext));
        mParaSGTreeMap.putString("imsi", DeviceUtil.getImsi(mContext));
        mParaSGTreeMap.putString("iccid", DeviceUtil.getICCID(mContext));
        mParaSGTreeMap.putString("androidver", DeviceUtil.getSDKVersion(mContext));
        mParaSGTreeMap.putString("model", DeviceUtil.getModel());
        mParaSGTreeMap.putString("carrier", SGOperator.getOperator(mContext));
        mParaSGTreeMap.putString("mobile", DeviceUtil.getNativePhoneNumber(mContext));
        mParaSGTreeMap.putString("screen", DeviceUtil.getScreenResolution(mContext));
        mParaSGTreeMap.putString("timestamp", System.currentTimeMillis() + "");
        // The signature covers every field added so far and is then added as "sig", so it never
        // covers itself.
        String sig = MD5Utils.getMD5WithKey(mParaSGTreeMap, mHttpKey);
        mParaSGTreeMap.putString("sig", sig);
        JSONObject requestData = new JSONObject(mParaSGTreeMap);
        SGLog.d("CheakUpdate",requestData.toString());
        
        SGLog.d("CheakUpdate", "adress_Http = " + mURL);
        try
        {
            byte[] resData = SGStreamTools.SendRequest(mURL, requestData.toString().getBytes("utf-8"));
            if (resData == null)
            {
                return null;
            }
            
            // The reply body is AES-encrypted bytes. The key bytes come from mAESKey in the
            // platform default charset, and a null decryption result ends the task with null.
            String resDataStr = AES.decrypt(resData, mAESKey.getBytes());
            if (resDataStr == null)
            {
                return null;
            }
            
            JSONObject resJson = new JSONObject(resDataStr);
            // optInt returns 0 when "code" is missing or not a number, so such a reply counts as
            // failure.
            int errorCode = resJson.optInt("code");
            String errorMsg = resJson.optString("codemsg");

            // 2000 is the only success code. The version is only logged, and the returned URL is
            // "" if "updateurl" is absent, because optString defaults to an empty string.
            if (2000 == errorCode)
            {
                String version = resJson.optString("version");
                String updateUrl = resJson.optString("updateurl");
                SGLog.d("CheakUpdate","version= "+version);
                SGLog.d("CheakUpdate","updateurl= "+updateUrl);
                return updateUrl;
            }
            else
            {
                SGLog.d("CheakUpdate",errorMsg);
                return null;

            }
        }
        catch (Exception e)
        {
            // Network, decryption and JSON errors all end here, and the task returns null.
            e.printStackTrace();
        }
        
        return null;
    }
}
