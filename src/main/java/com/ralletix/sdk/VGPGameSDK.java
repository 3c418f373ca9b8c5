/*
 * Singleton SDK entry point that opens the sign-in and payment screens for a host activity. init
 * must run first: it stores the activity and callback and builds a modal spinner dialog. showLogin
 * then goes through a chain of checks and fetches server or payment settings when they are
 * missing. The success of each fetch calls showLogin again, and once every setting is present
 * BaseActivity opens in sign-in mode. Login success and logout update the shared signed-in flag
 * and the SDKData user, then report to the callback.
 */
package com.ralletix.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.ralletix.sdk.commons.Constants;
import com.ralletix.sdk.commons.FacebookShare;
import com.ralletix.sdk.commons.FloatingButton;
import com.ralletix.sdk.commons.PreferenceUtils;
import com.ralletix.sdk.commons.SDKData;
import com.ralletix.sdk.commons.Utils;
import com.ralletix.sdk.interfaces.IVGPGameSDK;
import com.ralletix.sdk.interfaces.VGPSDKCallback;
import com.ralletix.sdk.model.Ads;
import com.ralletix.sdk.model.User;
import com.ralletix.sdk.model.UserInfo;
import com.ralletix.sdk.model.VGPPayModel;
import com.ralletix.sdk.network.SDKSettingService;
import com.ralletix.sdk.network.response.APIResponse;
import com.ralletix.sdk.tracking.AVGPTracking;
import com.ralletix.sdk.ui.BaseActivity;

import java.util.List;

public class VGPGameSDK implements IVGPGameSDK {
    private VGPSDKCallback vgpsdkCallback;
    private static VGPGameSDK defaultInstance;
    private Activity activity;
    private ProgressDialog progressDialog;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static IVGPGameSDK getInstance() {
        if (defaultInstance == null) {
            synchronized (VGPGameSDK.class) {
                if (defaultInstance == null) defaultInstance = new VGPGameSDK();
            }
        }
        return defaultInstance;
    }

    /**
     * Static, so one floating button is shared across calls; showLogin creates it only while this
     * is null.
     */
    private static FloatingButton floatingButton;
    public static BaseActivity baseActivity;

    @Override
    public void showLogin() {
        // Without init there is no activity to launch from, so the call does nothing.
        if (activity == null) return;
        // Each missing prerequisite starts one fetch and returns; that fetch's success handler
        // calls showLogin again, so the checks restart from the top. For example, with nothing
        // loaded the first call runs initServerSetting, and its success re-enters here to check
        // the configs again.
        if (!SDKSettingService.getServerInfoDone) {
            showProgressDialog();
            initServerSetting();
            return;
        }
        if (SDKData.getInstance().getServerConfig() == null) {
            getServerSetting();
            return;
        }
        // The button is built only when the server config's svh flag is true, and before the
        // payment check, so it exists even if the payment fetch fails.
        if (SDKData.getInstance().getServerConfig().getSvh() && floatingButton == null) {
            floatingButton = new FloatingButton(activity);
        }
        if (SDKData.getInstance().getPaymentConfig() == null) {
            getPaymentSetting();
            return;
        }
        Intent intent = new Intent(activity, BaseActivity.class);
        Bundle bundle = new Bundle();
        // purchase sets the same extra key to show_payment_flag; here it carries the sign-in
        // value.
        bundle.putString("base_activity_show_key", "sign_in_flag");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void logout() {
        // The flag, the in-memory user and the stored auth data are cleared before notifying, so
        // isSignedIn already returns false when onUserLogout runs.
        Constants.SIGNED_IN = false;
        SDKData.getInstance().setUser(null);
        PreferenceUtils.deleteUserAuthInfo(SDKData.getInstance().getContext());
        if (baseActivity != null) baseActivity.finish();
        if (vgpsdkCallback != null) vgpsdkCallback.onUserLogout();
    }

    @Override
    public void init(Activity activity, VGPSDKCallback vgpsdkCallback) {
        this.activity = activity;
        this.vgpsdkCallback = vgpsdkCallback;
        // The user cannot cancel the dialog; only the fetch callbacks below dismiss it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(activity.getString(R.string.com_ralletix_loading));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        FacebookShare.init(activity);
    }

    @Override
    public void onLoginSuccess(User user) {
        // The user is stored before showAdsOnLogin because each ad passes that user's id.
        // vgpsdkCallback is used without a null check, so init must have run.
        Constants.SIGNED_IN = true;
        SDKData.getInstance().setUser(user);
        vgpsdkCallback.onUserLoginSuccess(new UserInfo(user));
        showAdsOnLogin();
    }

    @Override
    public void destroySDK() {
        // Nulling the static field lets the next showLogin create a fresh button.
        if (floatingButton != null) floatingButton.destroy();
        floatingButton = null;
    }

    @Override
    public void purchase(VGPPayModel model) {
        // Unlike showLogin, this makes no settings check; the model travels as a Serializable
        // extra.
        Intent intent = new Intent(activity, BaseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("base_activity_show_key", "show_payment_flag");
        bundle.putSerializable("sdk_pay_model_key", model);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private void getServerSetting() {
        showProgressDialog();
        SDKSettingService.getServerSetting(new SDKSettingService.ServiceCallBack() {
            @Override
            public void successful(APIResponse response) {
                // The dialog is dismissed before showLogin(), so a fetch that it starts shows the
                // dialog again until its own answer.
                dismissProgressDialog();
                showLogin();
            }

            @Override
            public void failure(String description) {
                Utils.showToast(activity, description);
                dismissProgressDialog();
            }

            @Override
            public void error(Throwable throwable) {
                dismissProgressDialog();
            }
        });
    }

    private void getPaymentSetting() {
        showProgressDialog();
        SDKSettingService.getPaymentConfig(new SDKSettingService.ServiceCallBack() {
            @Override
            public void successful(APIResponse response) {
                showLogin();
                dismissProgressDialog();
            }

            @Override
            public void failure(String description) {
                Utils.showToast(activity, description);
                dismissProgressDialog();
            }

            @Override
            public void error(Throwable throwable) {
                Utils.showToast(activity, throwable.toString());
                dismissProgressDialog();
            }
        });
    }

    private void initServerSetting() {
        showProgressDialog();
        SDKSettingService.initServerAndPaymentSetting(new SDKSettingService.ServiceCallBack() {
            @Override
            public void successful(APIResponse response) {
                Utils.log();
                showLogin();
                dismissProgressDialog();
            }

            @Override
            public void failure(String description) {
                Utils.log(description);
                Utils.showToast(activity, description);
                dismissProgressDialog();
            }

            // Errors here are only logged, with no toast, and showLogin is not retried, so the
            // caller must invoke it again.
            @Override
            public void error(Throwable throwable) {
                Utils.log(throwable.toString());
                dismissProgressDialog();
            }
        });
    }

    private void showProgressDialog() {
        // The isShowing checks make repeated show or dismiss calls from nested fetches harmless;
        // both do nothing before init builds the dialog.
        if (progressDialog != null && !progressDialog.isShowing()) progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    private void showAdsOnLogin() {
        // Reads the server config and the current user without null checks, so both must be set.
        // Each ad in the list is shown in turn, and a null list shows none.
        List<Ads> adsList = SDKData.getInstance().getServerConfig().getAds();
        if (adsList != null) {
            for (Ads ads : adsList) {
                Utils.log(ads.getImage_url());
                Utils.showAdsOnLogin(activity, ads.getImage_url(), ads.getUrl(),
                        SDKData.getInstance().getUser().getId());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so the Facebook share flow set up in init receives its result.
        FacebookShare.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setGameVersion(String versionName) {
        AVGPTracking.VERSION_NAME = versionName;
    }

    @Override
    public boolean isSignedIn() {
        return Constants.SIGNED_IN;
    }

    @Override
    public UserInfo getUserInfo() {
        return SDKData.getInstance().getUserInfo();
    }

    @Override
    public void onPaymentFinished() {
        vgpsdkCallback.onPaymentFinished();
    }
}
