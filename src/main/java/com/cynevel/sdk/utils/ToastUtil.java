/*
 * Funnels both durations into one show method, which hands the toast to the activity's UI thread
 * when the context is an Activity and otherwise makes it on the calling thread.
 */
package com.cynevel.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cynevel.sdk.SGProxy;

/**
 * Toasts on the UI thread; the variant without a context uses SGProxy's activity and does nothing
 * before SGProxy.init.
 */
public class ToastUtil {

    public static void showLong(String msg) {
        showLong(SGProxy.getInstance().getActivity(), msg);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    private static void show(final Context context, final String msg, final int duration) {
        // A null context, such as showLong(msg) called before SGProxy has an activity, drops the
        // message silently.
        if (context == null) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        };
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(run);
        } else {
            // Runs on the calling thread, which must have a Looper for Toast.makeText, normally
            // the main thread.
            run.run();
        }
    }
}
