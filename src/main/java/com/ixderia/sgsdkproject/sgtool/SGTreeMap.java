/*
 * String map kept in ascending key order. putString stores a null value as "".
 */
package com.ixderia.sgsdkproject.sgtool;

import java.util.TreeMap;

public class SGTreeMap extends TreeMap<String, String>
{
    public void putString(String key, String value)
    {
        put(key, value == null ? "" : value);
    }
}
