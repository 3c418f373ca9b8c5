package com.cynevel.sdk.common;

import java.util.HashMap;

/**
 * Named values passed between the SDK and a plugin.
 */
public class DataBundle extends HashMap<String, Object> {
}
