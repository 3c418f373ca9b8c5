/*
 * Stand-in for AppsFlyer's event names (an ad attribution service, not rebuilt here).
 */
package com.appsflyer;

public class AFInAppEventType {
    public static final String COMPLETE_REGISTRATION = "af_complete_registration";
    public static final String LEVEL_ACHIEVED = "af_level_achieved";
    public static final String ACHIEVEMENT_UNLOCKED = "af_achievement_unlocked";
    public static final String PURCHASE = "af_purchase";
}
