/*
 * Sends the SDK's tracking hooks to Facebook through a single AppEventsLogger, created in the
 * constructor from the given context. Most hooks log a named event with the base class's common
 * parameter bundle. Sign-up, level and achievement use Facebook's standard event and parameter
 * names, and level and achievement also log a second event whose name ends in the number.
 * Purchases are logged only when the payment config's Facebook flag is true, and
 * logUserHadPurchase updates a user property instead of logging an event.
 */
package com.ralletix.sdk.tracking;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.ralletix.sdk.commons.SDKData;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookLoggerImpl extends AVGPTracking {

    /**
     * Created once per instance and reused by every hook. The only exception is the user-property
     * update, which uses the static AppEventsLogger method.
     */
    private AppEventsLogger logger;

    public FacebookLoggerImpl(Context context) {
        super(context);
        logger = AppEventsLogger.newLogger(context);
    }

    @Override
    public void logEvent(String eventName, Bundle bundle) {

        // The bundle is passed through unchanged, including null, so no common parameters are
        // added to events sent this way.
        logger.logEvent(eventName, bundle);
    }

    @Override
    public void logCreatedCharacter() {

        logger.logEvent(CHARACTER_CREATED_EVENT, getCommonParamBundle());
    }

    @Override
    public void logSignUpSuccess(String method) {
        Bundle signupParams = new Bundle();
        signupParams.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, method);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, signupParams);
    }

    @Override
    public void logStartTutorial() {
        logger.logEvent(TUTORIAL_BEGIN_EVENT, getCommonParamBundle());
    }

    @Override
    public void logEndTutorial() {
        logger.logEvent(TUTORIAL_END_EVENT, getCommonParamBundle());
    }

    @Override
    public void logDownloadResourcePercent(int percent) {

        // Percent 25 gives RESOURCE_DOWNLOAD_EVENT followed by "_25", a separate event name for
        // every percent value.
        String event = String.format("%s_%s", RESOURCE_DOWNLOAD_EVENT, percent);

        logger.logEvent(event, getCommonParamBundle());
    }

    @Override
    public void logStartDownloadResource() {
        // The first-time flag is read per call and is also read by logDownloadResourceSuccess and
        // logDownloadResourceFail.
        if (IS_FIRST_TIME_RESOURCE_DOWNLOAD) {
            logger.logEvent(FIRST_TIME_RESOURCE_DOWNLOAD_BEGIN_EVENT, getCommonParamBundle());
        } else {
            logger.logEvent(RESOURCE_DOWNLOAD_BEGIN_EVENT, getCommonParamBundle());
        }
    }

    @Override
    public void logStartExtractResource() {
        // The extract flag is read per call, the same way the download hooks read theirs.
        if (IS_FIRST_TIME_RESOURCE_EXTRACT) {
            logger.logEvent(FIRST_TIME_RESOURCE_EXTRACT_BEGIN_EVENT, getCommonParamBundle());
        } else {
            logger.logEvent(RESOURCE_EXTRACT_BEGIN_EVENT, getCommonParamBundle());
        }
    }

    @Override
    public void logExtractResourceSuccess() {
        if (IS_FIRST_TIME_RESOURCE_EXTRACT) {
            logger.logEvent(FIRST_TIME_RESOURCE_EXTRACT_SUCCESS_EVENT, getCommonParamBundle());
        } else {
            logger.logEvent(RESOURCE_EXTRACT_SUCCESS_EVENT, getCommonParamBundle());
        }
    }

    @Override
    public void logExtractResourceFail() {
        if (IS_FIRST_TIME_RESOURCE_EXTRACT) {
            logger.logEvent(FIRST_TIME_RESOURCE_EXTRACT_FAIL_EVENT, getCommonParamBundle());
        } else {
            logger.logEvent(RESOURCE_EXTRACT_FAIL_EVENT, getCommonParamBundle());
        }
    }

    @Override
    public void logLoginButtonClick(String buttonText) {
        // The raw button text becomes the event name, so every distinct label shows up as its own
        // event.
        logger.logEvent(buttonText, getCommonParamBundle());
    }

    @Override
    public void logRegisterButtonClick() {
        logger.logEvent(BUTTON_REGISTER_CLICKED_EVENT, getCommonParamBundle());
    }

    @Override
    public void logDownloadResourceSuccess() {
        if (IS_FIRST_TIME_RESOURCE_DOWNLOAD) {
            logger.logEvent(FIRST_TIME_RESOURCE_DOWNLOAD_SUCCESS_EVENT, getCommonParamBundle());
        } else {
            logger.logEvent(RESOURCE_DOWNLOAD_SUCCESS_EVENT, getCommonParamBundle());
        }

    }

    @Override
    public void logDownloadResourceFail() {
        if (IS_FIRST_TIME_RESOURCE_DOWNLOAD) {
            logger.logEvent(FIRST_TIME_RESOURCE_DOWNLOAD_FAIL_EVENT, getCommonParamBundle());
        } else {
            logger.logEvent(RESOURCE_DOWNLOAD_FAIL_EVENT, getCommonParamBundle());
        }

    }


    @Override
    public void logOpenLoginScreen() {
        logger.logEvent(FORM_LOGIN_OPEN_EVENT, getCommonParamBundle());
    }

    @Override
    public void logOpenPaymentScreen() {
        logger.logEvent(FORM_PAYMENT_OPEN_EVENT, getCommonParamBundle());
    }

    @Override
    public void logLoginSuccess() {
        logger.logEvent(LOGIN_SUCCESS, getCommonParamBundle());
    }

    @Override
    public void logLevelUp(long level) {
        Bundle eventValue = new Bundle();
        // The level is sent as a string, so level 7 becomes the parameter value "7".
        eventValue.putString(AppEventsConstants.EVENT_PARAM_LEVEL, level + "");
        logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, eventValue);
        // A second event with no parameters carries the level in its name: the standard name plus
        // "_7" for level 7.
        logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL + "_" + level, null);
    }

    @Override
    public void logUnlockAchievement(int achievementId) {
        Bundle eventValue = new Bundle();
        // The achievement id only appears inside a description, so id 3 is sent as "Vip 3". The
        // second event's name then ends in "_3".
        eventValue.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, "Vip " + achievementId);
        logger.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, eventValue);
        logger.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT + "_" + achievementId,
                null);
    }

    @Override
    public void logUserHadPurchase() {

        Bundle parameters = new Bundle();
        // Marks the user with property "PU" set to "Android". The callback only writes a log line,
        // and the response is not inspected.
        parameters.putString("PU", "Android");

        AppEventsLogger.updateUserProperties(parameters, new GraphRequest.Callback() {

            @Override
            public void onCompleted(GraphResponse graphResponse) {

                Log.e("debug","good");
            }
        });
    }

    @Override
    public void setUserProperty(String propertyName, String propertyValue) {

    }

    @Override
    public void logPurchase(int revenue){
        // Boolean.TRUE.equals treats a null flag the same as false, so the purchase is logged only
        // when the config flag is explicitly true. Because getPaymentConfig() is dereferenced
        // directly, it must not return null.
        if (Boolean.TRUE.equals(
                SDKData.getInstance().getPaymentConfig().getFacebook_int())){
            Bundle parameters = new Bundle();
            // BigDecimal.valueOf keeps the int exactly, so 50000 is logged as 50000 VND, with an
            // empty parameter bundle.
            logger.logPurchase(BigDecimal.valueOf(revenue), Currency.getInstance("VND"),parameters);
        }
    }
}
