/*
 * Implements the application lifecycle listener. The attach and create events are only logged, and
 * the low-memory, terminate and configuration callbacks do nothing. A helper looks up the current
 * process name.
 */
package com.ixnora.bridge;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cynevel.sdk.common.IApplicationListener;
import com.cynevel.sdk.utils.SGDebug;

public class ApplicationProxy implements IApplicationListener {

    @Override
    public void onProxyAttachBaseContext(Application pApplication, Context pContext) {
        SGDebug.print_i("*********onProxyAttachBaseContext*********");
    }

    @Override
    public void onProxyCreate(Application pApplication) {
        SGDebug.print_i("*********onProxyCreate*********");

    }

    @Override
    public void onProxyLowMemory(Application pApplication) {

    }

    @Override
    public void onProxyTerminate(Application pApplication) {

    }

    @Override
    public void onProxyConfigurationChanged(Application pApplication, Configuration pNewConfig) {

    }

    @SuppressLint("NewApi")
    private String getCurProcessName(Context context) {
        try {
            int index = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == index) {
                    SGDebug.print_d("processName=" + appProcess.processName);
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SGDebug.print_e("getCurProcessName exception: " + e.getMessage());
        }
        return "";
    }
}
