/*
 * Gives every IUserPlugin method an empty body, so a concrete user plugin overrides only the calls
 * it handles. Anything IPlugin declares is left to subclasses.
 */
package com.cynevel.sdk.plugin.user;

import android.app.Activity;

import java.util.Map;

public abstract class UserPluginAdapter implements IUserPlugin {

    @Override
    public void getUserIcon(Activity pActivity, IUserIconListener pUserIconListener) {

    }

    @Override
    public void login(Activity activity, Map<String, String> params) {

    }

    @Override
    public void switchLogin(Activity activity, Map<String, String> params) {

    }

    @Override
    public void logout(Activity activity) {

    }

    /**
     * This default never calls exitListener, so a plugin that keeps it stops UserProxy's exit
     * chain and the game's listener is never notified.
     */
    @Override
    public void exit(Activity activity, Map<String, String> params, IExitListener exitListener) {

    }

    @Override
    public void moreGame(Activity activity) {

    }

    @Override
    public void pauseGame(Activity activity) {

    }

    @Override
    public void jumpGameRecommend(Activity activity) {

    }

    @Override
    public void submitExtraData(UserExtraData pExtraData) {

    }
}
