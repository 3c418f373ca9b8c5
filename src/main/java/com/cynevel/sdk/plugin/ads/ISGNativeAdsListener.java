package com.cynevel.sdk.plugin.ads;

/**
 * Told whether a native ad of a scene could be shown.
 */
public interface ISGNativeAdsListener {
    /**
     * Answers a showNativeAds call; false means no native ad was shown.
     */
    void onNativeAdsResult(boolean isSuccess, String scene);
}
