/*
 * Stand-in for the game's ads plugin (601): an ad service is not rebuilt here. After initAds
 * every scene is ready; showing and hiding a scene is kept in shownScenes and told to the
 * callback.
 */
package com.standin.ads;

import android.app.Activity;

import com.cynevel.sdk.plugin.ads.IAdsPlugin;
import com.cynevel.sdk.plugin.ads.ISGAdsCallback;
import com.cynevel.sdk.plugin.ads.ISGNativeAdsListener;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdsPlugin implements IAdsPlugin {
    public int initCount;
    public final Set<String> shownScenes = new LinkedHashSet<>();
    private ISGAdsCallback callback;

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void initAdsConfig(Activity activity) {
    }

    @Override
    public Class<?> getSplashClass() {
        return null;
    }

    @Override
    public void initAds(Activity activity) {
        initCount++;
    }

    @Override
    public void updateShowActivity(Activity activity) {
    }

    @Override
    public void showWithScene(String scene) {
        showWithScene(scene, callback);
    }

    @Override
    public void showWithScene(String scene, ISGAdsCallback sceneCallback) {
        if (isReady(scene) && shownScenes.add(scene) && sceneCallback != null) {
            sceneCallback.onShow(scene);
        }
    }

    @Override
    public void hideWithScene(String scene) {
        if (shownScenes.remove(scene) && callback != null) {
            callback.onClose(scene);
        }
    }

    @Override
    public void setAdsCallback(ISGAdsCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isReady(String scene) {
        return initCount > 0;
    }

    @Override
    public void showNativeAds(String scene, ISGNativeAdsListener listener) {
        listener.onNativeAdsResult(isReady(scene), scene);
    }

    @Override
    public void onNativeAdsExposure() {
    }

    @Override
    public void onNativeAdsClick() {
    }
}
