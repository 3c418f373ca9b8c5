/*
 * Builds one flat string map per event and posts it through VolleyRequest. The map holds the
 * event's operate data, then its properties, then fixed fields for the event and the app. The
 * reply is parsed on the callback to refresh AppTools' time offset.
 */
package com.ixderia.analytics.manager;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ixderia.analytics.model.EventDrive;
import com.ixderia.analytics.network.VolleyCallback;
import com.ixderia.analytics.network.VolleyRequest;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.SGLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reports each analytics event to the platform's analytics endpoint. Events made before an agent
 * was started are dropped. An answer that carries the server time updates the stored time offset.
 */
public class HandleAction {
    private static final String URL_REPORT = "http://main.sdkhost.example/api.php?s=analytics/report";
    private static final HandleAction instance = new HandleAction();

    public static HandleAction getInstance() {
        return instance;
    }

    public void onEventLine(EventDrive event) {
        final Context context = AppTools.getAppContext();
        // The context is null until AppTools.init has run, which SGAgent.initSdk does.
        if (context == null) {
            return;
        }
        // This runs before getTime is read for the time parameter below.
        event.updateTime();
        Map<String, String> params = new HashMap<>();
        if (event.getOperateData() != null) {
            params.putAll(event.getOperateData());
        }
        // Properties go in after operate data, so a property wins on a shared key. The fixed keys
        // put next override both.
        if (event.getProperties() != null) {
            params.putAll(event.getProperties());
        }
        params.put("id", event.getUniqueId());
        params.put("name", event.getName());
        params.put("value", event.getValue());
        params.put("time", String.valueOf(event.getTime()));
        params.put("appkey", DeviceUtil.getAppKey(context));
        params.put("channel", DeviceUtil.getChannel(context));
        params.put("imei", DeviceUtil.getIMEI(context));
        VolleyRequest.sendPostStringRequest(context, URL_REPORT, params, new VolleyCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // optLong gives 0 when "time" is missing or not a number, so the stored offset
                    // is kept. Example: server 1000500 and device 1000000 store an offset of 500.
                    long serverTime = new JSONObject(response).optLong("time");
                    if (serverTime > 0) {
                        AppTools.setTimeInterval(context, serverTime - System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    // A reply that is not JSON lands here and leaves the offset unchanged.
                    SGLog.e("analytics answer: " + e);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                SGLog.e("analytics report failed: " + error);
            }
        });
    }
}
