/*
 * Collects an email address or a mobile number for password recovery, depending on the screen name
 * passed to newInstance. onViewCreated reads that argument, sets isEmailScreen, and restyles the
 * button, hint and description to match. onSingleClick then either sends a signed reset request
 * for the email or passes the trimmed number on to ForgotPasswordMobileFragment. A successful
 * email reset finishes the host activity.
 */
package com.ralletix.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralletix.sdk.R;
import com.ralletix.sdk.commons.Utils;
import com.ralletix.sdk.network.ConnectServer;
import com.ralletix.sdk.network.response.APIResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordInputFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the mode string.
     */
    private static String SCREEN_NAME = "screen_name";
    public static final String     SCREEN_EMAIL_INPUT = "email_input";
    public static final String      SCREEN_MOBILE_INPUT = "mobile_input";

    /**
     * Stays false when the fragment has no arguments, so the submit button then takes the mobile
     * path.
     */
    private boolean    isEmailScreen = false;
    private Button     btnSubmit;
    private EditText   editInput;
    private TextView   textDescription;

    public static ForgotPasswordInputFragment newInstance(String screenName) {
        ForgotPasswordInputFragment fragment = new ForgotPasswordInputFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SCREEN_NAME, screenName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_ralletix_fragment_forget_password_input, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textTitleFragment.setText(getText(R.string.com_ralletix_forgot_password));

        btnSubmit = view.findViewById(R.id.com_ralletix_fragment_forgot_pass_input_submit_button);
        editInput = view.findViewById(R.id.com_ralletix_fragment_forgot_pass_input_edit);
        textDescription = view.findViewById(R.id.com_ralletix_fragment_forgot_pass_input_description_text);

        btnSubmit.setOnClickListener(this);

        if (getArguments() != null) {
            // Only an exact match with SCREEN_EMAIL_INPUT selects email mode. Any other string,
            // including SCREEN_MOBILE_INPUT, selects mobile mode.
            if (getArguments().getString(SCREEN_NAME).equals(SCREEN_EMAIL_INPUT)) {
                isEmailScreen = true;
                configEmailScreen();
            } else {
                isEmailScreen = false;
                configMobileScreen();
            }
        }
    }

    private void configEmailScreen() {
        btnSubmit.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.com_ralletix_forgotpassview_email_button));
        btnSubmit.setText(R.string.com_ralletix_send_email);
        editInput.setHint(R.string.com_ralletix_email);
        textDescription.setText(R.string.com_ralletix_forgotpassinputview_email_label);
    }

    private void configMobileScreen() {
        btnSubmit.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.com_ralletix_forgotpassview_mobile_button));
        btnSubmit.setText(R.string.com_ralletix_forgotpassinputview_mobile_security_label);
        editInput.setHint(R.string.com_ralletix_forgotpassinputview_mobile_hint_label);
        textDescription.setText(R.string.com_ralletix_forgotpassinputview_mobile_label);
    }

    @Override
    public void onSingleClick(View view) {
        if (view.getId() == R.id.com_ralletix_fragment_forgot_pass_input_submit_button) {
            // The isEmailScreen flag set in onViewCreated decides the action; the input text is
            // read only at the time of the click.
            if (isEmailScreen) {
                resetPassword();
            } else {
                // An empty or all-space entry is ignored silently. No check on the number's format
                // happens on this screen.
                if (TextUtils.isEmpty(editInput.getText().toString().trim())) return;

                addFragment(ForgotPasswordMobileFragment.newInstance(editInput.getText().toString().trim()));
            }
        }
    }

    private void resetPassword() {
        // Validation runs on the untrimmed text, while the request and the signature use the
        // trimmed text.
        if (!Utils.isEmailValid(editInput.getText().toString())) {
            Utils.errorDialog(getContext(), getString(R.string.com_ralletix_email_invalid));
            return;
        }
        showProgressDialog();
        // This same millisecond timestamp goes into the hashed string and is also sent as its own
        // request parameter.
        long timestamp = System.currentTimeMillis();
        // Request signature: md5 of email, timestamp and the shared secret
        String tokenInit = editInput.getText().toString().trim() + timestamp + "YOUR_MD5_SECRET";
        String token = Utils.md5(tokenInit);

        ConnectServer.getResponseAPI().resetPassword(editInput.getText().toString().trim(), timestamp, token)
                .enqueue(new Callback<APIResponse>() {
                    @Override
                    public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                        dismissProgressDialog();
                        if (!isAdded()) return;
                        if (response.isSuccessful()) {
                            // App code 200 shows the server message and finishes the host
                            // activity. Any other app code shows the message in an error dialog,
                            // and a non-2xx status shows the generic error text.
                            if (response.body().getCode() == 200) {
                                Utils.showToast(getContext(), response.body().getMessage());
                                getActivity().finish();
                            } else {
                                Utils.errorDialog(getContext(), response.body().getMessage());
                            }
                        } else {
                            Utils.errorDialog(getContext(), getString(R.string.com_ralletix_error_happen));
                        }
                    }

                    @Override
                    public void onFailure(Call<APIResponse> call, Throwable t) {
                        dismissProgressDialog();
                        if (!isAdded()) return;
                        Utils.retrofitFailedHandler(getContext(), t);
                    }
                });
    }
}
