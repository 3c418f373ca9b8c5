/*
 * Prepares pay orders and reports their state changes to a server. packPayParams fills missing ids
 * and defaults on a PayParams. packPayEventData turns it into a signed form map, and sendPayEvent
 * stamps a status onto that map, posts it and tells an IOrderCallback whether the server accepted
 * it. The device and app tokens read in the constructor feed both the signature and the map.
 * packPayParams must run before packPayEventData so that the SDK order id is set before it is
 * signed.
 */
package com.cynevel.sdk.game.order;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.cynevel.sdk.plugin.pay.PayParams;
import com.cynevel.sdk.utils.SGDebug;
import com.ixderia.analytics.SGAgent;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.SGLog;
import com.ixderia.sgsdkproject.sgtool.net.IStringHttpListener;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderEventMrg {
	/**
	 * Status codes are strings because sendPayEvent puts the status straight into the
	 * String-valued request map.
	 */
	public static final String PAY_STATUS_ORDER = "0"; //下单
	public static final String PAY_STATUS_SUCCEED = "1"; //成功
	public static final String PAY_STATUS_FAILED = "2"; //失败
	public static final String PAY_STATUS_CANCEL = "3"; //取消
	private String phoneToken = "";
	private String appToken = "";
	/** 调用SDK的Activity */
	private Activity mActivity;

	public OrderEventMrg(Activity activity) {
		mActivity = activity;
		// Both tokens are read once here and reused for every order this instance signs.
		phoneToken = DeviceUtil.getPhoneToken(mActivity);
		appToken = DeviceUtil.getAppToken(mActivity);
	}

	/**
	 * Edits p in place and returns the same object; a null p comes back as null.
	 */
	public PayParams packPayParams(PayParams p, String sdkUserId) {
		if (p != null) {
			if (!TextUtils.isEmpty(sdkUserId)) {
				p.setSdkUserId(sdkUserId);
			} else {
				// Without an SDK user id the device IMEI stands in, and that value then also
				// becomes the user id if the game gave none.
				p.setSdkUserId(DeviceUtil.getIMEI(mActivity));
			}
			if (TextUtils.isEmpty(p.getUserId())) {
				p.setUserId(p.getSdkUserId());
			}
			if (TextUtils.isEmpty(p.getProductDesc())) {
				p.setProductDesc(p.getProductName());
			}
			/** 生成唯一的sdk订单id */
			p.setSdkOrderId(OrderEventUtils.getOrderId(18));
			// The SDK order id set just above is replaced with a new 18-character id on every
			// call, so packing the same params twice changes it. The 20-character app order id is
			// only made when the game left it empty.
			if (TextUtils.isEmpty(p.getAppOrderId())) {
				p.setAppOrderId(OrderEventUtils.getOrderId(20));
			}
		}
		return p;
	}

	/**
	 * 生成下单请求的数据
	 */
	public Map<String, String> packPayEventData(PayParams p) {

		// A null p yields this empty map, with no sign and no status until sendPayEvent adds one.
		Map<String, String> eventMap = new HashMap<String, String>();
		if (p != null) {
			// The signature covers only the two tokens, the SDK order id and the price, so none of
			// these may change between signing and sending.
			String sign = OrderEventUtils.getSign(appToken, phoneToken, p.getSdkOrderId(), p.getPrice(), OrderEventUtils.SIGN_KEY);
			eventMap.put(OrderEventUtils.PARAM_APP_TOKEN, appToken);
			eventMap.put(OrderEventUtils.PARAM_PHONE_TOKEN, phoneToken);
			eventMap.put(OrderEventUtils.PARAM_ORDERID, p.getSdkOrderId());
			eventMap.put(OrderEventUtils.PARAM_GOODSID, p.getProductId());
			eventMap.put(OrderEventUtils.PARAM_GAME_ORDER, p.getAppOrderId());
			eventMap.put(OrderEventUtils.PARAM_PRICE, p.getPrice());
			eventMap.put(OrderEventUtils.PARAM_SIGN, sign);
			eventMap.put(OrderEventUtils.PARAM_APP_USER_ID, p.getUserId());
			eventMap.put(OrderEventUtils.PARAM_SDK_USER_ID, p.getSdkUserId());
			String cpNotifyUrl = p.getCpNotifyUrl();
			// notify_url is sent only when the game supplied one.
			if (!TextUtils.isEmpty(cpNotifyUrl)) {
				eventMap.put(OrderEventUtils.PARAM_CP_NOTIFY_URL, cpNotifyUrl);
			}

			// extrainfo is always sent. It is "{}" when there is no extras bundle, otherwise
			// {"sub_channel": value}, with the text "NULL" when the bundle holds no string under
			// that key.
			JSONObject obj = new JSONObject();
			Bundle b = p.getExtraInfo();
			if (b != null) {
				try {
					String subChannel = b.getString("sub_channel");
					obj.put("sub_channel", subChannel == null ? "NULL" : subChannel);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			eventMap.put(OrderEventUtils.PARAM_EXTRAINFO, obj.toString());

		}
		return eventMap;
	}

	/**
	 * 下单事件接口
	 */
	public void sendPayEvent(final String eventUrl, Map<String, String> map, String status, final IOrderCallback orderCallback) {
		// The status is written into the caller's map and overwrites any earlier one, so one
		// packed map can be reused for order, success, failure and cancel events.
		map.put(OrderEventUtils.PARAM_STATUS, status);

		VolleyRequest.sendPostStringRequest(mActivity, eventUrl, map, new IStringHttpListener() {

			@Override
			public void onResponse(String response) {
				// Only a JSON body whose code is 2000 counts as success. A null body, unparsable
				// text, a missing code (optInt gives 0) or any other code all report false.
				boolean isSuccess = false;
				if (response != null) {
					SGDebug.i("payEventResponse:" + response);
					try {
						JSONObject jObj = new JSONObject(response);
						int code = jObj.optInt("code");
						String msg = jObj.optString("msg");
						SGDebug.i("response msg:" + msg);
						if (2000 == code) {
							isSuccess = true;
						}
					} catch (Exception e) {
						SGLog.e(e.toString());
					}
				}
				if (orderCallback != null) {
					orderCallback.onCallback(isSuccess);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// The callback hears of the failure before any logging or reporting happens.
				if (orderCallback != null) {
					orderCallback.onCallback(false);
				}
				if (error != null) {
					SGDebug.i("onErrorResponse:" + error.toString());
					// Server exceptions are reported only while the device has a network
					// connection, so plain offline failures are not sent.
					if (DeviceUtil.isNetWorkConnected(mActivity)) {
						SGAgent.reportServerException(eventUrl, error.getMessage());
					}
				}
			}
		});
	}
}
