/*
 * Stand-in for AppsFlyer's event parameter names (an ad attribution service, not rebuilt here).
 */
package com.appsflyer;

public class AFInAppEventParameterName {
    public static final String LEVEL = "af_level";
    public static final String ACHIEVEMENT_ID = "af_achievement_id";
    public static final String REVENUE = "af_revenue";
    public static final String CURRENCY = "af_currency";
}
