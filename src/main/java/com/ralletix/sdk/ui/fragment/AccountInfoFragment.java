/*
 * Shows the signed-in user's id and name with buttons for recharge, profile editing, account
 * linking and logout. onViewCreated fills the labels from the user that BaseFragment.getUser reads
 * from SDKData, and hides recharge when the payment config has no web address. When no user is
 * held, setup stops, the error is logged and the SDK logs out. Taps pass through BaseFragment's
 * debounced onClick into onSingleClick, which opens the payment address in a browser, pushes
 * another screen onto the back stack, or logs out.
 */
package com.ralletix.sdk.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralletix.sdk.R;
import com.ralletix.sdk.VGPGameSDK;
import com.ralletix.sdk.commons.SDKData;
import com.ralletix.sdk.commons.Utils;
import com.ralletix.sdk.exception.NullUserException;

public class AccountInfoFragment extends BaseFragment {

    private TextView tvAccountId;
    private TextView tvAccountName;
    private Button btnRecharge, btnEditProfile, btnLogout, btnUpdatePassword;

    /**
     * Nothing is passed in, so the arguments bundle stays empty.
     */
    public static AccountInfoFragment newInstance() {
        AccountInfoFragment fragment = new AccountInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_ralletix_fragment_account_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The super call must run first because BaseFragment binds textTitleFragment and btnBack,
        // which are used below and would still be null without it.
        super.onViewCreated(view, savedInstanceState);
        textTitleFragment.setText(getText(R.string.com_ralletix_account_info));
        tvAccountId =view.findViewById(R.id.com_ralletix_fragment_account_id_text);
        tvAccountName =view.findViewById(R.id.com_ralletix_fragment_account_name_text);

        btnRecharge = view.findViewById(R.id.com_ralletix_fragment_account_recharge_button);
        btnRecharge.setOnClickListener(this);
        btnEditProfile = view.findViewById(R.id.com_ralletix_fragment_account_edit_profile_button);
        btnEditProfile.setOnClickListener(this);
        btnLogout = view.findViewById(R.id.com_ralletix_fragment_account_logout_button);
        btnLogout.setOnClickListener(this);
        btnUpdatePassword = view.findViewById(R.id.com_ralletix_fragment_account_link_button);
        btnUpdatePassword.setOnClickListener(this);

        // The back arrow and title are hidden on this screen, which leaves the close button bound
        // in BaseFragment.
        btnBack.setVisibility(View.GONE);
        textTitleFragment.setVisibility(View.GONE);

        try {
            // getUser throws NullUserException when SDKData holds no user, so any label not yet
            // set stays empty and the catch below logs out.
            tvAccountId.setText(getString(R.string.com_ralletix_account_id, String.valueOf(getUser().getId())));
            tvAccountName.setText(getUser().getUsername());
            // TextUtils.isEmpty is true for both null and "", so a missing web address hides
            // recharge. The same value is the address opened by the recharge tap.
            if (TextUtils.isEmpty(SDKData.getInstance().getPaymentConfig().getWs())) {
                btnRecharge.setVisibility(View.GONE);
            }
        } catch (NullUserException ne) {
            Utils.log(ne.getMessage());
            VGPGameSDK.getInstance().logout();
        }
    }

    @Override
    public void onSingleClick(View view) {
        if (view.getId() == R.id.com_ralletix_fragment_account_recharge_button) {
            openSupportURL(SDKData.getInstance().getPaymentConfig().getWs());
        } else if (view.getId() == R.id.com_ralletix_fragment_account_edit_profile_button) {
            addFragment(EditProfileFragment.newInstance());
        } else if (view.getId() == R.id.com_ralletix_fragment_account_logout_button) {
            VGPGameSDK.getInstance().logout();
        } else if (view.getId() == R.id.com_ralletix_fragment_account_link_button) {
            addFragment(AccountLinkFragment.newInstance());
        }
    }

    private void openSupportURL(String url) {
        Utils.log(url);
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        Intent openUrlIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
        if (openUrlIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(openUrlIntent);
        }
    }
}
