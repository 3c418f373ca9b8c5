/*
 * Methods an SDK implementation offers a game: setup with init and teardown with destroySDK,
 * sign-in state and user info, purchases, and hooks for login success, payment end and forwarded
 * activity results.
 */
package com.ralletix.sdk.interfaces;

import android.app.Activity;
import android.content.Intent;

import com.ralletix.sdk.model.User;
import com.ralletix.sdk.model.UserInfo;
import com.ralletix.sdk.model.VGPPayModel;

public interface IVGPGameSDK {
    void onLoginSuccess(User user);

    void onPaymentFinished();

    void init(Activity activity, VGPSDKCallback callback);

    void destroySDK();

    void showLogin();

    void logout();

    void setGameVersion(String version);

    boolean isSignedIn();

    UserInfo getUserInfo();

    void purchase(VGPPayModel model);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
