/*
 * Thin wrapper over android.util.Log. The one-argument e logs under the tag "SGTool".
 */
package com.ixderia.sgsdkproject.sgtool;

import android.util.Log;

public class SGLog
{
    private static final String TAG = "SGTool";

    public static void d(String tag, String msg)
    {
        Log.d(tag, msg);
    }

    public static void e(String msg)
    {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg)
    {
        // A null message is logged as "null".
        Log.e(tag, String.valueOf(msg));
    }
}
