/*
 * Game-side listener for login, logout and payment-finished events.
 */
package com.ralletix.sdk.interfaces;

import com.ralletix.sdk.model.UserInfo;

public interface VGPSDKCallback {
    void onUserLoginSuccess(UserInfo userInfo);

    void onUserLogout();

    void onPaymentFinished();
}
