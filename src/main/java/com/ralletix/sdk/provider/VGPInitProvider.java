/*
 * Runs SDK startup from a ContentProvider's onCreate, which Android calls when the app process
 * starts, before Application.onCreate. It copies resource strings and stored preferences into
 * static fields of Constants and AVGPTracking, which other SDK code reads. It then starts the
 * server and payment settings request and registers an AppsFlyer listener whose callbacks
 * overwrite and persist the media source and campaign. Last, it records the start time and creates
 * the notification channel that push notifications post to. The query, insert, update, delete and
 * getType overrides return null or 0, so the provider serves no data.
 */
package com.ralletix.sdk.provider;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.ralletix.sdk.R;
import com.ralletix.sdk.commons.Constants;
import com.ralletix.sdk.commons.PreferenceUtils;
import com.ralletix.sdk.commons.SDKData;
import com.ralletix.sdk.commons.Utils;
import com.ralletix.sdk.network.SDKSettingService;
import com.ralletix.sdk.network.response.APIResponse;
import com.ralletix.sdk.tracking.AVGPTracking;

import java.util.Map;

public final class VGPInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // The context is stored before anything else because every later step, including the
        // listener callbacks and createNotificationChannel, reads the field.
        SDKData.getInstance().setContext(getContext());
        context = getContext();

        Constants.GAME_ID = context.getResources().getString(R.string.game_id);
        Constants.APP_TOKEN = context.getResources().getString(R.string.app_token);
        Constants.LANG = context.getResources().getString(R.string.vgp_sdk_language);
        //config server
        Constants.SERVER_SETTING_HOST = context.getResources().getString(R.string.vgp_sdk_server_setting_domain);
        Constants.APPSFLYER_ID = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        // With host "H" and game id "G", this gives "H/G/6/config".
        Constants.SERVER_SETTING_URL = String.format("%s/%s/%s/config", Constants.SERVER_SETTING_HOST, Constants.GAME_ID, 6);
        // Later tracking calls measure their delta time from this moment.
        AVGPTracking.LAUNCH_TIME = System.currentTimeMillis();
        // Both flags default to true when no preference is stored, so a fresh install counts as
        // first time; AVGPTracking's success methods later store false.
        AVGPTracking.IS_FIRST_TIME_RESOURCE_DOWNLOAD = PreferenceUtils.getBoolean(context, AVGPTracking.FIRST_TIME_DOWNLOAD_RESOURCE, true);
        AVGPTracking.IS_FIRST_TIME_RESOURCE_EXTRACT = PreferenceUtils.getBoolean(context, AVGPTracking.FIRST_TIME_EXTRACT_RESOURCE, true);

        // Attribution saved on an earlier run is restored first, so it is available before the
        // AppsFlyer callbacks below deliver new values.
        Constants.MEDIA_SOURCE = PreferenceUtils.getString(context, Constants.MEDIA_SOURCE_KEY);
        Constants.CAMPAIGN = PreferenceUtils.getString(context, Constants.CAMPAIGN_KEY);

        String firebaseToken = PreferenceUtils.getString(context, Constants.FIREBASE_TOKEN);

        Utils.log(Constants.FIREBASE_TOKEN, firebaseToken);

        // If the package lookup fails, VERSION_CODE keeps its previous value, which is 0 on a
        // fresh process.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            AVGPTracking.VERSION_CODE = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // These callbacks only log the outcome; none of them changes state here.
        SDKSettingService.initServerAndPaymentSetting(new SDKSettingService.ServiceCallBack() {
            @Override
            public void successful(APIResponse response) {
                Utils.log(Constants.SERVER_SETTING_URL);
            }

            @Override
            public void failure(String msg) {
                Utils.log(msg);
            }

            @Override
            public void error(Throwable e) {
                Utils.log(e.getMessage());
            }
        });

        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Values arrive as Object, so toString is used; an absent key leaves both the
                // current and the stored value unchanged.
                if(conversionData.get("media_source") != null){
                    Constants.MEDIA_SOURCE = conversionData.get("media_source").toString();
                    PreferenceUtils.storeString(context,Constants.MEDIA_SOURCE_KEY, Constants.MEDIA_SOURCE);
                }
                if(conversionData.get("campaign") != null){
                    Constants.CAMPAIGN = conversionData.get("campaign").toString();
                    PreferenceUtils.storeString(context,Constants.CAMPAIGN_KEY, Constants.CAMPAIGN);
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Utils.log("error getting conversion data: " + errorMessage );
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                // Same update as in onConversionDataSuccess, but this map's values are already
                // Strings.
                if(conversionData.get("media_source") != null){
                    Constants.MEDIA_SOURCE = conversionData.get("media_source");
                    PreferenceUtils.storeString(context,Constants.MEDIA_SOURCE_KEY, Constants.MEDIA_SOURCE);
                }
                if(conversionData.get("campaign") != null){
                    Constants.CAMPAIGN = conversionData.get("campaign");
                    PreferenceUtils.storeString(context,Constants.CAMPAIGN_KEY, Constants.CAMPAIGN);
                }

            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Utils.log("error onAttributionFailure : " + errorMessage );
            }
        };

        // init receives the listener before startTracking begins tracking.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionDataListener, context);
        AppsFlyerLib.getInstance().startTracking(context);

        // The time is stored as a millisecond count written as a decimal string.
        PreferenceUtils.storeString(context, Constants.APP_START_TIME_KEY, Long.toString(System.currentTimeMillis()));
        createNotificationChannel();
        return false;
    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    /**
     * Uses channel id "1", the same id VGPMessagingService passes to its notification builder. The
     * && checks the SDK level first, so getNotificationChannel, which only exists from Android O,
     * is never called on older versions. An existing channel is left unchanged, so repeated
     * launches do not recreate it.
     */
    private void createNotificationChannel() {
        CharSequence name = context.getString(R.string.com_ralletix_information);
        String channelId = "1";
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(channelId) == null) {
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);

            mChannel.setLightColor(Color.GREEN);

            mChannel.enableVibration(true);

            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Set once in onCreate; the AppsFlyer listener and createNotificationChannel both use it
     * later.
     */
    private Context context;
}
