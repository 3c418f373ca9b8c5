/*
 * Tells the user how to reset the password for a mobile number. newInstance stores the number in
 * the fragment's arguments. onViewCreated takes the popup text from the server config and swaps
 * every "%s" in it for that number.
 */
package com.ralletix.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralletix.sdk.R;
import com.ralletix.sdk.commons.SDKData;

/**
 * Shows how to reset the password of the entered mobile number: the server config's
 * forget_password_popup text, with "%s" standing for the number.
 */
public class ForgotPasswordMobileFragment extends BaseFragment {
    /**
     * Argument key that holds the mobile number between newInstance and onViewCreated.
     */
    private static final String MOBILE = "mobile";

    public static ForgotPasswordMobileFragment newInstance(String mobile) {
        ForgotPasswordMobileFragment fragment = new ForgotPasswordMobileFragment();
        Bundle args = new Bundle();
        args.putString(MOBILE, mobile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_ralletix_fragment_forget_password_mobile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textTitleFragment.setText(getText(R.string.com_ralletix_forgot_password));
        // The server config must already be set in SDKData when this view is created. A null popup
        // text gives an empty description. For example, "Send the code to %s" with mobile 0901
        // shows "Send the code to 0901".
        String popup = SDKData.getInstance().getServerConfig().getForgetPasswordPopup();
        ((TextView) view.findViewById(R.id.com_ralletix_fragment_forgot_pass_mobile_description_text))
                .setText(popup == null ? "" : popup.replace("%s", getArguments().getString(MOBILE)));
    }
}
