package com.ixderia.analytics.model;

import java.util.HashMap;

/**
 * The content of one analytics event, as named values that are reported with it.
 */
public class OperateData extends HashMap<String, String> {
}
