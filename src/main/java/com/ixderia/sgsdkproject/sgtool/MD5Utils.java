/*
 * Produces lowercase 32-character hex MD5 digests. The keyed form hashes the map's values in
 * ascending key order, followed by the key.
 */
package com.ixderia.sgsdkproject.sgtool;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils
{
    public static String getMD5String(String text)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest)
            {
                // Masking with 0xff turns the signed byte into 0 to 255, so -1 prints as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            return "";
        }
    }

    public static String getMD5WithKey(SGTreeMap map, String key)
    {
        StringBuilder sb = new StringBuilder();
        // Only the values are used, in TreeMap key order. Example: {a=1, b=2} with key "k" hashes
        // "12k".
        for (String value : map.values())
        {
            // Null values add nothing.
            sb.append(value == null ? "" : value);
        }
        return getMD5String(sb.append(key).toString());
    }
}
