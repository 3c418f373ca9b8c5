/*
 * Sends the SDK's tracking hooks to Firebase Analytics through the instance obtained in the
 * constructor. Most hooks log a named event with the base class's common parameter bundle,
 * choosing first-time or regular names for resource download and extract from the base class's
 * flags. Level-up and achievement log a parameterised event plus a second event whose name ends in
 * the number. Purchases are logged only when the payment config's Firebase flag is true, and
 * logUserHadPurchase and setUserProperty write Firebase user properties.
 */
package com.ralletix.sdk.tracking;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralletix.sdk.commons.SDKData;

public class FirebaseLoggerImpl extends AVGPTracking {
    /**
     * Assigned once in the constructor. Every hook, including the user-property calls, goes
     * through it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void logEvent(String eventName, Bundle bundle) {
        // The bundle is forwarded as given, so a null bundle logs the event with no parameters.
        mFirebaseAnalytics.logEvent(eventName,bundle);
    }

    public FirebaseLoggerImpl(Context context) {
        super(context);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void setUserProperty(String propertyName, String propertyValue) {
        // Of the three loggers, this is the only one whose setUserProperty forwards anything.
        mFirebaseAnalytics.setUserProperty(propertyName,propertyValue);
    }

    @Override
    public void logCreatedCharacter() {
        mFirebaseAnalytics.logEvent(CHARACTER_CREATED_EVENT,getCommonParamBundle());
    }

    @Override
    public void logSignUpSuccess(String method) {
        Bundle signupEvent = new Bundle();
        signupEvent.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, method);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, signupEvent);
    }

    @Override
    public void logStartTutorial() {
        mFirebaseAnalytics.logEvent(TUTORIAL_BEGIN_EVENT,getCommonParamBundle());
    }

    @Override
    public void logEndTutorial() {
        mFirebaseAnalytics.logEvent(TUTORIAL_END_EVENT,getCommonParamBundle());
    }

    @Override
    public void logDownloadResourcePercent(int percent) {
        // Percent 50 produces RESOURCE_DOWNLOAD_EVENT + "_50", one event name per percent value.
        String event = String.format("%s_%s",RESOURCE_DOWNLOAD_EVENT,percent);
        mFirebaseAnalytics.logEvent(event,getCommonParamBundle());
    }

    @Override
    public void logStartDownloadResource() {
        // The first-time flag is read at call time and is shared with the download success and
        // fail hooks.
        if (IS_FIRST_TIME_RESOURCE_DOWNLOAD){
            mFirebaseAnalytics.logEvent(FIRST_TIME_RESOURCE_DOWNLOAD_BEGIN_EVENT,getCommonParamBundle());
        }else {
            mFirebaseAnalytics.logEvent(RESOURCE_DOWNLOAD_BEGIN_EVENT,getCommonParamBundle());
        }
    }

    @Override
    public void logStartExtractResource() {
        // The extract flag is read per call and is shared with the extract success and fail hooks.
        if (IS_FIRST_TIME_RESOURCE_EXTRACT){
            mFirebaseAnalytics.logEvent(FIRST_TIME_RESOURCE_EXTRACT_BEGIN_EVENT,getCommonParamBundle());
        }else {
            mFirebaseAnalytics.logEvent(RESOURCE_EXTRACT_BEGIN_EVENT,getCommonParamBundle());
        }
    }


    @Override
    public void logExtractResourceSuccess() {
        if (IS_FIRST_TIME_RESOURCE_EXTRACT){
            mFirebaseAnalytics.logEvent(FIRST_TIME_RESOURCE_EXTRACT_SUCCESS_EVENT,getCommonParamBundle());
        }else {
            mFirebaseAnalytics.logEvent(RESOURCE_EXTRACT_SUCCESS_EVENT,getCommonParamBundle());
        }
    }

    @Override
    public void logExtractResourceFail() {
        if (IS_FIRST_TIME_RESOURCE_EXTRACT){
            mFirebaseAnalytics.logEvent(FIRST_TIME_RESOURCE_EXTRACT_FAIL_EVENT,getCommonParamBundle());
        }else {
            mFirebaseAnalytics.logEvent(RESOURCE_EXTRACT_FAIL_EVENT,getCommonParamBundle());
        }
    }


    @Override
    public void logLoginButtonClick(String buttonText) {
        // The button text itself is the event name, so each distinct label becomes a separate
        // event.
        mFirebaseAnalytics.logEvent(buttonText,getCommonParamBundle());
    }

    @Override
    public void logRegisterButtonClick() {
        mFirebaseAnalytics.logEvent(BUTTON_REGISTER_CLICKED_EVENT,getCommonParamBundle());
    }

    @Override
    public void logDownloadResourceSuccess() {
        if (IS_FIRST_TIME_RESOURCE_DOWNLOAD){
            mFirebaseAnalytics.logEvent(FIRST_TIME_RESOURCE_DOWNLOAD_SUCCESS_EVENT,getCommonParamBundle());
        }else {
            mFirebaseAnalytics.logEvent(RESOURCE_DOWNLOAD_SUCCESS_EVENT,getCommonParamBundle());
        }
    }

    @Override
    public void logDownloadResourceFail() {
        if (IS_FIRST_TIME_RESOURCE_DOWNLOAD){
            mFirebaseAnalytics.logEvent(FIRST_TIME_RESOURCE_DOWNLOAD_FAIL_EVENT,getCommonParamBundle());
        }else {
            mFirebaseAnalytics.logEvent(RESOURCE_DOWNLOAD_FAIL_EVENT,getCommonParamBundle());
        }
    }

    @Override
    public void logOpenLoginScreen() {
        mFirebaseAnalytics.logEvent(FORM_LOGIN_OPEN_EVENT,getCommonParamBundle());
    }

    @Override
    public void logOpenPaymentScreen() {
        mFirebaseAnalytics.logEvent(FORM_PAYMENT_OPEN_EVENT,getCommonParamBundle());
    }

    @Override
    public void logLoginSuccess() {
        mFirebaseAnalytics.logEvent(LOGIN_SUCCESS,getCommonParamBundle());
    }

    @Override
    public void logLevelUp(long level) {
        Bundle eventValue = new Bundle();
        // The level is kept as a long under "level". The second event encodes it in the name, so
        // level 7 logs "level_up_7" with no parameters.
        eventValue.putLong("level",level);
        mFirebaseAnalytics.logEvent("level_up",eventValue);
        mFirebaseAnalytics.logEvent("level_up_" + level,null);
    }

    @Override
    public void logUnlockAchievement(int achievementId) {
        Bundle eventValue = new Bundle();
        // The id is sent as text, so achievement 3 gives "Vip 3", followed by a parameterless
        // "unlock_achievement_3".
        eventValue.putString("achievement_id","Vip " + achievementId);
        mFirebaseAnalytics.logEvent("unlock_achievement",eventValue);
        mFirebaseAnalytics.logEvent("unlock_achievement_" + achievementId,null);
    }

    @Override
    public void logUserHadPurchase() {
        // Sets the same "PU" = "Android" marker that the Facebook logger sends, here as a Firebase
        // user property.
        mFirebaseAnalytics.setUserProperty("PU","Android");
    }

    @Override
    public void logPurchase(int revenue){
        // A null or false Firebase flag skips the purchase event entirely. getPaymentConfig() is
        // dereferenced directly, so it must not return null.
        if (Boolean.TRUE.equals(
                SDKData.getInstance().getPaymentConfig().getFirebase_int())){
            Bundle eventValue = new Bundle();
            // The int revenue is widened to a double, so 50000 is logged as 50000.0, and the
            // currency is fixed to "VND".
            eventValue.putDouble("value",revenue);
            eventValue.putString("currency","VND");
            mFirebaseAnalytics.logEvent("purchase",eventValue);
        }

    }
}
