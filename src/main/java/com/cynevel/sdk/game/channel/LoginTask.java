/*
 * Builds and sends the signed login-verification POST to the user server, choosing the endpoint
 * from SGProxy's environment flags.
 */
package com.cynevel.sdk.game.channel;

import android.content.Context;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.MD5Utils;
import com.ixderia.sgsdkproject.sgtool.SGTreeMap;
import com.ixderia.sgsdkproject.sgtool.net.IJsonObjectHttpListener;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;

public class LoginTask { 

	public static final String LOGIN_SING_KEY = "YOUR_LOGIN_SIGN_KEY";
	public static final String URL_LOGIN = "https://uc.hostc.example/api.php?s=ThreeLogin/index";
	public static final String URL_LOGIN_QP = "https://uc.hosta.example/api.php?s=ThreeLogin/index";
	public static final String URL_LOGIN_TEST = "https://qpuc.hostc.example/api.php?s=ThreeLogin/index";
	
	/**
	 * Online games use the hosta hosts, test or production according to isTestServer, and ignore
	 * isQP. Otherwise the test flag takes priority over isQP, which picks between the hosta and
	 * hostc production URLs.
	 */
	public static String getUrlLogin() {
		if (!SGProxy.getInstance().isOnlineGame()) {
			if (SGProxy.getInstance().isTestServer()) {
				return URL_LOGIN_TEST;
			} else {
				if (SGProxy.getInstance().isQP()) {
					return URL_LOGIN_QP;
				} else {
					return URL_LOGIN;
				}
			}
		} else {
			if (SGProxy.getInstance().isTestServer()) {
				return "https://qpuc.hosta.example/api.php?s=ThreeLogin/index";
			} else {
				return URL_LOGIN_QP;
			}
		}
	}
    
    public static LoginTask newInstance() {
    	
    	return new LoginTask();
    }
    
    /** 向用户服务器发起登录验证请求 */
    public void doRequest(Context pContext, String pLoginType,String pReturntype,String authInfo,KJSONObject pExtKJSONObj, IJsonObjectHttpListener pVolleyListener) {
    	
        // authInfo is sent as the token field, and the device fields identify the channel, app and
        // handset.
        SGTreeMap params = new SGTreeMap();
        
        params.put("token", authInfo);
        params.put("returntype", pReturntype);
        params.put("logintype", pLoginType);
        
        params.put("channel", DeviceUtil.getChannel(pContext)); 
        params.put("appkey", DeviceUtil.getAppKey(pContext));
        params.put("imei", DeviceUtil.getIMEI(pContext));
        
        // The signature is computed over the fields added so far. ext is added afterwards and so
        // is not part of sig; moving it above this line would change the signed input.
        params.put("sig", MD5Utils.getMD5WithKey(params, LOGIN_SING_KEY));
        
        if (pExtKJSONObj!=null) {
        	
        	params.put("ext", pExtKJSONObj.toString());
		}
        
        // The reply and any error are delivered to pVolleyListener, and the URL is computed again
        // for the log line.
        VolleyRequest.sendPostJsonObjectRequest(pContext, getUrlLogin(), params, pVolleyListener); 
        
        SGDebug.i("loginUrl——>"+getUrlLogin());
    }
}
