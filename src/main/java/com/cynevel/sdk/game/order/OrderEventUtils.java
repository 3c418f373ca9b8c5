/*
 * Builds the URLs for creating and confirming pay orders, signs order requests and makes order
 * ids. getPayUrlRoot picks one host root from the flags on SGProxy and the app channel.
 * getOrderUrl and getPayCallbackUrl then append the product name, the pay type and a version
 * suffix to that root. The pay type is static state set by setPayType, so it must be set before
 * the URLs are built, and it then applies to every later call. The PARAM_ names are the form field
 * keys OrderEventMrg writes.
 */
package com.cynevel.sdk.game.order;

import android.text.TextUtils;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.ToastUtil;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.MD5Utils;
import com.ixderia.sgsdkproject.sgtool.OrderIdUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderEventUtils {
	private static final String PAY_URL_ROOT = "http://main.sdkhost.example/smspay/";
	/** 测试服下单地址 */
	private static final String PAY_URL_ROOT_TEST = "http://test.sdkhost.example/smspay/";
	/** QP专用下单地址 */
	private static final String PAY_URL_ROOT_QP = "http://online.sdkhost.example/smspay/";
	/** 外网下单地址 */
	private static final String PAY_URL_ROOT_ONLINE = "http://online.sdkhost.example/smspay/";
	/** WDZZX下单地址 */
	private static final String PAY_URL_ROOT_WDZZX = "https://partner.sdkhost.example/user/smspay/";
	/** shouqu渠道下单地址 */
	private static final String PAY_URL_ROOT_SHOUQU = "http://channel.sdkhost.example/smspay/";
	
	/** yuenan渠道下单地址 */
	private static final String PAY_URL_ROOT_YUENAN = "https://region.sdkhost.example/smspay/";

	private static final String PAY_URL_VER = "1.0";
	private static final String PAY_URL_CALLBACK_EXT = "1.0/callback";

	private static final String PAY_URL_EXT = "/order";
	/** 签名key */
	public static final String SIGN_KEY = "YOUR_SIGN_KEY";

	public static final String PARAM_APP_TOKEN = "app_token";

	public static final String PARAM_PHONE_TOKEN = "phone_token";

	public static final String PARAM_ORDERID = "orderid";

	public static final String PARAM_GOODSID = "goodsid";

	public static final String PARAM_GAME_ORDER = "game_order";

	public static final String PARAM_CP_NOTIFY_URL = "notify_url";

	public static final String PARAM_AUIT = "auit";

	public static final String PARAM_PRICE = "price";

	public static final String PARAM_APP_USER_ID = "app_userid";

	public static final String PARAM_SDK_USER_ID = "sdk_userid";

	public static final String PARAM_SIGN = "sign";

	public static final String PARAM_STATUS = "status";

	public static final String PARAM_EXTRAINFO = "extrainfo";


	/** 判断是否是QP，如果是将使用QP专用的下单地址 */
	private static boolean isQP() {
		return SGProxy.getInstance().isQP();
	}

	/**
	 * Checks run in a fixed order and the first match wins: test server, QP, WDZZX, online game,
	 * then the channels shouqu, shouqu_huawei and yuenan; anything else keeps the main root. A
	 * test-server build therefore uses the test root even when a QP or channel flag is also set.
	 */
	private static String getPayUrlRoot() {
		String payUrlRoot = PAY_URL_ROOT;
		if (SGProxy.getInstance().isTestServer()) {
			payUrlRoot = PAY_URL_ROOT_TEST;
		} else if (isQP()) {
			payUrlRoot = PAY_URL_ROOT_QP;
		} else if (SGProxy.getInstance().isWDZZX()) {
			payUrlRoot = PAY_URL_ROOT_WDZZX;
		} else if(SGProxy.getInstance().isOnlineGame()){//外网下单地址
			payUrlRoot = PAY_URL_ROOT_ONLINE;
		}else if("shouqu".equals(DeviceUtil.getChannel(SGProxy.getInstance().getActivity()))){
			payUrlRoot = PAY_URL_ROOT_SHOUQU;
			SGDebug.d("shouqu pay url:" + payUrlRoot);
		}else if("shouqu_huawei".equals(DeviceUtil.getChannel(SGProxy.getInstance().getActivity()))){
			payUrlRoot = PAY_URL_ROOT_SHOUQU;
			SGDebug.d("shouqu huawei pay url:" + payUrlRoot);
		}else if("yuenan".equals(DeviceUtil.getChannel(SGProxy.getInstance().getActivity()))){
			payUrlRoot = PAY_URL_ROOT_YUENAN;
			SGDebug.i("yuenan sdk pay url:" + payUrlRoot);
		}
		return payUrlRoot;
	}
	
	/**
	 * Empty until setPayType runs, and shared by all callers in the process.
	 */
	private static String PAY_TYPE = "";// 计费渠道
	/** 设置下单方式 */
	public static void setPayType(String ptType){
		// A slash is prefixed here, so callers pass the bare type; for example, "sms" becomes
		// "/sms".
		PAY_TYPE = "/" + ptType;
	}
	
	/** 获取下单地址 */
	public static String getOrderUrl(String pName) {
		// With no pay type set the user sees a toast, but the URL is still built and returned
		// without the type segment.
		if (TextUtils.isEmpty(PAY_TYPE)) {
			ToastUtil.showLong("请先调用  OrderEventUtils.setPayType(String pPayType)设置支付类型");
		}
		SGDebug.i("pay create order,orderUrl——>" + getPayUrlRoot());
		// The parts are joined with no separator other than the slash from setPayType. For
		// example, root + "game" + "/sms" + "1.0" + "/order" gives the root followed by
		// "game/sms1.0/order".
		String orderUrl = getPayUrlRoot() + pName + PAY_TYPE + PAY_URL_VER + PAY_URL_EXT;
		return orderUrl;
	}

	public static String getPayCallbackUrl(String pName) {
		// Unlike getOrderUrl there is no pay-type check here; with type "/sms" and name "game" the
		// tail is "game/sms1.0/callback".
		String callbackUrl = getPayUrlRoot() + pName + PAY_TYPE + PAY_URL_CALLBACK_EXT;
		return callbackUrl;
	}

	/**
	 * 获取签名
	 */
	public static String getSign(String appToken, String phoneToken, String orderid, String price, String key) {
		// The fields are concatenated in this fixed order with no separators and then hashed by
		// MD5Utils, so reordering the inputs changes the sign.
		String md5Src = appToken + phoneToken + orderid + price + key;
		String sign = MD5Utils.getMD5String(md5Src);
		return sign;
	}

	/**
	 * 生成唯一订单号
	 * 
	 * @param orderLength
	 *            订单长度
	 */
	public static String getOrderId(int orderLength) {
		String orderId = "";
		// Above 12 characters the id is "SG" plus the month-to-second time (10 digits), 12
		// characters in all, then filled from OrderIdUtils.getCharAndNumr. For length 18 that adds
		// 6 characters; for 20 it adds 8.
		if (orderLength > 12) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmss");
				String dateStr = sdf.format(new Date());
				StringBuffer sb = new StringBuffer("SG");
				sb.append(dateStr);
				int strLenght = sb.length();
				if (orderLength > strLenght) {
					sb.append(OrderIdUtils.getCharAndNumr(orderLength - strLenght));
				}
				orderId = sb.toString();
				int orderIdLenght = orderId.length();
				if (orderIdLenght > orderLength) {
					orderId.substring(0, orderLength);
				}
				return orderId;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Lengths of 12 or less, or an exception in the branch above, get an id made wholly by
		// OrderIdUtils.getCharAndNumr.
		orderId = OrderIdUtils.getCharAndNumr(orderLength);
		return orderId;
	}
}
