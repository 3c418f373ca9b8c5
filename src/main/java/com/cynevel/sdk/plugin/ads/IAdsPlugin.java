/*
 * Ads are addressed by scene name; showWithScene has a form with a per-call callback beside the
 * one set through setAdsCallback, and native ads report exposure and click through two
 * argument-less calls.
 */
package com.cynevel.sdk.plugin.ads;

import android.app.Activity;

import com.cynevel.sdk.plugin.IPlugin;

/**
 * Ads plugin contract (601), as AdsProxy calls it.
 */
public interface IAdsPlugin extends IPlugin {
    void initAdsConfig(Activity activity);

    Class<?> getSplashClass();

    void initAds(Activity activity);

    void updateShowActivity(Activity activity);

    void showWithScene(String scene);

    void showWithScene(String scene, ISGAdsCallback callback);

    void hideWithScene(String scene);

    void setAdsCallback(ISGAdsCallback callback);

    boolean isReady(String scene);

    void showNativeAds(String scene, ISGNativeAdsListener listener);

    void onNativeAdsExposure();

    void onNativeAdsClick();
}
