/*
 * Working replacement for the SoulPermission library's permission result (no registry serves it).
 */
package com.qw.soul.permission.bean;

public class Permission {
    public final String permissionName;

    public Permission(String permissionName) {
        this.permissionName = permissionName;
    }
}
