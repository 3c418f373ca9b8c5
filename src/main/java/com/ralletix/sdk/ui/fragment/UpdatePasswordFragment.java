/*
 * Drives the change-password screen: it checks that the current password is filled in, that a new
 * one is given, and that the new one matches its confirmation. It then sends an asynchronous
 * update request carrying the stored user's token and the device id. When the body code is 200, it
 * clears the user's protect-dialog flag, saves the user, pops this screen and logs the user out. A
 * missing user, signalled by NullUserException from getUser(), also leads to logout.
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
import com.ralletix.sdk.commons.PreferenceUtils;
import com.ralletix.sdk.commons.SDKData;
import com.ralletix.sdk.commons.Utils;
import com.ralletix.sdk.exception.NullUserException;
import com.ralletix.sdk.network.ConnectServer;
import com.ralletix.sdk.network.response.APIResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdatePasswordFragment extends BaseFragment {
    private EditText editPassword;
    private EditText editConfirmPassword;
    private EditText editOldPassword;
    private Button btnSubmit;

    /**
     * The Bundle stays empty, so the fragment takes no arguments.
     */
    public static UpdatePasswordFragment newInstance() {
        Bundle args = new Bundle();

        UpdatePasswordFragment fragment = new UpdatePasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_ralletix_fragment_update_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textTitleFragment.setText(getText(R.string.com_ralletix_update_password));
        editPassword = view.findViewById(R.id.com_ralletix_fragment_update_password_password_edit);
        editConfirmPassword = view.findViewById(R.id.com_ralletix_fragment_update_password_confirm_password_edit);
        editOldPassword = view.findViewById(R.id.com_ralletix_fragment_update_password_current_password_edit);
        btnSubmit = view.findViewById(R.id.com_ralletix_fragment_update_password_submit_button);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View v) {
        if (v.getId() == R.id.com_ralletix_fragment_update_password_submit_button) {
            onUpdatePassword();
        }
    }

    /**
     * The first two checks only reject zero-length input, so a single space passes as a password.
     * The first failing check shows its dialog and stops.
     */
    private void onUpdatePassword() {
        if (editOldPassword.getText().toString().length() == 0) {
            Utils.errorDialog(getContext(),getString(R.string.com_ralletix_old_password_field_too_short));
            return;
        }
        if (editPassword.getText().toString().length() == 0) {
            Utils.errorDialog(getContext(),getString(R.string.com_ralletix_password_field_too_short));
            return;
        }
        // The exact string comparison means trailing spaces must match as well.
        if (!editPassword.getText().toString().equals(editConfirmPassword.getText().toString())) {
            Utils.errorDialog(getContext(),getString(R.string.com_ralletix_confirm_password_not_match));
            return;
        }
        showProgressDialog();
        // Only the current password passes through Utils.md5; the new password is sent as typed.
        // The token is read from SDKData at the moment of the tap.
        Call<APIResponse> call =
                ConnectServer.getResponseAPI()
                        .updatePassword(SDKData.getInstance().getUser().getUser_token(),Utils.md5(editOldPassword.getText().toString()), editPassword.getText().toString(), Utils.getDeviceId(getContext()));
        call.enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                dismissProgressDialog();
                if (!isAdded()) return;
                // The try block covers getUser(), which can throw NullUserException. In that case
                // the message is logged and the session is ended instead of the success path
                // running.
                try {
                    if (response.isSuccessful()) {
                        if (response.body().getCode() == 200) {
                            // The flag is cleared and the user re-saved, so the stored copy
                            // matches the in-memory user before logout runs.
                            getUser().setShow_protect_dialog(false);
                            PreferenceUtils.storeUserAuthInfo(getContext(),getUser());
                            Utils.showToast(getContext(), response.body().getMessage());
                            // The screen is popped first, and then VGPGameSDK.logout() is called,
                            // so a successful change always ends the current session.
                            getActivity().getSupportFragmentManager().popBackStack();
                            VGPGameSDK.getInstance().logout();
                        } else {
                            Utils.errorDialog(getContext(),response.body().getMessage());
                        }
                    } else {
                        Utils.errorDialog(getContext(),getString(R.string.com_ralletix_error_happen));
                    }
                } catch (NullUserException e) {
                    Utils.log(e.getMessage());
                    VGPGameSDK.getInstance().logout();
                }
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                dismissProgressDialog();
                if (!isAdded()) return;
                // Transport failures such as timeouts or no connection are left to
                // Utils.retrofitFailedHandler, and nothing else changes here.
                Utils.retrofitFailedHandler(getContext(),t);
            }
        });
    }
}
