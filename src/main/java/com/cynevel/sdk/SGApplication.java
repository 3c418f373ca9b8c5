package com.cynevel.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The game's Application: hands every application callback to SGProxy, which runs the listeners
 * of the application config and loads the plugin config.
 */
public class SGApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // super comes first so the base context is attached before SGProxy's listeners use this
        // Application.
        super.attachBaseContext(base);
        SGProxy.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Forwarded after super, as every callback in this class is.
        SGProxy.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SGProxy.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        SGProxy.getInstance().onAppLowMemory(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SGProxy.getInstance().onAppTerminate(this);
    }
}
