/*
 * Posts a byte array synchronously and returns the whole response body, or null on failure.
 * Because it blocks, it cannot run on Android's main thread.
 */
package com.ixderia.sgsdkproject.sgtool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SGStreamTools
{
    public static byte[] SendRequest(String url, byte[] data)
    {
        HttpURLConnection conn = null;
        try
        {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // Connect and read each time out after 30 seconds.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            try (OutputStream os = conn.getOutputStream())
            {
                // Null data throws here and is caught, returning null.
                os.write(data);
            }
            // Any status other than 200 gives null, including other 2xx codes such as 201.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                return null;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (InputStream is = conn.getInputStream())
            {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = is.read(buffer)) != -1)
                {
                    bos.write(buffer, 0, count);
                }
            }
            return bos.toByteArray();
        }
        catch (Exception e)
        {
            SGLog.e("SGStreamTools", "SendRequest: " + e);
            return null;
        }
        finally
        {
            // The connection is disconnected on every path, including the early null returns.
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }
}
