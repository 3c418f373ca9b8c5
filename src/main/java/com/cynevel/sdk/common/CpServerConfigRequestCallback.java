package com.cynevel.sdk.common;

import com.cynevel.sdk.utils.json.KJSONObject;

/**
 * Receives the game's (CP) part of the server config once DataConfigLoader has loaded it.
 */
public interface CpServerConfigRequestCallback {
    /**
     * Called only on a code 2000 answer; cpConfig is never null then.
     */
    void onCallback(KJSONObject cpConfig);
}
