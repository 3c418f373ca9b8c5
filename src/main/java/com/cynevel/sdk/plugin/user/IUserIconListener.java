package com.cynevel.sdk.plugin.user;

/**
 * 用户头像，昵称回调
 *
 */
public interface IUserIconListener {

    /**
     * 成功
     */
    void onUserIconSuccess(String url);


    /**
     * 失败
     */
    void onUserIconFail(String error);

}
