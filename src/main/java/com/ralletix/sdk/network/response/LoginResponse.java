/*
 * Login answer: besides the shared code and message, Gson reads the signed-in user from the "user"
 * key.
 */
package com.ralletix.sdk.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralletix.sdk.model.User;

/**
 * Wrapper Response to deserialize JSON
 */
public class LoginResponse extends APIResponse {
    @Expose
    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }
}
