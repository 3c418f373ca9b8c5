package com.cynevel.sdk.plugin.ads;

/**
 * Told when an ad of a scene shows and when it closes.
 */
public interface ISGAdsCallback {
    /**
     * Each call carries the scene the ad was for.
     */
    void onShow(String scene);

    void onClose(String scene);
}
