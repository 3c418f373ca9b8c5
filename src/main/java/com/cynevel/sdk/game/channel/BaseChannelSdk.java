/*
 * Serves as the base for channel SDK adapters. init attaches the adapter to the host activity,
 * copies the display, delivery and login flags from SGProxy, and prepares the order-event recorder
 * and its pay-event URL. loginBoundRequest sends a login verification through LoginTask and turns
 * the server's JSON reply into a VoSGLoginData for the caller's callback. It also keeps the
 * returned user id in mSdkUserId, where subclasses can read it. init must run before any request,
 * because the error path reads mActivity.
 */
package com.cynevel.sdk.game.channel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.common.ActivityListenerAdapter;
import com.cynevel.sdk.game.order.OrderEventMrg;
import com.cynevel.sdk.game.order.OrderEventUtils;
import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.ixderia.analytics.SGAgent;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.net.IJsonObjectHttpListener;

import org.json.JSONObject;

/**
 * 渠道SDK基类
 * */
public abstract class BaseChannelSdk extends ActivityListenerAdapter {

	protected Activity mActivity;
	protected boolean isLandScape = false; //是否横屏（默认竖屏）

	/**
	 * A subclass must set this before calling init; if it is still empty, init replaces it with
	 * the app key.
	 */
	protected String urlNickname = ""; // 可由子类赋值，为空时使用appkey
	protected String payEventUrl = "";
	
	protected OrderEventMrg mOrderEventMrg;
	
	protected String mSdkUserId = "";

	protected boolean isServerNotifyDeliverGoods;
	
	protected boolean isNeedLogin;
	
	/**
	 * Registers this object for activity callbacks through SGProxy. The flags are read only once
	 * here, so later changes in SGProxy are not seen.
	 */
	public void init(Activity act, KJSONObject pKjsonObj) {
		
		mActivity = act;
		SGProxy.getInstance().registerActivityListener(this);
		
		isLandScape = SGProxy.getInstance().isLandscape();
		isServerNotifyDeliverGoods = SGProxy.getInstance().isServerNotifyDeliverGoods();
		isNeedLogin = SGProxy.getInstance().isNeedLogin();
		
		// 初始化游戏事件记录类
		mOrderEventMrg = new OrderEventMrg(mActivity);
				
		if(TextUtils.isEmpty(urlNickname)){
			
			urlNickname = DeviceUtil.getAppKey(mActivity);
		}
		payEventUrl = OrderEventUtils.getOrderUrl(urlNickname); 
	}
	
	/**
     * 向用户服务器请求登录验证及用户信息
     */
    protected void loginBoundRequest(Context pContext, final String loginPlatform, String logType, String uniqueID,
			KJSONObject pExtKJSON, final ISGLoginCallback pSGLoginCallback) {

		LoginTask.newInstance().doRequest(pContext, loginPlatform, logType,
				uniqueID, pExtKJSON, new IJsonObjectHttpListener() {

					@Override
					public void onResponse(JSONObject response) {

						SGDebug.i("LoginTask-->code=" + (response != null ? String.valueOf(response.optInt("code")) : "null"));

						boolean isSuccess = false;
						VoSGLoginData data = null;
						String hintInfo = "";
						JSONObject tempJSONObject;

						if (response != null) {

							try {

								// Only code 2000 counts as success. Any other code, or a reply
								// with no data object (which throws and is caught below), gives
								// isSuccess false and a hint text.
								if (response.optInt("code") == 2000) {

									data = new VoSGLoginData();
									tempJSONObject = response.optJSONObject("data");

									String _mid = tempJSONObject.optString("mid");
									
									mSdkUserId = _mid;
								
									data.mid = _mid;
									data.token = tempJSONObject.optString("token");
									data.username = tempJSONObject.optString("username");
									data.pwd = tempJSONObject.optString("pwd");
									data.cid = tempJSONObject.optString("cid");
									data.cname = tempJSONObject.optString("cname");
									data.chead = tempJSONObject.optString("chead");
									data.retExtJSON = tempJSONObject.optJSONObject("ret_ext");
									isSuccess = true;
									SGDebug.d("LoginTask-->" + data);

									hintInfo = "登录成功";
									isSuccess = true;
								} else {

									hintInfo = "登录失败,服务端返回code!=2000";
								}
							} catch (Exception e) {

								e.printStackTrace();
								hintInfo = "登录失败,解析服务端返回的参数异常";
							}
						} else {

							hintInfo = "登录失败,服务端返回的参数异常";
						}

						// The callback runs once per reply and may be null.
						if (pSGLoginCallback != null) {

							pSGLoginCallback.onCallback(isSuccess, data,hintInfo);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {

						SGDebug.print_w("LoginTask error-->" + error);

						if (pSGLoginCallback != null) {
							pSGLoginCallback.onCallback(false, null,"网络请求异常或所返回的数据不是JSON");
						}

						// Server exceptions are reported only when the device is online, so a
						// plain loss of connectivity is not sent as a server fault.
						if (error != null&& DeviceUtil.isNetWorkConnected(mActivity)) {
							SGAgent.reportServerException(LoginTask.getUrlLogin(),error.getMessage());
							SGDebug.i("login verify fail,loginUrl——>"+ LoginTask.getUrlLogin());
						}
					}
				});
	}
}
