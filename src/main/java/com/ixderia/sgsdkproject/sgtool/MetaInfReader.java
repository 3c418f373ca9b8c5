/*
 * Scans the installed apk's zip entries on every call and returns the first entry name that starts
 * with the prefix. No result is cached.
 */
package com.ixderia.sgsdkproject.sgtool;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads build markers from the app's own apk: an empty entry META-INF/sgdebug_<value> sets the
 * debug flag, an entry META-INF/sgtests selects the test server.
 */
public class MetaInfReader
{
    private static final String DEBUG_PREFIX = "META-INF/sgdebug_";
    private static final String TEST_SERVER = "META-INF/sgtests";

    public static String getDebugEnable(Context context)
    {
        String entry = findEntry(context, DEBUG_PREFIX);
        // An entry "META-INF/sgdebug_true" gives "true". The result is null when no such entry
        // exists.
        return entry == null ? null : entry.substring(DEBUG_PREFIX.length());
    }

    public static boolean isTestServer(Context context)
    {
        // The lookup matches by prefix, so this is true only if the first matching entry is named
        // exactly "META-INF/sgtests".
        return TEST_SERVER.equals(findEntry(context, TEST_SERVER));
    }

    private static String findEntry(Context context, String prefix)
    {
        // Try-with-resources closes the zip on every path.
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir))
        {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements())
            {
                String name = entries.nextElement().getName();
                if (name.startsWith(prefix))
                {
                    return name;
                }
            }
        }
        catch (Exception e)
        {
            // Any failure to open or read the apk is treated as no entry.
            SGLog.d("MetaInfReader", "no apk to read: " + e.getMessage());
        }
        return null;
    }
}
