/*
 * Serves as the SDK's single entry point for tracking. Each public method writes a debug line
 * through Utils.log, then hands the call to the head of a chain of three platform loggers. The
 * chain is built once in the constructor, and getInstance creates one shared instance the first
 * time it is called. The loggers receive whatever context SDKData holds at construction, so that
 * context must already be set before the first getInstance call.
 */
package com.ralletix.sdk.tracking;

import android.content.Context;
import android.os.Bundle;

import com.ralletix.sdk.commons.SDKData;
import com.ralletix.sdk.commons.Utils;

public class VGPTracking {

    /**
     * Holds the shared instance. getInstance creates a new one only while this field is null.
     */
    public static VGPTracking VGPTracking;
    /**
     * The head of the chain, which is the Firebase logger once construction finishes. Every method
     * forwards through it.
     */
    private AVGPTracking loggerChain;

    public static VGPTracking getInstance() {
        if (VGPTracking != null) {
            return VGPTracking;
        }
        VGPTracking = new VGPTracking();
        return VGPTracking;
    }

    public VGPTracking() {
        // Each logger constructor receives this context. The Facebook and Firebase loggers use it
        // immediately to obtain their platform instances.
        Context context = SDKData.getInstance().getContext();

        // Chain order: Firebase -> Facebook -> AppsFlyer
        AVGPTracking appsFlyerLogger = new AppsFlyerLoggerImpl(context);
        // The AppsFlyer logger is built first so that each setNextLogger call links to a logger
        // that already exists.
        AVGPTracking facebookLogger = new FacebookLoggerImpl(context);
        facebookLogger.setNextLogger(appsFlyerLogger);
        AVGPTracking firebaseLogger = new FirebaseLoggerImpl(context);
        firebaseLogger.setNextLogger(facebookLogger);

        loggerChain = firebaseLogger;
    }

    public void logEvent(String eventName, Bundle bundle) {
        // The bundle may be null, which is how logSingleEvent calls it.
        loggerChain.event(eventName, bundle);
    }

    public void logSingleEvent(String eventName) {
        // Sends the name with no parameters. The AppsFlyer logger turns the null bundle into an
        // empty map.
        logEvent(eventName, null);
    }

    public void logPurchase(int revenue){
        Utils.log(""+revenue);
        loggerChain.purchase(revenue);
        // Every purchase also runs the user-purchase hooks, setting the "PU" marker and writing a
        // second debug line.
        logUserHadPurchase();
    }

    public void logUserHadPurchase() {
        Utils.log();
        loggerChain.userHadPurchase();
    }

    public void logCreatedCharacter() {
        Utils.log();
        loggerChain.createdCharacter();

    }

    public void logSignUpSuccess(String method) {
        Utils.log();
        loggerChain.signUpSuccess(method);
    }

    public void logLevelUp(long level) {
        // The level is converted to a string only for the debug line; the chain receives the
        // original long.
        Utils.log(level + "");
        loggerChain.levelUp(level);
    }

    public void logUnlockAchievement(int achievementId) {
        Utils.log(achievementId + "");
        loggerChain.unlockAchievement(achievementId);
    }

    public void logDownloadResourceSuccess() {
        Utils.log();
        loggerChain.downloadResourceSuccess();
    }

    public void logStartTutorial() {
        Utils.log();
        loggerChain.startTutorial();
    }

    public void logEndTutorial() {
        Utils.log();
        loggerChain.endTutorial();
    }

    public void logDownloadResourcePercent(int percent) {
        Utils.log(percent + "");
        loggerChain.downloadResourcePercent(percent);
    }

    public void logStartDownloadResource() {
        Utils.log();
        loggerChain.startDownloadResource();
    }

    public void logStartExtractResource() {
        Utils.log();
        loggerChain.startExtractResource();
    }


    public void logExtractResourceSuccess() {
        Utils.log();
        loggerChain.extractResourceSuccess();
    }

    public void logExtractResourceFail() {
        Utils.log();
        loggerChain.extractResourceFail();
    }


    public void logLoginButtonClick(String buttonText) {
        // The button text is both logged here and used by each platform logger as the event name.
        Utils.log(buttonText);
        loggerChain.loginButtonClick(buttonText);
    }

    public void logRegisterButtonClick() {
        Utils.log();
        loggerChain.registerButtonClick();
    }


    public void logDownloadResourceFail() {
        Utils.log();
        loggerChain.downloadResourceFail();
    }

    public void logOpenLoginScreen() {
        Utils.log();
        loggerChain.openLoginScreen();
    }

    public void logOpenPaymentScreen() {
        Utils.log();
        loggerChain.openPaymentScreen();
    }

    public void logLoginSuccess() {
        Utils.log();
        loggerChain.loginSuccess();
    }
}
