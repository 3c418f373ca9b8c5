/*
 * Gives the signed-in account its own user name and password. Submit first checks both fields
 * locally, then sends the user token, the password and the trimmed name to the protect call. On a
 * code 200 answer, the user from getUser gets the new name, both protect flags are cleared, and
 * the user is written to preferences again. The screen then pops back. A NullUserException, when
 * the request is sent or when the answer is handled, logs the SDK out.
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
import com.ralletix.sdk.commons.PreferenceUtils;
import com.ralletix.sdk.commons.Utils;
import com.ralletix.sdk.exception.NullUserException;
import com.ralletix.sdk.model.User;
import com.ralletix.sdk.network.ConnectServer;
import com.ralletix.sdk.network.response.APIResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Protects a quick play or Facebook account with a user name and password of its own. On success
 * the signed-in and stored user take the new name and need no more protection.
 */
public class ProtectAccountFragment extends BaseFragment {
    private EditText editUserName;
    private EditText editPassword;

    public static ProtectAccountFragment newInstance(boolean isFromLogin) {
        return new ProtectAccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_ralletix_fragment_protect_account, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textTitleFragment.setText(getText(R.string.com_ralletix_protect_account));
        editUserName = view.findViewById(R.id.com_ralletix_fragment_protect_account_username_edit);
        editPassword = view.findViewById(R.id.com_ralletix_fragment_protect_account_password_edit);
        view.findViewById(R.id.com_ralletix_fragment_protect_account_submit_button).setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View v) {
        if (v.getId() == R.id.com_ralletix_fragment_protect_account_submit_button) {
            protectAccount();
        }
    }

    private void protectAccount() {
        // Only the name is trimmed; the password is checked and sent exactly as typed, so its
        // spaces count toward the minimum length.
        final String username = editUserName.getText().toString().trim();
        // Both fields need at least six characters. For example, "  player1 " trims to "player1",
        // which has seven and passes, while "abc" is refused with a dialog.
        if (username.length() < 6) {
            Utils.errorDialog(getContext(), getString(R.string.com_ralletix_username_field_too_short));
            return;
        }
        if (editPassword.getText().toString().length() < 6) {
            Utils.errorDialog(getContext(), getString(R.string.com_ralletix_password_field_too_short));
            return;
        }
        // The progress dialog is shown before getUser is called, so the catch below has to dismiss
        // it when getUser throws.
        try {
            showProgressDialog();
            ConnectServer.getResponseAPI().protectAccount(getUser().getUser_token(), editPassword.getText().toString(), username)
                    .enqueue(new Callback<APIResponse>() {
                        @Override
                        public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                            dismissProgressDialog();
                            if (!isAdded()) return;
                            // An HTTP error shows the generic error string, and a body code other
                            // than 200 shows the server's message; only the last branch changes
                            // the user.
                            if (!response.isSuccessful()) {
                                Utils.errorDialog(getContext(), getString(R.string.com_ralletix_error_happen));
                            } else if (response.body().getCode() != 200) {
                                Utils.errorDialog(getContext(), response.body().getMessage());
                            } else {
                                try {
                                    // The user is fetched again when the answer arrives. If it is
                                    // gone by then, the catch logs out instead of storing
                                    // anything.
                                    User user = getUser();
                                    user.setUsername(username);
                                    user.setShow_protect_dialog(false);
                                    user.setCan_update_username(false);
                                    PreferenceUtils.storeUserAuthInfo(getContext(), user);
                                    Utils.showToast(getContext(), response.body().getMessage());
                                    // Pops back to the screen that opened this one; the host
                                    // activity stays open.
                                    getActivity().getSupportFragmentManager().popBackStack();
                                } catch (NullUserException ne) {
                                    VGPGameSDK.getInstance().logout();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<APIResponse> call, Throwable t) {
                            dismissProgressDialog();
                            if (!isAdded()) return;
                            Utils.retrofitFailedHandler(getContext(), t);
                        }
                    });
        } catch (NullUserException ne) {
            dismissProgressDialog();
            Utils.log(ne.getMessage());
            VGPGameSDK.getInstance().logout();
        }
    }
}
