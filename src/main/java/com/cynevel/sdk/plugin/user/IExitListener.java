/*
 * One callback that receives its exit details as a string map.
 */
package com.cynevel.sdk.plugin.user;

import java.util.Map;

public interface IExitListener {
    void onExit(Map<String, String> params);
}
