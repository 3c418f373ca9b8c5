/*
 * Sign-in screen where every login path ends in signIn. Those paths are: a name with the md5 of
 * the password, quick play with device ids, a Facebook id and token from the base class, and a
 * stored user's token sent automatically when the view is first created. Each call also passes a
 * sign-up type and a failure event, which signIn uses for tracking and for deciding whether to
 * forget the stored user. The register and forgot-password buttons open further screens on top of
 * this one.
 */
package com.ralletix.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralletix.sdk.R;
import com.ralletix.sdk.VGPGameSDK;
import com.ralletix.sdk.commons.Constants;
import com.ralletix.sdk.commons.PreferenceUtils;
import com.ralletix.sdk.commons.Utils;
import com.ralletix.sdk.model.User;
import com.ralletix.sdk.network.ConnectServer;
import com.ralletix.sdk.network.response.LoginResponse;
import com.ralletix.sdk.tracking.AVGPTracking;
import com.ralletix.sdk.tracking.VGPTracking;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in screen: user name and password, quick play or Facebook, with links to register and to
 * reset the password. A user stored by an earlier login signs in with its token first, unless a
 * user is signed in already (an account switch).
 */
public class SignInFragment extends FacebookLoginFragment {
    private EditText editUserName;
    private EditText editPassword;

    /**
     * An empty bundle is set, so getArguments is never null for this fragment.
     */
    public static SignInFragment newInstance() {
        SignInFragment fragment = new SignInFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_ralletix_fragment_sign_in, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textTitleFragment.setText(getText(R.string.com_ralletix_sign_in));
        editUserName = view.findViewById(R.id.com_ralletix_fragment_sign_in_username_edit);
        editPassword = view.findViewById(R.id.com_ralletix_fragment_sign_in_password_edit);
        view.findViewById(R.id.com_ralletix_fragment_sign_in_login_button).setOnClickListener(this);
        view.findViewById(R.id.com_ralletix_fragment_sign_in_quick_play_button).setOnClickListener(this);
        view.findViewById(R.id.com_ralletix_fragment_sign_in_facebook_button).setOnClickListener(this);
        view.findViewById(R.id.com_ralletix_fragment_sign_in_register_button).setOnClickListener(this);
        view.findViewById(R.id.com_ralletix_fragment_sign_in_forgot_password_button).setOnClickListener(this);
        // Logged every time the view is created, which includes views recreated after a
        // configuration change.
        VGPTracking.getInstance().logOpenLoginScreen();

        User storedUser = PreferenceUtils.getUserAuthInfo(getContext());
        // savedInstanceState is null only on first creation, so a recreated screen does not send
        // the token login again.
        if (savedInstanceState == null && !Constants.SIGNED_IN && storedUser != null) {
            // Passing AUTO_LOGIN_FAILURE as the failure event is what makes signIn delete the
            // stored user if this login is refused.
            signIn(ConnectServer.getResponseAPI().tokenLogin(storedUser.getUser_token(), Utils.getDeviceId(getContext()),
                    "VGP", Constants.CAMPAIGN, Constants.MEDIA_SOURCE, Constants.APPSFLYER_ID),
                    AVGPTracking.SIGNUP_VGP, AVGPTracking.AUTO_LOGIN_FAILURE);
        }
    }

    @Override
    public void onSingleClick(View v) {
        // Read on every click, even for the Facebook, register and forgot-password buttons, which
        // do not use it.
        String device = Utils.getDeviceId(getContext());
        if (v.getId() == R.id.com_ralletix_fragment_sign_in_login_button) {
            VGPTracking.getInstance().logLoginButtonClick(AVGPTracking.BUTTON_VGP_LOGIN_CLICKED_EVENT);
            // The name is trimmed, and the password goes out as its md5 hash rather than as typed.
            signIn(ConnectServer.getResponseAPI().login(editUserName.getText().toString().trim(),
                    Utils.md5(editPassword.getText().toString()), device, "VGP", Constants.CAMPAIGN,
                    Constants.MEDIA_SOURCE, Constants.APPSFLYER_ID),
                    AVGPTracking.SIGNUP_VGP, AVGPTracking.LOGIN_FAILURE);
        } else if (v.getId() == R.id.com_ralletix_fragment_sign_in_quick_play_button) {
            VGPTracking.getInstance().logLoginButtonClick(AVGPTracking.BUTTON_QUICK_LOGIN_CLICKED_EVENT);
            // Quick play passes two ids: getDeviceIdVGP first, then the same getDeviceId value
            // that the other logins send.
            signIn(ConnectServer.getResponseAPI().loginQuickPlay(Utils.getDeviceIdVGP(getContext()), device, "VGP",
                    Constants.CAMPAIGN, Constants.MEDIA_SOURCE, Constants.APPSFLYER_ID),
                    AVGPTracking.SIGNUP_QUICKPLAY, AVGPTracking.QUICKPLAY_FAILURE);
        } else if (v.getId() == R.id.com_ralletix_fragment_sign_in_facebook_button) {
            VGPTracking.getInstance().logLoginButtonClick(AVGPTracking.BUTTON_FACEBOOK_LOGIN_CLICKED_EVENT);
            // Sends no request here; the sign-in happens later, in onFacebookLoginSuccess, once
            // Facebook's result comes back.
            facebookLogin();
        } else if (v.getId() == R.id.com_ralletix_fragment_sign_in_register_button) {
            VGPTracking.getInstance().logRegisterButtonClick();
            addFragment(RegisterFragment.newInstance());
        } else if (v.getId() == R.id.com_ralletix_fragment_sign_in_forgot_password_button) {
            addFragment(ForgotPasswordChooserFragment.newInstance());
        }
    }

    @Override
    public void onFacebookLoginSuccess(String id, String token) {
        signIn(ConnectServer.getResponseAPI().loginFacebook(id, token, Utils.getDeviceId(getContext()), "VGP",
                Constants.CAMPAIGN, Constants.MEDIA_SOURCE, Constants.APPSFLYER_ID),
                AVGPTracking.SIGNUP_FACEBOOK, AVGPTracking.SOCIAL_LOGIN_FAILURE);
    }

    /**
     * A code 200 answer signs the user in: the tracking events, the stored user for the next
     * start, the SDK told, the screen closed. Anything else shows an error and logs the failure
     * event; a refused token login also forgets the stored user.
     */
    private void signIn(Call<LoginResponse> call, final String signUpType, final String failureEvent) {
        // Both callbacks dismiss the dialog before the isAdded check, so the dialog is closed even
        // when the screen has already gone.
        showProgressDialog();
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dismissProgressDialog();
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body().getCode() == 200) {
                    User user = response.body().getUser();
                    // For an account made by this login, a sign-up event with the given type is
                    // logged in addition to the login event.
                    if (user.getIs_new()) {
                        VGPTracking.getInstance().logSignUpSuccess(signUpType);
                    }
                    VGPTracking.getInstance().logLoginSuccess();
                    // The stored user is what onViewCreated reads on the next start to try the
                    // automatic token login.
                    PreferenceUtils.storeUserAuthInfo(getContext(), user);
                    VGPGameSDK.getInstance().onLoginSuccess(user);
                    getActivity().finish();
                    return;
                }
                VGPTracking.getInstance().logSingleEvent(failureEvent);
                // Only the automatic token login deletes the stored user. A refused name, quick
                // play or Facebook login keeps it.
                if (AVGPTracking.AUTO_LOGIN_FAILURE.equals(failureEvent)) {
                    PreferenceUtils.deleteUserAuthInfo(getContext());
                }
                // An HTTP success with a code other than 200 shows the server's message; an HTTP
                // error shows the generic error string.
                Utils.errorDialog(getContext(), response.isSuccessful() ? response.body().getMessage()
                        : getString(R.string.com_ralletix_error_happen));
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                dismissProgressDialog();
                if (!isAdded()) return;
                // A network failure logs the failure event but never deletes the stored user, even
                // for the token login, so the next start tries it again.
                VGPTracking.getInstance().logSingleEvent(failureEvent);
                Utils.retrofitFailedHandler(getContext(), t);
            }
        });
    }
}
