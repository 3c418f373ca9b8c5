/*
 * Holds the login signing key and picks backend URLs. Both methods ask SGProxy whether isQP is
 * set. If it is, they use the https QP host; otherwise they use the default login URL or the
 * default root.
 */
package com.ixnora.bridge.online;

import com.cynevel.sdk.SGProxy;

public class SGConstants {

	public static final String LOGIN_SING_KEY = "YOUR_LOGIN_SIGN_KEY";

	private static final String URL_ROOT_ONLINE = "http://uc.platform-a.example";
	private static final String URL_LOGIN_ONLINE = URL_ROOT_ONLINE + "/api.php?s=ThreeLogin/index";

	private static final String URL_ROOT_QP = "https://uc.platform-a.example";
	private static final String URL_LOGIN_QP = URL_ROOT_QP + "/api.php?s=ThreeLogin/index";

	private static final String URL_ROOT_DEFAULT = "http://uc.platform-b.example/";
	private static final String URL_LOGIN = "https://uc-42.partner-login.example/api.php?s=ThreeLogin/index";

	public static String getLoginUrl() {
		SGProxy proxy = SGProxy.getInstance();
		String url = URL_LOGIN;
		if (proxy.isQP()) {
			url = URL_LOGIN_QP;
		}
		return url;
	}

	public static String getUrlPaySing(String sing) {
		SGProxy proxy = SGProxy.getInstance();
		String root = URL_ROOT_DEFAULT;
		if (proxy.isQP()) {
			root = URL_ROOT_QP;
		}
		// The URL is built as root, "/smspay/", the given sing, then "/shouqu1.0/pay_encrypt"; for
		// example, sing "abc" gives ".../smspay/abc/shouqu1.0/pay_encrypt".
		return root + "/smspay/" + sing + "/shouqu1.0/pay_encrypt";
	}
}
