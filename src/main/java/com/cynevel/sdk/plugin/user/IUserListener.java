package com.cynevel.sdk.plugin.user;

import java.util.Map;

/**
 * The game's listener for login, login failure and logout.
 */
public interface IUserListener {
    void onLoginSuccess(UserInfos userInfos, Map<String, String> params);

    /**
     * code is a result code; ResultCode.getMessage gives text only for 202.
     */
    void onLoginFail(int code, String msg, Map<String, String> params);

    void onLogout(boolean isLogout);
}
