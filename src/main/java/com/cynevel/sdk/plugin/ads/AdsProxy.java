/*
 * Forwards every ad request from the game to an ads plugin loaded on demand through PluginFactory,
 * so callers only ever hold this one shared instance. The plugin is obtained by initAdsConfig or
 * init. Until one of them finds a plugin, every other method does nothing, isReady returns false
 * and getSplashClass returns null. init then runs the plugin's own initialization, guarded so it
 * happens at most once.
 */
package com.cynevel.sdk.plugin.ads;

import android.app.Activity;

import com.cynevel.sdk.constants.Constants;
import com.cynevel.sdk.plugin.PluginFactory;

public class AdsProxy {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share mAdsPlugin and isInitAds.
     */
    private static AdsProxy mAdsProxy = new AdsProxy();
    private IAdsPlugin mAdsPlugin;
    /**
     * Set only after the plugin's initAds returns and never reset, so later init or initAds calls
     * on this instance are ignored.
     */
    private boolean isInitAds = false;

    private AdsProxy() {

    }

    public static AdsProxy getInstance() {
        return mAdsProxy;
    }


    public void initAdsConfig(Activity activity){
        // Loads the plugin only when none is held yet; if PluginFactory gives back null, the next
        // call to this method or to init tries again.
        if (mAdsPlugin == null) {
            mAdsPlugin = (IAdsPlugin) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_ADS);
        }
        if (mAdsPlugin != null) {
            // Unlike initAds, this has no guard flag, so the plugin receives every call.
            mAdsPlugin.initAdsConfig(activity);
        }
    }

    /**
     * 启动页需要配置
     */
    public Class<?> getSplashClass() {
        if(mAdsPlugin != null) {
            return mAdsPlugin.getSplashClass();
        }else{
            return null;
        }
    }

    public void init(Activity activity) {
        if (mAdsPlugin == null) {
            mAdsPlugin = (IAdsPlugin) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_ADS);
        }
        initAds(activity);
    }

    public void initAds(Activity activity) {
        if (mAdsPlugin != null && !isInitAds) {
            mAdsPlugin.initAds(activity);
            isInitAds = true;
        }
    }

    public void updateShowActivity(Activity activity) {
        if (mAdsPlugin != null) {
            mAdsPlugin.updateShowActivity(activity);
        }
    }

    public void showWithScene(String scene) {
        if (mAdsPlugin != null) {
            mAdsPlugin.showWithScene(scene);
        }
    }

    public void showWithScene(String scene, ISGAdsCallback callback) {
        if (mAdsPlugin != null) {
            mAdsPlugin.showWithScene(scene, callback);
        }
    }

    public void hideWithScene(String scene) {
        if (mAdsPlugin != null) {
            mAdsPlugin.hideWithScene(scene);
        }
    }

    public void setAdsCallback(ISGAdsCallback callback) {
        if (mAdsPlugin != null) {
            mAdsPlugin.setAdsCallback(callback);
        }
    }


    public boolean isReady(String scene) {
        if (mAdsPlugin != null) {
            return mAdsPlugin.isReady(scene);
        }
        return false;
    }

    public void showNativeAds(String scene, ISGNativeAdsListener listener) {
        if (mAdsPlugin != null) {
            mAdsPlugin.showNativeAds(scene, listener);
        }
    }

    public void onNativeAdsExposure() {
        if (mAdsPlugin != null) {
            mAdsPlugin.onNativeAdsExposure();
        }
    }

    public void onNativeAdsClick() {
        if (mAdsPlugin != null) {
            mAdsPlugin.onNativeAdsClick();
        }
    }
}
