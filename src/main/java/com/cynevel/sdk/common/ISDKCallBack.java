package com.cynevel.sdk.common;

/**
 * Result of a plugin request that carries data back, such as the unknown-pay check.
 */
public interface ISDKCallBack {
    /**
     * The keys in data are set by the plugin that answers.
     */
    void onCallBack(boolean isSuccess, DataBundle data);
}
