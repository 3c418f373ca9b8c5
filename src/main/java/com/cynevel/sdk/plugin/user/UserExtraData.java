/*
 * Setters store values as given, with no checks or conversion, so string fields stay null and
 * numeric fields stay 0 until the game sets them. Nothing here ties type to the other fields or
 * checks that a level, zone id or VIP level is positive.
 */
package com.cynevel.sdk.plugin.user;

/**
 * Role data the game submits on events such as role creation, entering the game and level up.
 */
public class UserExtraData {
    /**
     * Free-form string naming the event; this class enforces no set of allowed values.
     */
    private String type;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int zoneId;
    private String zoneName;
    /**
     * Stored as given; the unit is whatever the caller passes, as nothing here converts it.
     */
    private long roleCreateTime;
    private int vipLevel;
    /**
     * Free-form string, passed through unchanged.
     */
    private String extraData;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
