/*
 * Runs the account sign-up screen: it inflates the form, reads username, password, confirmation
 * and email, and checks them locally in a fixed order. The first check that fails shows its
 * message and stops; only when all pass does it start an asynchronous register request through
 * ConnectServer. A progress dialog spans the request and is dismissed in both Retrofit callbacks.
 * A reply with body code 200 records tracking events, stores the returned user, hands it to
 * VGPGameSDK and closes the host activity; any other outcome shows an error and logs a sign-up
 * failure event.
 */
package com.ralletix.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class RegisterFragment extends BaseFragment {

    private EditText editUserName;
    private EditText editPassword;
    private EditText editConfirmPassword;
    private EditText editEmail;
    private Button btnConfirm;

    /**
     * The Bundle stays empty, so no arguments reach the fragment; the factory exists only to
     * create it with a Bundle attached.
     */
    public static RegisterFragment newInstance() {
        Bundle args = new Bundle();

        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_ralletix_fragment_register,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // textTitleFragment is inherited from BaseFragment and is written after
        // super.onViewCreated, so the base class has set it up by this point.
        textTitleFragment.setText(getText(R.string.com_ralletix_loginview_register_button));
        editUserName = view.findViewById(R.id.com_ralletix_fragment_register_username_edit);
        editPassword = view.findViewById(R.id.com_ralletix_fragment_register_password_edit);
        editConfirmPassword = view.findViewById(R.id.com_ralletix_fragment_register_confirm_password_edit);
        editEmail = view.findViewById(R.id.com_ralletix_fragment_register_email_edit);
        btnConfirm = view.findViewById(R.id.com_ralletix_fragment_register_button);
        // The fragment itself is the listener, and onSingleClick picks the action by view id.
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View v) {
        if (v.getId() == R.id.com_ralletix_fragment_register_button) {
            validateAndSignUp();
        }
    }

    /**
     * Each check returns early, so at most one message appears per tap and no request is sent
     * until every field passes.
     */
    private void validateAndSignUp() {
        // Only the username is trimmed for this check: "  abcde  " trims to 5 characters and is
        // rejected. The untrimmed text is what gets sent below.
        if (editUserName.getText().toString().trim().length() < 6) {
            Utils.errorDialog(getContext(),getString(R.string.com_ralletix_username_field_too_short));
            return;
        }
        // The password is not trimmed, so "abc   " counts as 6 characters and passes.
        if (editPassword.getText().toString().length() < 6) {
            Utils.errorDialog(getContext(),getString(R.string.com_ralletix_password_field_too_short));
            return;
        }
        // The comparison is exact and case-sensitive, so "Secret1" and "secret1" do not match.
        if (!editPassword.getText().toString().equals(editConfirmPassword.getText().toString())) {
            Utils.errorDialog(getContext(),getString(R.string.com_ralletix_confirm_password_not_match));
            return;
        }
        // Unlike the checks above, an invalid email produces a long toast rather than an error
        // dialog.
        if (!Utils.isEmailValid(editEmail.getText().toString())) {
            Utils.showLongToast(getContext(), getString(R.string.com_ralletix_email_invalid));
            return;
        }
        showProgressDialog();
        // The raw field text goes to the server together with the device id, the literal "VGP" and
        // three values from Constants.
        Call<LoginResponse> call =
                ConnectServer.getResponseAPI()
                        .register(editUserName.getText().toString(), editPassword.getText().toString(),
                                editEmail.getText().toString(), Utils.getDeviceId(getContext()),"VGP",Constants.CAMPAIGN, Constants.MEDIA_SOURCE, Constants.APPSFLYER_ID);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dismissProgressDialog();
                // The dialog is dismissed before this check, so it closes even when the fragment
                // has already been detached; after that, all UI work is skipped.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    // An HTTP success is not enough on its own. Only body code 200 counts as a
                    // completed sign-up, and any other code is shown using the server's message.
                    if (response.body().getCode() == 200) {
                        Utils.showLongToast(getContext(),response.body().getMessage());
                        User user = response.body().getUser();
                        // The sign-up event is logged only when the server marks the user as new,
                        // while the login-success event below is logged in every code-200 case.
                        if(user.getIs_new()){
                            //Tracking signup vgp success
                            VGPTracking.getInstance().logSignUpSuccess(AVGPTracking.SIGNUP_VGP);
                        }
                        //Tracking login success
                        VGPTracking.getInstance().logLoginSuccess();
                        // The user is stored before the SDK is notified and the activity finishes,
                        // so the saved auth info is already in place when the login callback runs.
                        PreferenceUtils.storeUserAuthInfo(getContext(),user);
                        VGPGameSDK.getInstance().onLoginSuccess(user);
                        getActivity().finish();
                    } else {
                        VGPTracking.getInstance().logSingleEvent(AVGPTracking.SIGNUP_FAILURE);
                        Utils.errorDialog(getContext(),response.body().getMessage());
                    }
                } else {
                    Utils.errorDialog(getContext(),getString(R.string.com_ralletix_error_happen));
                    VGPTracking.getInstance().logSingleEvent(AVGPTracking.SIGNUP_FAILURE);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // The failure event is logged before the isAdded check, so it is recorded even
                // when the fragment is gone.
                VGPTracking.getInstance().logSingleEvent(AVGPTracking.SIGNUP_FAILURE);
                dismissProgressDialog();
                if (!isAdded()) return;
                Utils.retrofitFailedHandler(getContext(),t);
            }
        });
    }
}
