/*
 * One call, init, taking no arguments; PushProxy invokes it on each of its own init calls.
 */
package com.cynevel.sdk.plugin.push;

import com.cynevel.sdk.plugin.IPlugin;

/**
 * Push plugin contract (301).
 */
public interface IPushPlugin extends IPlugin {
    void init();
}
