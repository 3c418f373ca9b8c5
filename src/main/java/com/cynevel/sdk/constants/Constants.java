/*
 * Holds the SDK's shared constants: asset paths of its JSON and XML configuration files, numeric
 * plugin type codes, server root URLs, and the keys used in pay-check requests and login platform
 * selection.
 */
package com.cynevel.sdk.constants;

import com.cynevel.sdk.SGProxy;

public class Constants {
	
	/**
	 * SDK参数文件路径（assets目录下，格式json）
	 * */
	public static final String PATH_SDK_PARAMS = "ixderia/sg_sdk_params.json";
	/**
	 * SDK相关配置文件路径（assets目录下，格式xml）
	 * */
	public static final String PATH_SG_APPLICATION_CONFIG = "ixderia/sg_application_config.xml";
	/**
	 * 插件配置文件路径（assets目录下，格式xml）
	 * */
	public static final String PATH_SG_PLUGIN_CONFIG = "ixderia/sg_plugin_config.xml";
	/**
	 * 服务器配置文件路径（assets目录下，格式json）
	 * */
	public static final String PATH_SERVER_CONFIG = "ixderia/sg_server_config.json";
	/**
	 * 支付类型配置文件路径（assets目录下，格式json）
	 * */
	public static final String PATH_SG_PAY_TYPE_CONFIG = "ixderia/sg_pay_type_config.json";
	
	/**
	 * SDK支持的插件类型
	 * */
	public static final int PLUGIN_TYPE_CHANNEL_USER = 101;
	/**
	 * Plugin codes are grouped by hundreds: 1xx user login, 2xx payment, 3xx push, 4xx share, 5xx
	 * analytics and 6xx ads.
	 */
	public static final int PLUGIN_TYPE_SMS_USER = 102;
	
	public static final int PLUGIN_TYPE_CHANNEL_PAY = 201;
	public static final int PLUGIN_TYPE_SMS_PAY = 202;
	public static final int PLUGIN_TYPE_SNOW_PAY = 203;
	
	public static final int PLUGIN_TYPE_PUSH = 301;
	
	public static final int PLUGIN_TYPE_SHARE = 401;
	
	public static final int PLUGIN_TYPE_ANALYTICS = 501;
	
	public static final int PLUGIN_TYPE_ADS = 601;
	
	/**
	 * 服务器根地址，按是否正式游戏区分
	 * */
	public static final String URL_ROOT_TEST = SGProxy.getInstance().isOnlineGame() ? "http://qpuc.hosta.example" : "http://qpuc.hostc.example";
	/**
	 * These roots are computed once, when this class is first loaded, from SGProxy's online-game
	 * flag. SGProxy must already be configured at that point, and later changes to the flag do not
	 * alter them.
	 */
	public static final String URL_ROOT_DEFAULT = SGProxy.getInstance().isOnlineGame() ? "http://uc.hosta.example" : "http://uc.hostb.example";
	public static final String URL_ROOT_QP = "http://uc.hosta.example";
	
	/**
	 * SDK内部请求过程参数key
	 * */
	public static final String CHECK_PAY_PRICE = "check_price";
	public static final String CHECK_PAY_PRODUCTID = "check_productid";
	public static final String CHECK_PAY_GAME_ORDERID = "check_game_orderid";
	
	/** 登陆平台key */
	public static final String LOGIN_PLATFORM_KEY = "loginPlatform";
	/**
	 * Values stored under LOGIN_PLATFORM_KEY.
	 */
	public static final String LOGIN_PLATFORM_QQ = "qq";
	public static final String LOGIN_PLATFORM_WX = "wx";
}
