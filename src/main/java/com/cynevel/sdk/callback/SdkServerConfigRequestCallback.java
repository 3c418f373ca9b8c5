package com.cynevel.sdk.callback;

import com.cynevel.sdk.vo.VoSdkServerConfig;

/**
 * Receives the SDK part of the server config once DataConfigLoader has loaded it.
 */
public interface SdkServerConfigRequestCallback {
    /**
     * Called only after a code 2000 answer, never when the request fails.
     */
    void onCallback(VoSdkServerConfig vo);
}
