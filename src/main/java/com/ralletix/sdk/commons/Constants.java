package com.ralletix.sdk.commons;

/**
 * The SDK's settings: VGPInitProvider fills them from the resources and the stored attribution at
 * start, and the server info answer replaces API_URL.
 */
public class Constants {
    /** Retrofit's base URL; it must end with "/". */
    public static String API_URL = "https://api.vgp.example/";
    /**
     * Empty until filled at start, so code that runs earlier sees the blanks.
     */
    public static String GAME_ID = "";
    public static String APP_TOKEN = "";
    public static String LANG = "";
    public static String SERVER_SETTING_HOST = "";
    public static String SERVER_SETTING_URL = "";
    public static String APPSFLYER_ID = "";
    public static String MEDIA_SOURCE = "";
    public static String CAMPAIGN = "";
    public static boolean SIGNED_IN = false;

    /**
     * These are stored preference keys; renaming one loses the value saved under the old name.
     */
    public static final String MEDIA_SOURCE_KEY = "vgp_media_source";
    public static final String CAMPAIGN_KEY = "vgp_campaign";
    public static final String FIREBASE_TOKEN = "vgp_firebase_token";
    public static final String APP_START_TIME_KEY = "vgp_app_start_time";
}
