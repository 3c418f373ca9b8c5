/*
 * Every identifier getter funnels through telephonyOrDeviceId, which picks one TelephonyManager
 * query by a private int code. Every meta-data getter funnels through getAppMetaData.
 */
package com.ixderia.sgsdkproject.sgtool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * Device and app facts the SDK reports: the app's identity from its meta-data, network state,
 * the phone's identifiers (the device id stands in for any the system refuses) and its hardware.
 */
public class DeviceUtil
{
    /**
     * These codes only choose the telephony query. Any value other than the first three falls to
     * the phone-number branch.
     */
    private static final int IMEI = 0;
    private static final int IMSI = 1;
    private static final int ICCID = 2;
    private static final int PHONE_NUMBER = 3;

    public static String getChannel(Context context)
    {
        return getAppMetaData(context, "SG_CHANNEL");
    }

    public static String getAppKey(Context context)
    {
        return getAppMetaData(context, "SG_APPKEY");
    }

    public static String getAppToken(Context context)
    {
        return getAppMetaData(context, "SG_APPTOKEN");
    }

    public static String getUmengChannel(Context context)
    {
        return getAppMetaData(context, "UMENG_CHANNEL");
    }

    /**
     * A value of any type is returned through String.valueOf, so a numeric entry 1001 comes back
     * as "1001". A missing key, missing meta-data or unknown package gives null.
     */
    public static String getAppMetaData(Context context, String key)
    {
        try
        {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null)
            {
                return String.valueOf(info.metaData.get(key));
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            SGLog.e("getAppMetaData", e.toString());
        }
        return null;
    }

    public static boolean isNetWorkConnected(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager counts as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getIMEI(Context context)
    {
        return telephonyOrDeviceId(context, IMEI);
    }

    public static String getImsi(Context context)
    {
        return telephonyOrDeviceId(context, IMSI);
    }

    public static String getICCID(Context context)
    {
        return telephonyOrDeviceId(context, ICCID);
    }

    public static String getNativePhoneNumber(Context context)
    {
        return telephonyOrDeviceId(context, PHONE_NUMBER);
    }

    /**
     * Hex MD5 of the identifier, or the device-id fallback, followed directly by Build.MODEL with
     * no separator.
     */
    public static String getPhoneToken(Context context)
    {
        return MD5Utils.getMD5String(getIMEI(context) + getModel());
    }

    public static String getVersionName(Context context)
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Falls back to "" if the package cannot be found.
            return "";
        }
    }

    public static String getSDKVersion(Context context)
    {
        // The platform API level as a decimal string, such as "30".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getModel()
    {
        return Build.MODEL;
    }

    public static String getScreenResolution(Context context)
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width and height in pixels from the current display metrics, such as "1080x2340".
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * The catch covers a SecurityException from a missing permission and a null TelephonyManager.
     * Both fall back to the device id.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    private static String telephonyOrDeviceId(Context context, int which)
    {
        try
        {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String value;
            switch (which)
            {
                case IMEI:
                    value = telephony.getDeviceId();
                    break;
                case IMSI:
                    value = telephony.getSubscriberId();
                    break;
                case ICCID:
                    value = telephony.getSimSerialNumber();
                    break;
                default:
                    value = telephony.getLine1Number();
                    break;
            }
            // A null or empty answer also falls back. Since getDeviceId never returns null, none
            // of the identifier getters return null.
            if (!TextUtils.isEmpty(value))
            {
                return value;
            }
        }
        catch (Exception e)
        {
            SGLog.d("DeviceUtil", "refused: " + e.getMessage());
        }
        return getDeviceId(context);
    }

    @SuppressLint("HardwareIds")
    private static String getDeviceId(Context context)
    {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes "".
        return id == null ? "" : id;
    }
}
