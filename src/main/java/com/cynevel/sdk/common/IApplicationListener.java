package com.cynevel.sdk.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application callbacks that SGProxy forwards to the listeners named in the application config.
 */
public interface IApplicationListener {
    /**
     * Runs inside the Application's attachBaseContext, before onProxyCreate and before the
     * Application's own onCreate.
     */
    void onProxyAttachBaseContext(Application pApplication, Context pContext);

    void onProxyCreate(Application pApplication);

    void onProxyLowMemory(Application pApplication);

    void onProxyTerminate(Application pApplication);

    void onProxyConfigurationChanged(Application pApplication, Configuration pNewConfig);
}
