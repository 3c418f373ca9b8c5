/*
 * Maps the framework's user plugin calls onto the ChannelSdk singleton. The constructor
 * initializes that singleton with the framework activity and its SDK params. Every user call is
 * then forwarded unchanged.
 */
package com.ixnora.bridge;

import android.app.Activity;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.plugin.user.IExitListener;
import com.cynevel.sdk.plugin.user.IUserIconListener;
import com.cynevel.sdk.plugin.user.UserExtraData;
import com.cynevel.sdk.plugin.user.UserPluginAdapter;
import com.cynevel.sdk.utils.Arrays;
import com.cynevel.sdk.utils.SGDebug;

import java.util.Map;

public class UserPlugin extends UserPluginAdapter {

    private Activity mActivity;

    /**
     * isSupportMethod reports only these three names, while logout and submitExtraData are
     * forwarded as well.
     */
    private String[] supportedMethods = new String[]{"login", "switchLogin", "exit"};

    public UserPlugin() {
        SGDebug.i(this, "VGPSDK UserPlugin()");
        mActivity = SGProxy.getInstance().getActivity();
        // Constructing the plugin initializes the channel SDK. This must happen before any login
        // or pay call, since both rely on the activity and configuration set here.
        ChannelSdk.getInstance().init(mActivity,SGProxy.getInstance().getSDKParamsJSON(mActivity));
    }

    @Override
    public boolean isSupportMethod(String pMethodName) {
        return Arrays.contain(supportedMethods, pMethodName);
    }

    @Override
    public void getUserIcon(Activity pActivity, IUserIconListener pIUserIconListener) {

    }

    @Override
    public void submitExtraData(UserExtraData pUserExtraData) {
        ChannelSdk.getInstance().submitExtraData(pUserExtraData);
    }

    @Override
    public void login(Activity pActivity, Map<String, String> pCustomParams) {
        ChannelSdk.getInstance().login(pActivity,pCustomParams);
    }

    @Override
    public void switchLogin(Activity pActivity, Map<String, String> pCustomParams) {
        ChannelSdk.getInstance().switchLogin(pActivity,pCustomParams);
    }

    @Override
    public void logout(Activity pActivity) {
        ChannelSdk.getInstance().logout(pActivity);
    }

    @Override
    public void exit(Activity pActivity, Map<String, String> pCustomParams, IExitListener pExitListener) {
        ChannelSdk.getInstance().exit(pActivity,pCustomParams,pExitListener);
    }

}
