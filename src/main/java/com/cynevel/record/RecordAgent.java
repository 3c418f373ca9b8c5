package com.cynevel.record;

import android.app.Activity;

import com.ixderia.analytics.manager.AppTools;
import com.ixderia.analytics.manager.HandleAction;
import com.ixderia.analytics.model.EventDrive;
import com.ixderia.analytics.model.OperateData;

/**
 * The second analytics agent: keeps the QP and online modes and records the game's launch through
 * the same reporting as SGAgent.
 */
public class RecordAgent {
    private static boolean isQP = false;
    private static boolean isOnlineGame = false;

    /**
     * Call setQP and setOnlineGame before init; the launch event reports the modes as they are at
     * this moment, and later changes are never resent.
     */
    public static void init(Activity activity) {
        AppTools.init(activity);
        OperateData data = new OperateData();
        data.put("qp", String.valueOf(isQP));
        data.put("online", String.valueOf(isOnlineGame));
        new EventDrive("launch", HandleAction.getInstance()).onEvent(data);
    }

    public static void setQP(boolean qp) {
        isQP = qp;
    }

    public static void setOnlineGame(boolean onlineGame) {
        isOnlineGame = onlineGame;
    }
}
