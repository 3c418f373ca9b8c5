/*
 * Chooses the server endpoints for fetching game configuration and for checking orders. The choice
 * rests on the QP, WDZZX and online-game flags on SGProxy and, for order checks only, the app
 * channel. Both getters test the flags in the same order, return the first match and fall back to
 * the main server.
 */
package com.cynevel.sdk.net;

import com.cynevel.sdk.SGProxy;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;

public class NetConstants {

	/** 淘宝 */
	public static final String URL_IP_TAOBAO = "http://ip.taobao.com/service/getIpInfo.php?ip=myip";

	private static final String URL_BASE = "https://main.sdkhost.example/api.php?s=";// 正式服务器
	
	private static final String URL_BASE_WDZZX = "https://partner.sdkhost.example/user/api.php?s=";// WDZZX接口
	
	private static final String URL_BASE_ONLINE = "https://online.sdkhost.example/api.php?s=";//外网域名

	private static final String URL_BASE_QP = "https://online.sdkhost.example/api.php?s=";// QP专用游戏配置接口
	/** 签名key */
	public static final String SING_KEY = "YOUR_SIGN_KEY";
	
	
	/** 初始化游戏服务器参数地址 */
	private static final String URL_INIT_SERVER_CONFIG = URL_BASE + "sms/getConfig3"; // 正式服务端的获取游戏参数地址
	/** QP专用游戏配置接口 */
	private static final String URL_INIT_SERVER_CONFIG_QP = URL_BASE_QP + "sms/getConfig3";
	/** 外网版游戏配置接口 */
	private static final String URL_INIT_SERVER_CONFIG_ONLINE = URL_BASE_ONLINE + "sms/getConfig3";// 外网版的获取游戏参数地址

	/** WDZZX专用游戏配置接口 */
	private static final String URL_INIT_SERVER_CONFIG_WDZZX = URL_BASE_WDZZX + "sms/getConfig3";
	
	/**
	 * The order-check URLs are full literals, except the WDZZX one, which is built on
	 * URL_BASE_WDZZX.
	 */
	private static final String URL_PAY_CHECK = "http://main.sdkhost.example/api.php?s=pay/ordercheck"; // 正式服务器
	
	private static final String URL_PAY_CHECK_WDZZX = URL_BASE_WDZZX + "pay/ordercheck"; // WDZZX接口

	private static final String URL_PAY_CHECK_QP = "http://online.sdkhost.example/api.php?s=pay/ordercheck"; // QP接口
	/** 外网版订单校验接口 */
	private static final String URL_PAY_CHECK_ONLINE = "http://online.sdkhost.example/api.php?s=pay/ordercheck"; // 外网版接口

	/** shouqu渠道订单校验接口 */
	private static final String URL_PAY_CHECK_SHOUQU = "http://channel.sdkhost.example/api.php?s=pay/ordercheck";
	
	/** 判断是否是QP，如果是将使用QP专用的地址 */
	public static boolean isQP() {
		return SGProxy.getInstance().isQP();
	}

	/** 游戏参数初始化地址 */
	public static String getUrlInitServerConfig() {
		// QP is checked first, so a build flagged both QP and WDZZX gets the QP address. There is
		// no test-server or channel branch here, unlike the order URLs in OrderEventUtils.
		if (isQP()) {
			return URL_INIT_SERVER_CONFIG_QP;
		}
		if(SGProxy.getInstance().isWDZZX()){
			return URL_INIT_SERVER_CONFIG_WDZZX;
		}
		if(SGProxy.getInstance().isOnlineGame()){//外网版
			return URL_INIT_SERVER_CONFIG_ONLINE;
		}
		return URL_INIT_SERVER_CONFIG;
	}

	/** 获取订单校验url */
	public static String getUrlPayCheck() {
		if (isQP()) {
			return URL_PAY_CHECK_QP;
		}
		if(SGProxy.getInstance().isWDZZX()){
			return URL_PAY_CHECK_WDZZX;
		}
		if(SGProxy.getInstance().isOnlineGame()){//外网版
			return URL_PAY_CHECK_ONLINE;
		}
		// Only the exact channel "shouqu" matches here. "shouqu_huawei", which has its own branch
		// for order URLs, falls through to the main check URL.
		if("shouqu".equals(DeviceUtil.getChannel(SGProxy.getInstance().getActivity()))){
			return URL_PAY_CHECK_SHOUQU;
		}
		return URL_PAY_CHECK;
	}
}
