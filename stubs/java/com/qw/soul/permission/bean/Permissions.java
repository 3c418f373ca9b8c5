/*
 * Working replacement for the SoulPermission library's permission list (no registry serves it).
 */
package com.qw.soul.permission.bean;

public class Permissions {
    private final String[] names;

    private Permissions(String[] names) {
        this.names = names;
    }

    public static Permissions build(String... names) {
        return new Permissions(names);
    }

    public String[] getPermissionNames() {
        return names;
    }
}
