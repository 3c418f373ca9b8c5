/*
 * Wraps android.util.Log under one shared tag, with a static switch gating the plain methods. The
 * print_ methods ignore the switch, so failures logged with print_w, such as those in
 * DataConfigLoader, appear even when debug mode is off.
 */
package com.cynevel.sdk.utils;

import android.util.Log;

/**
 * SDK log: d, i, w and v write only in debug mode, the print_ methods always write. The variants
 * with an Object tag log under that object's class name.
 */
public class SGDebug {
    private static final String TAG = "SGSDK";
    /**
     * Off by default, so d, i, w and v write nothing until setDebugMode(true); the flag is
     * process-wide and not synchronized.
     */
    private static boolean isDebug = false;

    public static void setDebugMode(boolean debug) {
        isDebug = debug;
    }

    /**
     * Example: w(loader, "x") with a DataConfigLoader instance logs under the tag
     * "DataConfigLoader"; a null object falls back to SGSDK.
     */
    private static String tag(Object obj) {
        return obj == null ? TAG : obj.getClass().getSimpleName();
    }

    public static void d(String msg) {
        if (isDebug) Log.d(TAG, msg);
    }

    public static void d(Object obj, String msg) {
        if (isDebug) Log.d(tag(obj), msg);
    }

    public static void i(String msg) {
        if (isDebug) Log.i(TAG, msg);
    }

    public static void i(Object obj, String msg) {
        if (isDebug) Log.i(tag(obj), msg);
    }

    public static void w(String msg) {
        if (isDebug) Log.w(TAG, msg);
    }

    public static void w(Object obj, String msg) {
        if (isDebug) Log.w(tag(obj), msg);
    }

    public static void v(String msg) {
        if (isDebug) Log.v(TAG, msg);
    }

    public static void v(Object obj, String msg) {
        if (isDebug) Log.v(tag(obj), msg);
    }

    /**
     * From here on the methods ignore isDebug; only print_i and print_w also take a tag object.
     */
    public static void print_d(String msg) {
        Log.d(TAG, msg);
    }

    public static void print_i(String msg) {
        Log.i(TAG, msg);
    }

    public static void print_i(Object obj, String msg) {
        Log.i(tag(obj), msg);
    }

    public static void print_w(String msg) {
        Log.w(TAG, msg);
    }

    public static void print_w(Object obj, String msg) {
        Log.w(tag(obj), msg);
    }

    public static void print_e(String msg) {
        Log.e(TAG, msg);
    }

    public static void print_v(String msg) {
        Log.v(TAG, msg);
    }
}
