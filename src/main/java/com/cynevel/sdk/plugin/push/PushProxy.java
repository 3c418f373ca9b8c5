/*
 * Looks up the push plugin lazily on the first init and calls the plugin's init on every call;
 * while no plugin is found, each call repeats the lookup.
 */
package com.cynevel.sdk.plugin.push;

import com.cynevel.sdk.constants.Constants;
import com.cynevel.sdk.plugin.PluginFactory;

/**
 * Front for the push plugin (301); without one, init does nothing.
 */
public class PushProxy {
    private static final PushProxy instance = new PushProxy();
    private IPushPlugin mPushPlugin;

    private PushProxy() {
    }

    public static PushProxy getInstance() {
        return instance;
    }

    public void init() {
        if (mPushPlugin == null) {
            // The configured class must implement IPushPlugin, or this cast throws
            // ClassCastException.
            mPushPlugin = (IPushPlugin) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_PUSH);
        }
        if (mPushPlugin != null) {
            mPushPlugin.init();
        }
    }
}
