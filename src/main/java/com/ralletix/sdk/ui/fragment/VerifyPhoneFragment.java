/*
 * Runs the phone-verification screen with two actions that share one progress dialog pattern.
 * Submit sends the typed code with the current user's token and device id, and on body code 200
 * shows the server message and pops back. Resend asks the server to send a new code using only the
 * token, and shows the server's message whatever code comes back. In both callbacks the dialog is
 * dismissed first, and UI work is skipped if the fragment is no longer added.
 */
package com.ralletix.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralletix.sdk.R;
import com.ralletix.sdk.commons.SDKData;
import com.ralletix.sdk.commons.Utils;
import com.ralletix.sdk.network.ConnectServer;
import com.ralletix.sdk.network.response.APIResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyPhoneFragment extends BaseFragment {
    private EditText editCode;
    private Button btnSubmit;
    private Button btnResend;

    /**
     * The Bundle stays empty, so the fragment takes no arguments.
     */
    public static VerifyPhoneFragment newInstance() {
        Bundle args = new Bundle();

        VerifyPhoneFragment fragment = new VerifyPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_ralletix_fragment_verify_phone, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textTitleFragment.setText(getText(R.string.com_ralletix_verify_phone));
        editCode = view.findViewById(R.id.com_ralletix_fragment_verify_phone_code_edit);
        btnSubmit = view.findViewById(R.id.com_ralletix_fragment_verify_phone_submit_button);
        btnSubmit.setOnClickListener(this);
        btnResend = view.findViewById(R.id.com_ralletix_fragment_verify_phone_resend_button);
        btnResend.setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View v) {
        // The view id selects the action, so one listener serves both buttons.
        if (v.getId() == R.id.com_ralletix_fragment_verify_phone_submit_button) {
            verifyPhoneCode();
        } else if (v.getId() == R.id.com_ralletix_fragment_verify_phone_resend_button) {
            resendPhoneCode();
        }
    }

    private void verifyPhoneCode() {
        // An empty field makes the tap do nothing: no dialog and no request.
        if (!TextUtils.isEmpty(editCode.getText().toString())) {
            // The length is measured after trimming, so " 123 " becomes "123" with 3 characters
            // and is rejected, while "1234" passes.
            if (editCode.getText().toString().trim().length() < 4) {
                Utils.errorDialog(getContext(), getString(R.string.com_ralletix_verify_mobile_number_invalid));
                return;
            }
            showProgressDialog();
            // The trimmed code is what gets sent, matching the value that was just length-checked.
            Call<APIResponse> call =
                    ConnectServer.getResponseAPI()
                            .verifyPhone(SDKData.getInstance().getUser().getUser_token(), editCode.getText().toString().trim(), Utils.getDeviceId(getContext()));
            call.enqueue(new Callback<APIResponse>() {
                @Override
                public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                    dismissProgressDialog();
                    if (!isAdded()) return;
                    if (response.isSuccessful()) {
                        if (response.body().getCode() == 200) {
                            Utils.showLongToast(getContext(),response.body().getMessage());
                            // Only body code 200 pops this screen. Other codes leave it open with
                            // the server's message so the user can retry or resend.
                            getActivity().getSupportFragmentManager().popBackStack();
                        } else {
                            // This callback passes getActivity() as the dialog context, where the
                            // other handlers use getContext().
                            Utils.errorDialog(getActivity(),response.body().getMessage());
                        }
                    } else {
                        Utils.errorDialog(getActivity(),getString(R.string.com_ralletix_error_happen));
                    }
                }

                @Override
                public void onFailure(Call<APIResponse> call, Throwable t) {
                    dismissProgressDialog();
                    if (!isAdded()) return;
                    Utils.retrofitFailedHandler(getContext(),t);
                }
            });
        }
    }

    /**
     * Resend has no input check and no cooldown here, so each tap starts a new request with only
     * the user token.
     */
    private void resendPhoneCode() {
        showProgressDialog();
        Call<APIResponse> call =
                ConnectServer.getResponseAPI()
                        .retryPhone(SDKData.getInstance().getUser().getUser_token());
        call.enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                dismissProgressDialog();
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    // Both branches show the same long toast with the server message, so a refused
                    // resend looks like a success apart from its text. Only a non-2xx HTTP reply
                    // gets the generic error dialog.
                    if (response.body().getCode() == 200) {
                        Utils.showLongToast(getContext(),response.body().getMessage());
                    } else {
                        Utils.showLongToast(getContext(),response.body().getMessage());
                    }
                } else {
                    Utils.errorDialog(getContext(),getString(R.string.com_ralletix_error_happen));
                }
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                dismissProgressDialog();
                if (!isAdded()) return;
                // Network-level failures are handled by the shared Retrofit failure handler.
                Utils.retrofitFailedHandler(getContext(),t);
            }
        });
    }
}
