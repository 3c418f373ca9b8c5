package com.ralletix.sdk.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ralletix.sdk.R;
import com.ralletix.sdk.VGPGameSDK;
import com.ralletix.sdk.model.VGPPayModel;
import com.ralletix.sdk.ui.fragment.AccountInfoFragment;
import com.ralletix.sdk.ui.fragment.PaymentFragment;
import com.ralletix.sdk.ui.fragment.SignInFragment;

/**
 * Hosts the SDK's screens. The "base_activity_show_key" extra picks the first one:
 * "show_payment_flag" the payment of the "sdk_pay_model_key" model, "account_info_flag" the
 * account screen, anything else the sign-in.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_ralletix_activity_base);
        // Set before a screen is chosen. onDestroy clears it only while it still points here.
        VGPGameSDK.baseActivity = this;
        // After a recreation the fragment manager restores the screen itself. Adding another here
        // would stack a second one.
        if (savedInstanceState == null) {
            String key = getIntent().getStringExtra("base_activity_show_key");
            Fragment fragment;
            if ("show_payment_flag".equals(key)) {
                fragment = PaymentFragment.newInstance((VGPPayModel) getIntent().getSerializableExtra("sdk_pay_model_key"));
            } else if ("account_info_flag".equals(key)) {
                fragment = AccountInfoFragment.newInstance();
            } else {
                fragment = SignInFragment.newInstance();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.com_ralletix_container, fragment).commit();
        }
    }

    /**
     * Results of activities started from this one, such as Facebook's login, go to every screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded by hand so FacebookLoginFragment's callback manager sees the results of
        // Facebook's login.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may have registered itself already, so only this instance's own
        // reference is cleared.
        if (VGPGameSDK.baseActivity == this) {
            VGPGameSDK.baseActivity = null;
        }
    }
}
