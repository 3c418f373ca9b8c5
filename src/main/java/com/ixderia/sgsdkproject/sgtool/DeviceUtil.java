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
public class DeviceUtil {

    public static String getChannel(Context context) {
        return getAppMetaData(context, "SG_CHANNEL");
    }

    public static String getAppKey(Context context) {
        return getAppMetaData(context, "SG_APPKEY");
    }

    public static String getAppToken(Context context) {
        return getAppMetaData(context, "SG_APPTOKEN");
    }

    public static String getUmengChannel(Context context) {
        return getAppMetaData(context, "UMENG_CHANNEL");
    }

    /** The application meta-data value as a string, or null when absent or unreadable. */
    public static String getAppMetaData(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            SGLog.e("getAppMetaData", e.toString());
        }
        return null;
    }

    public static boolean isNetWorkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIMEI(Context context) {
        return telephonyOrDeviceId(context, TelephonyManager::getDeviceId);
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImsi(Context context) {
        return telephonyOrDeviceId(context, TelephonyManager::getSubscriberId);
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getICCID(Context context) {
        return telephonyOrDeviceId(context, TelephonyManager::getSimSerialNumber);
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getNativePhoneNumber(Context context) {
        return telephonyOrDeviceId(context, TelephonyManager::getLine1Number);
    }

    /** A stable token for this device and model: MD5 of the IMEI (or device id) and the model. */
    public static String getPhoneToken(Context context) {
        return MD5Utils.getMD5String(getIMEI(context) + getModel());
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getSDKVersion(Context context) {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** Width x height in pixels, such as "1080x1920". */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    private interface TelephonyRead {
        String read(TelephonyManager telephony);
    }

    /** The value the phone gives, or the device id when it has none or the system refuses. */
    private static String telephonyOrDeviceId(Context context, TelephonyRead read) {
        try {
            String value = read.read((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (Exception e) {
            SGLog.d("DeviceUtil", "refused: " + e.getMessage());
        }
        return getDeviceId(context);
    }

    @SuppressLint("HardwareIds")
    private static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
