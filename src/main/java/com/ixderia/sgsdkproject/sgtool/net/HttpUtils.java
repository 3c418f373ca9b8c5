/*
 * Encodes a map as an x-www-form-urlencoded string in the map's iteration order.
 */
package com.ixderia.sgsdkproject.sgtool.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils
{
    public static String format(Map<String, String> params)
    {
        StringBuilder sb = new StringBuilder();
        try
        {
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                if (sb.length() > 0)
                {
                    sb.append('&');
                }
                // Null values become empty, so {a=null, b="x y"} encodes as "a=&b=x+y".
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        catch (UnsupportedEncodingException e)
        {
            // Java requires UTF-8 support, so this path is not reached.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
