/*
 * Stand-in for the ReYun game statistics SDK (outside code that no registry serves). It keeps
 * every call it is given, as text, in events for its callers to read.
 */
package com.reyun.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReYunGame {
    public enum Gender { M, F, O }

    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private static String appKey;

    public static void init(Context context, String key, String channel) {
        appKey = key;
        events.add("init " + key + " " + channel);
    }

    public static void setRegister(String accountId, String accountType, Gender gender, String age, String serverId, String accountName) {
        record("register " + accountId + " " + accountType + " " + gender + " " + age + " " + serverId + " " + accountName);
    }

    public static void setLogin(String accountId, int level, String serverId, String accountName, Gender gender, String age) {
        record("login " + accountId + " " + level + " " + serverId + " " + accountName + " " + gender + " " + age);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount,
                                  float virtualCoinAmount, String iapName, long iapAmount, int level) {
        record("payment " + transactionId + " " + paymentType + " " + currencyType + " " + currencyAmount + " "
                + virtualCoinAmount + " " + iapName + " " + iapAmount + " " + level);
    }

    public static void exitSdk() {
        record("exit");
        appKey = null;
    }

    /** Events before init are dropped, as the SDK drops them. */
    private static void record(String event) {
        if (appKey != null) {
            events.add(event);
        }
    }
}
