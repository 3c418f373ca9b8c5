/*
 * Stand-in for Firebase Analytics (served only by Google's own repository, not reachable here).
 * It keeps every event and user property it is given.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    /** "name params" of every event, oldest first. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, String> userProperties = new ConcurrentHashMap<>();

    public static class Param {
        public static final String SIGN_UP_METHOD = "method";
    }

    public static class Event {
        public static final String SIGN_UP = "sign_up";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }
}
