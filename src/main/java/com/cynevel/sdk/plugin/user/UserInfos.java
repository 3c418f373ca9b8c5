/*
 * Mutable bean whose string fields start as empty strings rather than null, so the three getters
 * return "" until a setter runs, unless a setter is given null. nickName and avatarUrl have
 * setters but no getters and show only through toString.
 */
package com.cynevel.sdk.plugin.user;

/**
 * The logged-in user the SDK hands to the game.
 */
public class UserInfos {
    /**
     * Defaults of "" mean a freshly built instance never hands null to a caller that concatenates
     * or compares these values.
     */
    private String userId = "";
    private String token = "";
    private String userName = "";
    private String nickName = "";
    private String avatarUrl = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public String toString() {
        // The token is left out, as the game's own log does.
        return "UserInfos{userId=" + userId + ", userName=" + userName + ", nickName=" + nickName
                + ", avatarUrl=" + avatarUrl + "}";
    }
}
