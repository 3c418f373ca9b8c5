package com.cynevel.sdk.plugin.user;

import android.app.Activity;

import com.cynevel.sdk.plugin.IPlugin;

import java.util.Map;

/**
 * Account plugin contract; UserProxy calls every method on the UI thread.
 */
public interface IUserPlugin extends IPlugin {

    /**
     * 登陆
     * @param activity Activity
     * @param params    额外参数
     */
    void login(Activity activity, Map<String,String> params);

    /**
     * 切换账号
     * @param activity  Activity
     * @param params    额外参数
     */
    void switchLogin(Activity activity, Map<String,String> params);

    /**
     * 注销
     * @param activity Activity
     */
    void logout(Activity activity);

    /**
     * 退出
     * @param activity Activity
     * @param params 额外参数
     * @param exitListener 退出回调
     */
    void exit(Activity activity,Map<String,String> params,IExitListener exitListener);

    /**
     * 更多游戏
     * @param activity Activity
     */
    void moreGame(Activity activity);


    /**
     * sdk暂停的时候，可能是切换账号，退出
     * @param activity Activity
     */
    void pauseGame(Activity activity);

    /**
     * 游戏推荐
     * @param activity Activity
     */
    void jumpGameRecommend(Activity activity);



    /**
     * 获取昵称，头像
     * @param pActivity
     * @param pUserIconListener 回调
     */
    void getUserIcon(Activity pActivity,final IUserIconListener pUserIconListener);

    /**
     * 上传游戏信息
     * @param pExtraData
     */
    void submitExtraData(UserExtraData pExtraData);
}
