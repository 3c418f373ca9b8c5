/*
 * Keeps one static Handler on the main looper; init rebinds it through the activity, and
 * postDelayed creates one lazily when init has not run, so posting works either way.
 */
package com.cynevel.sdk.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * One main-thread handler for the SDK's delayed work.
 */
public class HandlerUtils {
    private static Handler mHandler;

    public static void init(Activity activity) {
        mHandler = new Handler(activity.getMainLooper());
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.postDelayed(runnable, delayMillis);
    }
}
