/*
 * Defines a chain of trackers. Each public method runs this tracker's abstract log hook and then
 * passes the same call to nextLogger, so one call reaches every tracker in the chain in order. The
 * static fields hold process-wide state that all trackers share: launch time, version and
 * first-time resource flags. VGPInitProvider sets these at startup. The two resource success
 * methods differ from the rest: only the last tracker in the chain clears and persists the
 * first-time flag. This means every tracker's log hook still sees the flag as true on the first
 * success. getCommonParamHashMap and getCommonParamBundle build the same four common parameters
 * for subclasses that need a map or a Bundle.
 */
package com.ralletix.sdk.tracking;

import android.content.Context;
import android.os.Bundle;

import com.ralletix.sdk.commons.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class AVGPTracking {

    public static final String TUTORIAL_BEGIN_EVENT = "vt_tutorial_begin";
    public static final String TUTORIAL_END_EVENT = "vt_tutorial_end";
    public static final String RESOURCE_EXTRACT_BEGIN_EVENT = "vt_resource_extract_begin";
    public static final String RESOURCE_DOWNLOAD_BEGIN_EVENT = "vt_resource_download_begin";
    public static final String RESOURCE_DOWNLOAD_SUCCESS_EVENT = "vt_resource_download_success";
    public static final String RESOURCE_DOWNLOAD_FAIL_EVENT = "vt_resource_download_failed";
    public static final String RESOURCE_DOWNLOAD_EVENT = "vt_resource_download";

    public static final String RESOURCE_EXTRACT_SUCCESS_EVENT = "vt_resource_extract_success";
    public static final String RESOURCE_EXTRACT_FAIL_EVENT = "vt_resource_extract_failed";

    public static final String FIRST_TIME_RESOURCE_DOWNLOAD_BEGIN_EVENT = "vt_first_time_resource_download_begin";
    public static final String FIRST_TIME_RESOURCE_DOWNLOAD_SUCCESS_EVENT = "vt_first_time_resource_download_success";
    public static final String FIRST_TIME_RESOURCE_DOWNLOAD_FAIL_EVENT = "vt_first_time_resource_download_failed";

    public static final String FIRST_TIME_RESOURCE_EXTRACT_BEGIN_EVENT = "vt_first_time_resource_extract_begin";
    public static final String FIRST_TIME_RESOURCE_EXTRACT_SUCCESS_EVENT = "vt_first_time_resource_extract_success";
    public static final String FIRST_TIME_RESOURCE_EXTRACT_FAIL_EVENT = "vt_first_time_resource_extract_failed";

    public static final String FORM_LOGIN_OPEN_EVENT = "vt_form_login_open";
    public static final String FORM_PAYMENT_OPEN_EVENT = "vt_form_payment_open";
    public static final String BUTTON_FACEBOOK_LOGIN_CLICKED_EVENT = "vt_button_facebook_login_click";
    public static final String BUTTON_REGISTER_CLICKED_EVENT = "vt_button_register_click";
    public static final String BUTTON_QUICK_LOGIN_CLICKED_EVENT = "vt_button_quick_login_click";
    public static final String BUTTON_VGP_LOGIN_CLICKED_EVENT = "vt_button_vgp_login_click";

    public static final String CHARACTER_CREATED_EVENT = "vt_character_created";
    /**
     * Static and shared by every tracker; the getCommonParam methods read both.
     */
    public static int VERSION_CODE;
    public static String VERSION_NAME;


    public static final String CURRENT_TIME_PARAM = "vt_param_current_time";
    public static final String DELTA_TIME_PARAM = "vt_param_delta_time";
    public static final String GAME_VERSION_NAME_PARAM = "vt_param_game_version";
    public static final String GAME_VERSION_CODE_PARAM = "vt_param_game_version_code";

    public static final String SIGNUP_FACEBOOK = "facebook";
    public static final String SIGNUP_VGP = "vgp";
    public static final String SIGNUP_QUICKPLAY = "quickplay";
    public static final String SIGNUP_FAILURE = "signup_failure";
    public static final String LOGIN_FAILURE = "login_failure";
    public static final String SOCIAL_LOGIN_FAILURE = "social_login_failure";
    public static final String AUTO_LOGIN_FAILURE = "auto_login_failure";
    public static final String QUICKPLAY_FAILURE = "quickplay_failure";
    public static final String LOGIN_SUCCESS = "login_success";

    /**
     * Start as true; VGPInitProvider replaces them with the stored preference values, and the
     * success methods below set them to false.
     */
    public static boolean IS_FIRST_TIME_RESOURCE_DOWNLOAD = true;
    public static boolean IS_FIRST_TIME_RESOURCE_EXTRACT = true;
    /**
     * Preference keys under which the first-time flags are persisted.
     */
    public static final String FIRST_TIME_DOWNLOAD_RESOURCE = "first_time_download_res";
    public static final String FIRST_TIME_EXTRACT_RESOURCE = "first_time_extract_res";

    /**
     * Wall-clock milliseconds at process start, set by VGPInitProvider; it stays 0 until then.
     */
    public static long LAUNCH_TIME;

    /**
     * A null value ends the chain. The chain must not loop, or forwarding would recurse without
     * end.
     */
    protected AVGPTracking nextLogger;

    private Context context;

    public AVGPTracking(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setNextLogger(AVGPTracking nextLogger) {
        this.nextLogger = nextLogger;
    }

    /**
     * Every tracker receives the same Bundle object, so changes one tracker makes to it are seen
     * by those after it.
     */
    public void event(String eventNameTracking, Bundle bundle) {
        logEvent(eventNameTracking, bundle);
        if (this.nextLogger != null) {
            this.nextLogger.event(eventNameTracking, bundle);
        }
    }

    public void createdCharacter() {
        logCreatedCharacter();
        if (this.nextLogger != null) {
            this.nextLogger.createdCharacter();
        }
    }

    public void levelUp(long level) {
        logLevelUp(level);
        if (this.nextLogger != null) {
            this.nextLogger.levelUp(level);
        }
    }

    public void unlockAchievement(int index) {
        logUnlockAchievement(index);
        if (this.nextLogger != null) {
            this.nextLogger.unlockAchievement(index);
        }
    }

    public void userHadPurchase() {
        logUserHadPurchase();
        if (this.nextLogger != null) {
            this.nextLogger.userHadPurchase();
        }
    }

    public void purchase(int amount) {
        logPurchase(amount);
        if (this.nextLogger != null) {
            this.nextLogger.purchase(amount);
        }
    }

    public void signUpSuccess(String signUpType) {
        logSignUpSuccess(signUpType);
        if (this.nextLogger != null) {
            this.nextLogger.signUpSuccess(signUpType);
        }
    }

    public void startTutorial() {
        logStartTutorial();
        if (this.nextLogger != null) {
            this.nextLogger.startTutorial();
        }
    }

    public void endTutorial() {
        logEndTutorial();
        if (this.nextLogger != null) {
            this.nextLogger.endTutorial();
        }
    }

    public void downloadResourcePercent(int percent) {
        logDownloadResourcePercent(percent);
        if (this.nextLogger != null) {
            this.nextLogger.downloadResourcePercent(percent);
        }
    }

    public void startDownloadResource() {
        logStartDownloadResource();
        if (this.nextLogger != null) {
            this.nextLogger.startDownloadResource();
        }
    }

    public void startExtractResource() {
        logStartExtractResource();
        if (this.nextLogger != null) {
            this.nextLogger.startExtractResource();
        }
    }

    public void loginButtonClick(String type) {
        logLoginButtonClick(type);
        if (this.nextLogger != null) {
            this.nextLogger.loginButtonClick(type);
        }
    }

    public void registerButtonClick() {
        logRegisterButtonClick();
        if (this.nextLogger != null) {
            this.nextLogger.registerButtonClick();
        }
    }


    /**
     * Trackers that are not last return after forwarding. Each log hook runs first and the last
     * tracker clears the flag afterwards, so every hook in the chain runs while the flag is still
     * true. Only the first success ever writes false to preferences.
     */
    public void downloadResourceSuccess() {
        logDownloadResourceSuccess();
        if (this.nextLogger != null) {
            this.nextLogger.downloadResourceSuccess();
            return;
        }
        // only the last logger in the chain persists the first-time flag
        if (IS_FIRST_TIME_RESOURCE_DOWNLOAD) {
            IS_FIRST_TIME_RESOURCE_DOWNLOAD = false;
            PreferenceUtils.storeBoolean(context, FIRST_TIME_DOWNLOAD_RESOURCE, false);
        }

    }

    /**
     * Same ordering as downloadResourceSuccess, applied to the extract flag.
     */
    public void extractResourceSuccess() {
        logExtractResourceSuccess();
        if (this.nextLogger != null) {
            this.nextLogger.extractResourceSuccess();
            return;
        }

        if (IS_FIRST_TIME_RESOURCE_EXTRACT) {
            IS_FIRST_TIME_RESOURCE_EXTRACT = false;
            PreferenceUtils.storeBoolean(context, FIRST_TIME_EXTRACT_RESOURCE, false);
        }
    }

    /**
     * Failures never clear the first-time flag, so the next success still counts as the first.
     */
    public void extractResourceFail() {
        logExtractResourceFail();
        if (this.nextLogger != null) {
            this.nextLogger.extractResourceFail();
        }
    }

    public void downloadResourceFail() {
        logDownloadResourceFail();
        if (this.nextLogger != null) {
            this.nextLogger.downloadResourceFail();
        }
    }

    public void openLoginScreen() {
        logOpenLoginScreen();
        if (this.nextLogger != null) {
            this.nextLogger.openLoginScreen();
        }
    }

    public void openPaymentScreen() {
        logOpenPaymentScreen();
        if (this.nextLogger != null) {
            this.nextLogger.openPaymentScreen();
        }
    }

    public void loginSuccess() {
        logLoginSuccess();
        if (this.nextLogger != null) {
            this.nextLogger.loginSuccess();
        }
    }

    /**
     * The values are boxed as Long. For example, with LAUNCH_TIME 1000 and a current time of 4500,
     * delta is 3500 ms. If LAUNCH_TIME was never set, delta equals the current time.
     */
    public Map<String, Object> getCommonParamHashMap() {
        Long currentTime = System.currentTimeMillis();
        Long deltaTime = currentTime - LAUNCH_TIME;
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put(CURRENT_TIME_PARAM, currentTime);
        objectMap.put(DELTA_TIME_PARAM, deltaTime);
        objectMap.put(GAME_VERSION_NAME_PARAM, VERSION_NAME);
        objectMap.put(GAME_VERSION_CODE_PARAM, VERSION_CODE);
        return objectMap;
    }

    /**
     * Gives the same values as getCommonParamHashMap in Bundle form. A null VERSION_NAME is stored
     * as a null string.
     */
    public Bundle getCommonParamBundle(){
        Long currentTime = System.currentTimeMillis();
        Long deltaTime = currentTime - LAUNCH_TIME;
        Bundle bundle = new Bundle();
        bundle.putLong(CURRENT_TIME_PARAM, currentTime);
        bundle.putLong(DELTA_TIME_PARAM, deltaTime);
        bundle.putString(GAME_VERSION_NAME_PARAM, VERSION_NAME);
        bundle.putInt(GAME_VERSION_CODE_PARAM, VERSION_CODE);

        return bundle;
    }

    /**
     * Each hook handles only this tracker's logging; the public methods above do the forwarding,
     * so hooks must not call nextLogger themselves.
     */
    public abstract void logEvent(String eventNameTracking, Bundle bundle);

    public abstract void logCreatedCharacter();

    public abstract void logLevelUp(long level);

    public abstract void logUnlockAchievement(int index);

    public abstract void logUserHadPurchase();

    public abstract void logPurchase(int amount);

    public abstract void logSignUpSuccess(String signUpType);

    public abstract void logStartTutorial();

    public abstract void logEndTutorial();

    public abstract void logDownloadResourcePercent(int percent);

    public abstract void logStartDownloadResource();

    public abstract void logStartExtractResource();

    public abstract void logDownloadResourceSuccess();

    public abstract void logExtractResourceSuccess();

    public abstract void logOpenLoginScreen();

    public abstract void logOpenPaymentScreen();

    public abstract void logLoginSuccess();

    public abstract void logDownloadResourceFail();

    public abstract void logExtractResourceFail();

    public abstract void logLoginButtonClick(String type);

    public abstract void logRegisterButtonClick();

    /**
     * No forwarding wrapper exists for this method, so a caller must call it on every tracker that
     * should receive the property.
     */
    public abstract void setUserProperty(String name, String value);

}
