/*
 * Stand-in for the Umeng push agent (outside code that no registry serves). Registration answers
 * at once with a device token made once per app install; app starts are counted.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    public String deviceToken;
    public int appStartCount;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void register(IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("umeng-standin", Context.MODE_PRIVATE);
        deviceToken = prefs.getString("device_token", null);
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", deviceToken).apply();
        }
        callback.onSuccess(deviceToken);
    }

    public void onAppStart() {
        appStartCount++;
    }
}
