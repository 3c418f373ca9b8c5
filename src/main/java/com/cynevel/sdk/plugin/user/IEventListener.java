/*
 * One argument-less callback with no return value.
 */
package com.cynevel.sdk.plugin.user;

public interface IEventListener {
    void onShowSwitchLoginDialog();
}
