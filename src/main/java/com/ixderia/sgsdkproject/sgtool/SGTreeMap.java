package com.ixderia.sgsdkproject.sgtool;

import java.util.TreeMap;

/**
 * Request parameters kept in key order, as the MD5 signature needs them.
 */
public class SGTreeMap extends TreeMap<String, String> {

    /** Puts the value, with null stored as an empty string. */
    public void putString(String key, String value) {
        put(key, value == null ? "" : value);
    }
}
