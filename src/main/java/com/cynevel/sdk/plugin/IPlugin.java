package com.cynevel.sdk.plugin;

/**
 * Common contract of the plugins PluginFactory creates.
 */
public interface IPlugin {
    /**
     * Lets a caller check a method by name before calling it on the plugin.
     */
    boolean isSupportMethod(String methodName);
}
