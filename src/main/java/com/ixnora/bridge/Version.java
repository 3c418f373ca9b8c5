package com.ixnora.bridge;

/**
 * 版本号定义
 *
 */
public class Version {

    /**
     * SDK 版本号
     */
    public static final String VER = "1.0.0";

}
