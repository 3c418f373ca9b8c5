/*
 * Reads SIM and carrier details from the system TelephonyManager and turns them into short
 * strings, booleans or raw state codes. To detect the carrier, the code matches the start of the
 * subscriber ID against three fixed prefix lists. A match yields the "chinamobile", "chinaunicom"
 * or "chinatele" constant, and anything else yields "unknown". Each method looks up the
 * TelephonyManager itself and keeps no state between calls. The catch blocks turn a failing
 * telephony call into a default value rather than letting it propagate.
 */
package com.ixderia.sgsdkproject.sgtool;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

public class SGOperator
{
    private static final String TAG = "SGOperator";
    public static final String OPERATOR_MM = "mm";
    public static final String OPERATOR_YD = "chinamobile";
    public static final String OPERATOR_LT = "chinaunicom";
    public static final String OPERATOR_DX = "chinatele";
    public static final String OPERATOR_nj = "nj";
    /**
     * Compared directly with getSimState(). 5 is the value of TelephonyManager.SIM_STATE_READY, so
     * isSimCardReady reports true only for a ready SIM.
     */
    public static final int PAY_SIMOK = 5;
    
    /**
     * Overload for an Application. Its body matches the Context overload below line for line, so a
     * prefix added to one list has to be added in both places.
     */
    public static String getOperator(Application app)
    {
        // Stays "unknown" when the subscriber ID is null, when it matches none of the prefixes, or
        // when the lookup throws.
        String ret = "unknown"; 
        try
        {
            TelephonyManager telephonyManager = (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE); 
            String imsi = telephonyManager.getSubscriberId();
            if (imsi == null)
            {
                return ret;
            }
            // The branches are tested in order and the first match wins. For example, an ID
            // beginning "46002" returns "chinamobile". An ID beginning "46011" fails the first two
            // lists and returns "chinatele".
            if (imsi.startsWith("46000") 
                    || imsi.startsWith("46002") 
                    || imsi.startsWith("46007") 
                    || imsi.startsWith("46008")
                    || imsi.startsWith("46010")
                    || imsi.startsWith("46020")) 
            {
                ret = OPERATOR_YD;
            }
            else if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009"))
            {
                ret = OPERATOR_LT;
            }
            else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011"))
            {
                ret = OPERATOR_DX;
            }
        }
        catch (Exception e)
        {
            // Failures are logged only with the exception message, and the method still returns
            // the current value of ret.
            SGLog.e(TAG, "getOperator Exception: " + e.getMessage());
        }
    
        return ret; 
    }
    
    /**
     * Returns the raw getSimState() code, or -1 if that call throws. A null service from
     * getSystemService fails inside the try and so also gives -1.
     */
    public static int getSIMStatus(Context app)
    {
        TelephonyManager telephonyManager = (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE); 
        try
        {
            return telephonyManager.getSimState();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return -1;
    }
    
    /**
     * Same prefix mapping as the Application overload, for callers holding any Context, such as
     * SGTaskCheakUpdate.
     */
    public static String getOperator(Context app)
    {
        String ret = "unknown"; 
        try
        {
            TelephonyManager telephonyManager = (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE); 
            String imsi = telephonyManager.getSubscriberId();
            if (imsi == null)
            {
                return ret;
            }
            if (imsi.startsWith("46000") 
                    || imsi.startsWith("46002") 
                    || imsi.startsWith("46007") 
                    || imsi.startsWith("46008")
                    || imsi.startsWith("46010")
                    || imsi.startsWith("46020")) 
            {
                ret = OPERATOR_YD;
            }
            else if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009"))
            {
                ret = OPERATOR_LT;
            }
            else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011"))
            {
                ret = OPERATOR_DX;
            }
        }
        catch (Exception e)
        {
            SGLog.e(TAG, "getOperator Exception: " + e.getMessage());
        }
    
        return ret; 
    }
    
    /**
     * Returns "" only when the lookup throws. Otherwise it returns whatever
     * getDeviceSoftwareVersion reports, which can itself be null when the platform has no value.
     */
    public static String getDeviceSoftVersion(Context context)
    {
        String version = "";
        try
        {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            version = telephonyManager.getDeviceSoftwareVersion();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return version;
    }
    
    /**
     * True only when the SIM state equals PAY_SIMOK. Any exception, including a missing service,
     * leaves the result false.
     */
    public static boolean isSimCardReady(Context app)
    {
        boolean ret = false; 
        try
        {
            TelephonyManager telephonyManager = (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE); 
            if (PAY_SIMOK == telephonyManager.getSimState())
            {
                ret = true;
            }
        }
        catch (Exception e)
        {
        }
        
        return ret; 
    }
    
    public static String getSIMCardState(Context context)
    {
        // The result starts as the label for an unknown state and is replaced by the switch below.
        String result = "未知状态";
        // 0 is TelephonyManager.SIM_STATE_UNKNOWN. If getSimState throws, the status stays 0 and
        // the switch picks the unknown label again.
        int status = 0;
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        try
        {
            status = tm.getSimState();
        }catch(Exception e)
        {
            SGLog.e(TAG, e.getMessage());
        }
        
        switch (status)
        {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = "未知状态";
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                result = "无卡";
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                result = "需要PUK解锁";
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                result = "需要PIN解锁";
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                 result = "需要NetworkPIN解锁";
                 break;
            case TelephonyManager.SIM_STATE_READY:
                result = "正常";
                break;
            // States with no case of their own keep the initial unknown label.
            default:
                break;
        }

        return result;
    }
}
