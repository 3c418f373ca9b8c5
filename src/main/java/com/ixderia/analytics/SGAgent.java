/*
 * Each public method builds an OperateData of string values and passes it through onEvent. All
 * state is static and shared by every caller. isInit gates reporting, while isQP and isOnlineGame
 * are added to each reported event. resumeTime pairs each onResume with the next onPause.
 */
package com.ixderia.analytics;

import android.app.Activity;

import com.ixderia.analytics.manager.AppTools;
import com.ixderia.analytics.manager.HandleAction;
import com.ixderia.analytics.model.EventDrive;
import com.ixderia.analytics.model.OperateData;

/**
 * The platform analytics agent. Every call becomes an EventDrive handed to HandleAction; calls
 * made before initSdk or after exitSdk report nothing.
 */
public class SGAgent {
    private static boolean isInit = false;
    private static boolean isQP = false;
    private static boolean isOnlineGame = false;
    private static long resumeTime = 0;

    public static void initSdk(Activity activity, boolean onlineGame) {
        AppTools.init(activity);
        isOnlineGame = onlineGame;
        // The flag is set before onEvent so that the sdk_init event itself gets past the isInit
        // check.
        isInit = true;
        onEvent("sdk_init", new OperateData());
    }

    public static void setQP(boolean qp) {
        isQP = qp;
    }

    public static void onResume(Activity activity) {
        resumeTime = System.currentTimeMillis();
    }

    /** Reports the time since the last onResume as one session. */
    public static void onPause(Activity activity) {
        // A resumeTime of 0 means no onResume since the last pause, so a second onPause reports
        // nothing. Example: onResume at 1000 ms and onPause at 61000 ms report duration "60000".
        if (resumeTime > 0) {
            OperateData data = new OperateData();
            data.put("duration", String.valueOf(System.currentTimeMillis() - resumeTime));
            onEvent("session", data);
            resumeTime = 0;
        }
    }

    public static void exitSdk() {
        // The exit event goes out before isInit is cleared; in the reverse order it would be
        // dropped.
        onEvent("sdk_exit", new OperateData());
        isInit = false;
    }

    public static void reportServerException(String url, String msg) {
        OperateData data = new OperateData();
        data.put("url", url);
        // String.valueOf turns a null msg into "null", while url is stored exactly as given.
        data.put("msg", String.valueOf(msg));
        onEvent("server_exception", data);
    }

    public static void onPayBeginEvent(String productId, String payType) {
        onEvent("pay_begin", payData(productId, payType));
    }

    public static void onPaySuccEvent(int price, String productId, String payType) {
        OperateData data = payData(productId, payType);
        data.put("price", String.valueOf(price));
        onEvent("pay_success", data);
    }

    /** status 1 paid, 2 failed, 3 cancelled. */
    public static void onPayEndEvent(int status, String productId, String payType) {
        OperateData data = payData(productId, payType);
        data.put("status", String.valueOf(status));
        onEvent("pay_end", data);
    }

    private static OperateData payData(String productId, String payType) {
        OperateData data = new OperateData();
        data.put("product_id", productId);
        data.put("pay_type", payType);
        return data;
    }

    private static void onEvent(String name, OperateData data) {
        if (!isInit) {
            return;
        }
        // These two keys are written last, so they overwrite any same-named values the caller put
        // in data.
        data.put("qp", String.valueOf(isQP));
        data.put("online", String.valueOf(isOnlineGame));
        new EventDrive(name, HandleAction.getInstance()).onEvent(data);
    }
}
