/*
 * Thin static pass-through to ReYunGame that holds no state of its own. The register, login,
 * payment and exit methods forward their arguments unchanged and in the same order.
 */
package com.ixderia.reyun;

import android.content.Context;

import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.reyun.sdk.ReYunGame;

/**
 * The game's ReYun statistics: starts ReYunGame with the app's ReYun key and channel from the
 * meta-data and forwards the register, login and payment events.
 */
public class SGReyunSDK {

    public static void init(Context context) {
        // The key comes from the "REYUN_APPKEY" entry and the channel from "SG_CHANNEL".
        // getAppMetaData returns null for a missing entry, and that null is passed on to
        // ReYunGame.
        ReYunGame.init(context, DeviceUtil.getAppMetaData(context, "REYUN_APPKEY"), DeviceUtil.getChannel(context));
    }

    public static void setRegister(String accountId, String accountType, ReYunGame.Gender gender, String age,
                                   String serverId, String accountName) {
        ReYunGame.setRegister(accountId, accountType, gender, age, serverId, accountName);
    }

    public static void setLogin(String accountId, int level, String serverId, String accountName,
                                ReYunGame.Gender gender, String age) {
        ReYunGame.setLogin(accountId, level, serverId, accountName, gender, age);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount,
                                  float virtualCoinAmount, String iapName, long iapAmount, int level) {
        ReYunGame.setPayment(transactionId, paymentType, currencyType, currencyAmount, virtualCoinAmount, iapName, iapAmount, level);
    }

    public static void exitSdk() {
        ReYunGame.exitSdk();
    }
}
