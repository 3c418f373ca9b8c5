package com.ralletix.sdk.commons;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ralletix.sdk.model.User;

/**
 * The SDK's stored values, including the signed-in user kept as JSON for the next start's token
 * login.
 */
public class PreferenceUtils {
    private static final String PREFS = "vgp_sdk_prefs";
    private static final String USER_AUTH_INFO = "vgp_user_auth_info";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored string, or "" when none. */
    public static String getString(Context context, String key) {
        // A stored "" and no value read the same.
        return prefs(context).getString(key, "");
    }

    public static void storeString(Context context, String key, String value) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void storeBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void storeUserAuthInfo(Context context, User user) {
        // A null user is stored as "null", which reads back as null.
        storeString(context, USER_AUTH_INFO, new Gson().toJson(user));
    }

    /** The stored user, or null when none was stored or it was deleted. */
    public static User getUserAuthInfo(Context context) {
        String json = getString(context, USER_AUTH_INFO);
        // Malformed stored JSON makes Gson throw here rather than return null.
        return json.isEmpty() ? null : new Gson().fromJson(json, User.class);
    }

    public static void deleteUserAuthInfo(Context context) {
        prefs(context).edit().remove(USER_AUTH_INFO).apply();
    }
}
