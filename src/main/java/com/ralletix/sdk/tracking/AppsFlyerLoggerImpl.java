/*
 * Forwards the SDK's tracking hooks to AppsFlyer. Each override builds an event name and a value
 * map, then passes them to the shared AppsFlyerLib instance along with the context held by the
 * base class. Most events send the base class's common parameter map, while sign-up, level,
 * achievement and purchase build their own maps. The resource download and extract hooks pick a
 * first-time or a regular event name by reading the base class's flags at call time, so whatever
 * sets those flags decides which name AppsFlyer receives.
 */
package com.ralletix.sdk.tracking;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class AppsFlyerLoggerImpl extends AVGPTracking {
    public AppsFlyerLoggerImpl(Context context) {
        super(context);
    }

    @Override
    public void logEvent(String eventName, Bundle bundle) {
        // A fresh map is built on every call, and a null bundle leaves it empty, so AppsFlyer
        // still gets the event, just with no values.
        Map<String, Object> eventValue = new HashMap<>();
        if (bundle != null) {
            Set<String> keySet = bundle.keySet();
            // Each value is sent in its string form, so a bundle holding the int 3 under "count"
            // sends "count" -> "3" and the original type is lost.
            for (String key : keySet) {
                // A key stored with a null value is sent with a null value.
                eventValue.put(key, Objects.toString(bundle.get(key), null));
            }
        }

        AppsFlyerLib.getInstance().trackEvent(getContext(), eventName, eventValue);
    }

    @Override
    public void logCreatedCharacter() {
        AppsFlyerLib.getInstance().trackEvent(getContext(), CHARACTER_CREATED_EVENT, getCommonParamHashMap());
    }

    @Override
    public void logSignUpSuccess(String method) {
        Map<String, Object> eventValue = new HashMap<>();
        // The registration method is stored exactly as passed, so a null method is sent as a null
        // value.
        eventValue.put("af_registration_method", method);
        AppsFlyerLib.getInstance().trackEvent(getContext(), AFInAppEventType.COMPLETE_REGISTRATION,
                eventValue);
    }

    @Override
    public void logStartTutorial() {
        AppsFlyerLib.getInstance().trackEvent(getContext(), TUTORIAL_BEGIN_EVENT,
                getCommonParamHashMap());
    }

    @Override
    public void logEndTutorial() {
        AppsFlyerLib.getInstance().trackEvent(getContext(), TUTORIAL_END_EVENT,
                getCommonParamHashMap());
    }

    @Override
    public void logDownloadResourcePercent(int percent) {

        // Each percent becomes part of the event name rather than a parameter: percent 50 gives
        // RESOURCE_DOWNLOAD_EVENT, an underscore and "50", so 0 to 100 can produce up to 101
        // distinct event names.
        String event = String.format("%s_%s", RESOURCE_DOWNLOAD_EVENT, percent);

        AppsFlyerLib.getInstance().trackEvent(getContext(), event,
                getCommonParamHashMap());
    }

    @Override
    public void logStartDownloadResource() {
        // The first-time download flag is read at the moment of the call. The success and fail
        // hooks read the same flag, so begin, success and fail land in the same name family only
        // if the flag does not change between those calls.
        if (IS_FIRST_TIME_RESOURCE_DOWNLOAD) {
            String event = FIRST_TIME_RESOURCE_DOWNLOAD_BEGIN_EVENT;
            AppsFlyerLib.getInstance().trackEvent(getContext(), event, getCommonParamHashMap());
        } else {
            String event = RESOURCE_DOWNLOAD_BEGIN_EVENT;
            AppsFlyerLib.getInstance().trackEvent(getContext(), event, getCommonParamHashMap());
        }
    }

    @Override
    public void logStartExtractResource() {
        // Like the download hooks, the first-time extract flag is read per call and is shared with
        // logExtractResourceSuccess and logExtractResourceFail.
        if (IS_FIRST_TIME_RESOURCE_EXTRACT) {
            String event = FIRST_TIME_RESOURCE_EXTRACT_BEGIN_EVENT;
            AppsFlyerLib.getInstance().trackEvent(getContext(), event, getCommonParamHashMap());
        } else {
            String event = RESOURCE_EXTRACT_BEGIN_EVENT;
            AppsFlyerLib.getInstance().trackEvent(getContext(), event, getCommonParamHashMap());
        }
    }

    @Override
    public void logExtractResourceSuccess() {
        if (IS_FIRST_TIME_RESOURCE_EXTRACT) {
            String event = FIRST_TIME_RESOURCE_EXTRACT_SUCCESS_EVENT;
            AppsFlyerLib.getInstance().trackEvent(getContext(), event, getCommonParamHashMap());
        } else {
            String event = RESOURCE_EXTRACT_SUCCESS_EVENT;
            AppsFlyerLib.getInstance().trackEvent(getContext(), event, getCommonParamHashMap());
        }
    }

    @Override
    public void logExtractResourceFail() {
        if (IS_FIRST_TIME_RESOURCE_EXTRACT) {
            String event = FIRST_TIME_RESOURCE_EXTRACT_FAIL_EVENT;
            AppsFlyerLib.getInstance().trackEvent(getContext(), event, getCommonParamHashMap());
        } else {
            String event = RESOURCE_EXTRACT_FAIL_EVENT;
            AppsFlyerLib.getInstance().trackEvent(getContext(), event, getCommonParamHashMap());
        }
    }

    @Override
    public void logLoginButtonClick(String buttonText) {
        // The button's text is used directly as the event name, so each distinct label is counted
        // as a separate event.
        String event = buttonText;
        AppsFlyerLib.getInstance().trackEvent(getContext(), event, getCommonParamHashMap());
    }

    @Override
    public void logRegisterButtonClick() {
        String event = BUTTON_REGISTER_CLICKED_EVENT;
        AppsFlyerLib.getInstance().trackEvent(getContext(), event, getCommonParamHashMap());
    }

    @Override
    public void logDownloadResourceSuccess() {
        if (IS_FIRST_TIME_RESOURCE_DOWNLOAD) {
            String event = FIRST_TIME_RESOURCE_DOWNLOAD_SUCCESS_EVENT;
            AppsFlyerLib.getInstance().trackEvent(getContext(), event, getCommonParamHashMap());
        } else {
            String event = RESOURCE_DOWNLOAD_SUCCESS_EVENT;
            AppsFlyerLib.getInstance().trackEvent(getContext(), event, getCommonParamHashMap());
        }

    }

    @Override
    public void logDownloadResourceFail() {
        if (IS_FIRST_TIME_RESOURCE_DOWNLOAD) {
            String event = FIRST_TIME_RESOURCE_DOWNLOAD_FAIL_EVENT;
            AppsFlyerLib.getInstance().trackEvent(getContext(), event, getCommonParamHashMap());
        } else {
            String event = RESOURCE_DOWNLOAD_FAIL_EVENT;
            AppsFlyerLib.getInstance().trackEvent(getContext(), event, getCommonParamHashMap());
        }

    }

    @Override
    public void logOpenLoginScreen() {
        AppsFlyerLib.getInstance().trackEvent(getContext(), FORM_LOGIN_OPEN_EVENT,
                getCommonParamHashMap());
    }

    @Override
    public void logOpenPaymentScreen() {
        AppsFlyerLib.getInstance().trackEvent(getContext(), FORM_PAYMENT_OPEN_EVENT,
                getCommonParamHashMap());
    }

    @Override
    public void logLoginSuccess() {
        AppsFlyerLib.getInstance().trackEvent(getContext(), LOGIN_SUCCESS,
                getCommonParamHashMap());
    }

    @Override
    public void logLevelUp(long level) {
        Map<String, Object> eventValue = new HashMap<>();
        // The level goes into the map as a boxed Long under AppsFlyer's standard level parameter.
        eventValue.put(AFInAppEventParameterName.LEVEL, level);
        AppsFlyerLib.getInstance().trackEvent(getContext(), AFInAppEventType.LEVEL_ACHIEVED,
                eventValue);
        // Every call sends two events. The second has no value map and carries the level in its
        // name, so level 7 sends "af_level_achieved_7".
        AppsFlyerLib.getInstance().trackEvent(getContext(), "af_level_achieved_" + level,
                null);
    }

    @Override
    public void logUnlockAchievement(int achievementId) {
        Map<String, Object> eventValue = new HashMap<>();
        // The id is stored as a boxed Integer. The follow-up event works like logLevelUp, so
        // achievement 12 also sends "af_achievement_unlocked_12" with no values.
        eventValue.put(AFInAppEventParameterName.ACHIEVEMENT_ID, achievementId);
        AppsFlyerLib.getInstance().trackEvent(getContext(), AFInAppEventType.ACHIEVEMENT_UNLOCKED,
                eventValue);
        AppsFlyerLib
                .getInstance()
                .trackEvent(getContext(), "af_achievement_unlocked_" + achievementId, null);
    }

    @Override
    public void logPurchase(int revenue){
        Map<String, Object> eventValue = new HashMap<>();
        // Revenue is stored as an Integer and the currency is fixed to "VND". Unlike the Facebook
        // and Firebase loggers, no payment config flag is checked before this event is sent.
        eventValue.put(AFInAppEventParameterName.REVENUE, revenue);
        eventValue.put(AFInAppEventParameterName.CURRENCY, "VND");
        AppsFlyerLib.getInstance().trackEvent(getContext(), AFInAppEventType.PURCHASE,
                eventValue);
    }

    /**
     * Makes no AppsFlyer call. Only the Facebook and Firebase loggers set the "PU" marker.
     */
    @Override
    public void logUserHadPurchase() {

    }

    /**
     * Makes no AppsFlyer call. Of the three loggers, only the Firebase one forwards user
     * properties.
     */
    @Override
    public void setUserProperty(String propertyName, String propertyValue) {

    }
}
