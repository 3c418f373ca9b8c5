package com.cynevel.sdk.game.channel;

/**
 * Result of the platform login request: the login data on success, a hint text either way.
 */
public interface ISGLoginCallback {
    /**
     * Read data only when isSuccess is true; hintInfo comes either way.
     */
    void onCallback(boolean isSuccess, VoSGLoginData data, String hintInfo);
}
