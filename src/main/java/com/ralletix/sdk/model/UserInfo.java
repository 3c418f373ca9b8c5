/*
 * Copies the id, user name and token out of a User when constructed and keeps them in final
 * fields, so later changes to that User do not reach this copy.
 */
package com.ralletix.sdk.model;

/**
 * The signed-in user as the game sees it.
 */
public class UserInfo {
    private final long id;
    private final String username;
    private final String user_token;

    public UserInfo(User user) {
        this.id = user.getId();
        this.username = user.getUsername();
        this.user_token = user.getUser_token();
    }

    public long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getUser_token() {
        return user_token;
    }
}
