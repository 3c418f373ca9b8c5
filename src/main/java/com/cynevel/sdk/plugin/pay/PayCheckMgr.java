/*
 * Confirms with the server whether a payment really went through, by polling a check URL until the
 * server answers success or failure, the attempts run out, or a timer expires. check() does its
 * setup through SGProxy.runOnUiThread: it builds the signed request once, shows an optional
 * spinner, posts the first poll after 200 ms and starts the overall timer. The response listener
 * either reports the result or, for code 3010, an unreadable body or a network error, schedules
 * the next poll 2 s later through delayRequest. Every reported result goes through
 * notifyCheckResult, which cancels pending work and the dialog before calling onServerCheckFinish.
 */
package com.cynevel.sdk.plugin.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.net.NetConstants;
import com.cynevel.sdk.utils.SGDebug;
import com.ixderia.analytics.SGAgent;
import com.ixderia.sgsdkproject.sgtool.AmountUtils;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.MD5Utils;
import com.ixderia.sgsdkproject.sgtool.SGTreeMap;
import com.ixderia.sgsdkproject.sgtool.net.IJsonObjectHttpListener;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * 支付二次校验处理类
 */
public class PayCheckMgr {
	/**第一次请求的偏移时间,默认为200毫秒*/
	private static final int FIRST_DELAY = 200;
	/**每次支付检测的延迟时间,默认为2000毫秒*/
	private static final int DELAY_CHECK_TIME = 2000;
	/**最大请求次数，默认为15次*/
	private static final int MAX_COUNT = 15;	
	/**默认超时为30秒*/
	private static final int TIME_OUT = 30000;	
	
	/**
	 * Read on every delayRequest call and caps how many polls are sent. With the default 15, the
	 * 16th delayRequest call ends the check as a timeout instead of polling.
	 */
	private int mMaxCheckCount = MAX_COUNT;
	/**
	 * Read only inside check(), so setTimeOutMillis must be called before check() to take effect.
	 */
	private int mTimeOutMillis = TIME_OUT;
	
	private Handler mHandler = null; 
	private Context mContext;
	private PayParams mPayParams;
	private IPaySuperCallBack mPaySuperCallBack;
	private ProgressDialog progressDialog;
	private Map<String, String> mRequestParams;
	
	//请求的次数
	private int count = 0;	
	//是否超时
	private boolean isTimeOut = false;
	//是否显示dialog
	private boolean isShowDialog = true;

	private Runnable timeOutRunnable = new Runnable() {
		@Override
		public void run() {
			isTimeOut = true;
			SGDebug.w(PayCheckMgr.this, "isTimeOut = true");
			notifyTimeOut();
		}
	};

	public PayCheckMgr(Context context, PayParams payParams, IPaySuperCallBack paySuperCallBack) {
		this.mContext = context;
		this.mPayParams = payParams;
		this.mPaySuperCallBack = paySuperCallBack;
	}

	/**
	 * 是否需要显示dialog，默认显示
	 * @param isShowDialog
	 */
	public void setShowDialog(boolean isShowDialog) {
		this.isShowDialog = isShowDialog;
	} 
	
	/**
	 * 设置最大检查次数，默认15次
	 * @param maxCount
	 */
	public void setMaxCheckCount(int maxCount) {
		this.mMaxCheckCount = maxCount;
	} 
	
	/**
	 * 设置二次校验超时时间，默认为 30*1000 毫秒
	 * @param timeOutMillis 二次校验超时时间，单位为毫秒
	 */
	public void setTimeOutMillis(int timeOutMillis) {
		this.mTimeOutMillis = timeOutMillis;
	}
	
	//初始化对话框
	private void buildProgressDialog() {
		if (isShowDialog) {
			SGProxy.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {	
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(mContext);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					}
					progressDialog.setMessage("\u6b63\u5728\u67e5\u8be2\u7ed3\u679c,\u8bf7\u7a0d\u540e...");
					progressDialog.setCancelable(false);
					progressDialog.show();
				}
			});
		}
	}
	
	//销毁对话框
	private void cancelProgressDialog() {
		if (isShowDialog) {
			SGProxy.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {			
					if (progressDialog != null) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						progressDialog = null;
					}
				}
			});
		}
	}
	
	/** 开启支付二次校验 */
	public void check() {
		// Without these three objects there is nothing to check or report to, so the call returns
		// and no callback ever fires.
		if (mContext == null || mPayParams == null || mPaySuperCallBack == null) {
			return;
		}
		
		SGProxy.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mHandler = new Handler(Looper.getMainLooper());
				mRequestParams = getRequestParams();
				
				buildProgressDialog();
				// With the defaults, the first poll leaves at 200 ms and each later one 2000 ms
				// after the previous response. The 15th poll is therefore posted no earlier than
				// 200 + 14 × 2000 = 28200 ms, and response delays can push it past the 30000 ms
				// timer, which then ends the check first.
				delayRequest(FIRST_DELAY);
				//开启超时定时器
				if (mHandler != null) {
					mHandler.postDelayed(timeOutRunnable, mTimeOutMillis);
				}
			}
		});
	}

	//返回请求的参数
	private Map<String, String> getRequestParams() {
		SGTreeMap map = new SGTreeMap();
		map.put("orderid", mPayParams.getSdkOrderId()); // SDK订单号
		map.put("game_order", mPayParams.getAppOrderId()); // 游戏订单号
		map.put("app_token", DeviceUtil.getAppToken(mContext));
		map.put("phone_token", DeviceUtil.getPhoneToken(mContext));
		// The signature is computed before sig is added, so it covers only the four fields above.
		// This map is built once per check and reused for every poll.
		map.put("sig", MD5Utils.getMD5WithKey(map, "YOUR_SIGN_KEY"));
		return map;
	}

	//延迟请求
	private void delayRequest(long timeMillis) {
		//count == 0 ，第1次直接延迟
		if (!isTimeOut) {
			// Reached only while the overall timer has not fired. Polls asked for after that are
			// dropped without a callback, because notifyTimeOut has already reported.
			count++;
			// count starts at 0 and is incremented before this test, so polls 1 through
			// mMaxCheckCount are posted and the next call reports a timeout.
			if (count <= mMaxCheckCount) {
				SGDebug.v(this, "delayRequest, count = " + count);
				//延迟请求
				if (mHandler != null) {
					mHandler.postDelayed(handlerRunnable, timeMillis);
				}
			} else {
				SGDebug.w(this, "delayRequest, timeOut = " + count);
				notifyTimeOut();
			}
		}
	}
	
	//通知二次校验超时
	private void notifyTimeOut() {
		OrderInfos orderInfos = new OrderInfos();
		orderInfos.setPayParams(mPayParams);
		orderInfos.setSdkOrderId(mPayParams.getSdkOrderId());
		orderInfos.setAppOrderId(mPayParams.getAppOrderId());
		orderInfos.setPrice(mPayParams.getPrice());//SDK传原值
		
		// Uses code -1 and an OrderInfos built from the original PayParams, since no server answer
		// is available.
		notifyCheckResult(false, -1, "\u8bf7\u6c42\u8d85\u65f6", orderInfos);
	}
	
	private void notifyCheckResult(final boolean isSucc, final int code, final String msg, final OrderInfos pOrderInfos) {
		
		// On the UI thread, removes the queued poll and the overall timer so neither fires after
		// this result, dismisses the dialog, then calls back.
		SGProxy.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				// 移除所有待处理消息与事件
				mHandler.removeCallbacks(handlerRunnable);
				mHandler.removeCallbacks(timeOutRunnable);
				cancelProgressDialog();
				
				if (mPaySuperCallBack != null) {
					mPaySuperCallBack.onServerCheckFinish(isSucc, code, msg, pOrderInfos);
				}
			}
		});
	}
	
	private Runnable handlerRunnable = new Runnable() {
		@Override
		public void run() {
			// 再次发送请求
			SGDebug.d(PayCheckMgr.this, "handlerRunnable start run...check request");
			VolleyRequest.sendPostJsonObjectRequest(mContext, NetConstants.getUrlPayCheck(), mRequestParams, mJsonObjectHttpListener);
			
			SGDebug.i("pay order checkUrl\u2014\u2014>" + NetConstants.getUrlPayCheck());	
		}
	};
	
	private IJsonObjectHttpListener mJsonObjectHttpListener = new IJsonObjectHttpListener() {
		@Override
		public void onResponse(JSONObject jsonObject) {
			// A null body schedules nothing, so polling stops here and only the timeout runnable
			// can end the check.
			if (jsonObject != null) {								
				try {
					OrderInfos pOrderInfos = new OrderInfos();
					pOrderInfos.setPayParams(mPayParams);
					
					// Code 2000 means paid and 3010 means no result yet, which triggers another
					// poll. Any other code is reported as a failure, carrying the server's code
					// and msg.
					int code = jsonObject.optInt("code");
					String msg = jsonObject.optString("msg");
					
					// SDK订单号
					String orderid = jsonObject.optString("orderid"); 
					// 游戏订单号
					String gameOrder = jsonObject.optString("game_order");
					
					String cents = jsonObject.optString("price");
					
					pOrderInfos.setSdkOrderId(orderid);
					pOrderInfos.setAppOrderId(gameOrder);
					// The server's price goes through AmountUtils.changeY2F, whereas notifyTimeOut
					// passes the PayParams price unchanged.
					pOrderInfos.setPrice(AmountUtils.changeY2F(cents));

					// 支付成功
					if (code == 2000) {
						SGDebug.i(PayCheckMgr.this, "request onResponse,pay succeed, code = " + code);
						notifyCheckResult(true, code, msg, pOrderInfos);
					} 
					// 轮询
					else if (code == 3010) {
						SGDebug.d(PayCheckMgr.this, "request onResponse, pay no result, code = " + code);
						delayRequest(DELAY_CHECK_TIME);
					}
					// 支付失败
					else {
						SGDebug.d(PayCheckMgr.this, "request onResponse, pay failed, code = " + code);
						notifyCheckResult(false, code, msg, pOrderInfos);
					}
				} catch (Exception e) {
					// A failure while reading the response is treated like a pending result, and
					// another poll is scheduled.
					SGDebug.w(PayCheckMgr.this, "request onResponse, Exception = " + e.getMessage());
					delayRequest(DELAY_CHECK_TIME);
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			SGDebug.w(PayCheckMgr.this, "request onResponse, VolleyError");
			// Polls again first. The error is reported to SGAgent only when the device has a
			// network connection, so offline failures are just retried.
			delayRequest(DELAY_CHECK_TIME);
			// 支付结果校验异常上报
			if(error != null){
				
				SGDebug.print_w("payCheck error >>>" + error.getMessage());
				if (DeviceUtil.isNetWorkConnected(mContext)) {
					String checkUrl = NetConstants.getUrlPayCheck();		
					SGAgent.reportServerException(checkUrl, error.getMessage());	
					SGDebug.i("pay order check error, checkUrl\u2014\u2014>" + checkUrl);	
				}
			}
		}
	};
}
