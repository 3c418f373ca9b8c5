package com.ixderia.analytics.manager;

import android.content.Context;

/**
 * The analytics SDK's application context and the stored offset between server and device time.
 */
public class AppTools {
    private static final String PREFS = "sg_analytics";
    private static final String KEY_TIME_INTERVAL = "time_interval";
    private static Context sAppContext;

    public static void init(Context context) {
        // Keeps the application context, not the activity, so this static field does not hold on
        // to the activity.
        sAppContext = context.getApplicationContext();
    }

    /** Null until an analytics agent has been started. */
    public static Context getAppContext() {
        return sAppContext;
    }

    /** Server time minus device time in milliseconds, 0 until a server answer gave the time. */
    public static long getTimeInterval(Context context) {
        // Add this to System.currentTimeMillis() to estimate server time. Example: server 1000500
        // and device 1000000 store 500.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_TIME_INTERVAL, 0);
    }

    public static void setTimeInterval(Context context, long interval) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_TIME_INTERVAL, interval).apply();
    }
}
