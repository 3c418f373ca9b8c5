/*
 * Base for screens that sign in through Facebook. facebookLogin registers a new callback manager
 * with Facebook's login manager, then starts a login that asks for the public profile. Facebook's
 * result comes back through onActivityResult, which hands it to that manager, and the manager then
 * calls onSuccess, onCancel or onError. A subclass receives the Facebook user id and access token
 * in onFacebookLoginSuccess. A cancel is only logged, and an error shows Facebook's message in a
 * dialog.
 */
package com.ralletix.sdk.ui.fragment;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ralletix.sdk.commons.Utils;

import java.util.Collections;

/**
 * A screen that can log in with Facebook: facebookLogin starts Facebook's login, and its result,
 * forwarded by BaseActivity, ends in onFacebookLoginSuccess with the Facebook user id and token.
 */
public abstract class FacebookLoginFragment extends BaseFragment {
    private CallbackManager callbackManager;

    void facebookLogin() {
        // A new manager is made on every call and registered before the login starts, so the
        // result of this login reaches the callback below.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken token = result.getAccessToken();
                onFacebookLoginSuccess(token.getUserId(), token.getToken());
            }

            @Override
            public void onCancel() {
                Utils.log("facebook login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Utils.errorDialog(getContext(), error.getMessage());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(getActivity(), Collections.singletonList("public_profile"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until facebookLogin has run, so results that arrive before any Facebook login are
        // not handed on.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public abstract void onFacebookLoginSuccess(String id, String token);
}
