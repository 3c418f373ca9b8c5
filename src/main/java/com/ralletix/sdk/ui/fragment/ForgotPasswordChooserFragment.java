/*
 * Lets the user choose how to recover a password. Each of the two buttons pushes
 * ForgotPasswordInputFragment, and the mode string passed to its newInstance decides whether that
 * screen asks for an email or a mobile number.
 */
package com.ralletix.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralletix.sdk.R;

public class ForgotPasswordChooserFragment extends BaseFragment {

    private Button btnEmail, btnMobile;

    /**
     * Takes no options; the empty bundle only provides non-null arguments.
     */
    public static ForgotPasswordChooserFragment newInstance() {
        ForgotPasswordChooserFragment fragment = new ForgotPasswordChooserFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_ralletix_fragment_forget_password_chooser, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textTitleFragment.setText(getText(R.string.com_ralletix_forgot_password));
        btnEmail = view.findViewById(R.id.com_ralletix_fragment_forgot_pass_chooser_email_button);
        btnEmail.setOnClickListener(this);
        btnMobile = view.findViewById(R.id.com_ralletix_fragment_forgot_pass_chooser_mobile_button);
        btnMobile.setOnClickListener(this);
    }

    /**
     * Clicks from any other view id are ignored. The string passed here is what
     * ForgotPasswordInputFragment compares with SCREEN_EMAIL_INPUT to pick its mode.
     */
    @Override
    public void onSingleClick(View view) {
        if (view.getId() == R.id.com_ralletix_fragment_forgot_pass_chooser_email_button) {
            addFragment(ForgotPasswordInputFragment.newInstance(ForgotPasswordInputFragment.SCREEN_EMAIL_INPUT));
        } else if (view.getId() == R.id.com_ralletix_fragment_forgot_pass_chooser_mobile_button) {
            addFragment(ForgotPasswordInputFragment.newInstance(ForgotPasswordInputFragment.SCREEN_MOBILE_INPUT));
        }
    }
}
