/*
 * Stand-in for the AppsFlyer SDK (an ad attribution service, not rebuilt here). It keeps the
 * listener it is started with and every event it is given, and makes a device id once.
 */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    public AppsFlyerConversionListener conversionListener;
    public boolean tracking;
    /** "name values" of every event, oldest first. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /** A random id made on first use and kept in the app's preferences. */
    public String getAppsFlyerUID(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("appsflyer-standin", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID().getMostSignificantBits();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        conversionListener = listener;
        return this;
    }

    public void startTracking(Context context) {
        tracking = true;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(eventName + " " + eventValues);
    }
}
