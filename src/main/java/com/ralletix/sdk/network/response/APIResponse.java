package com.ralletix.sdk.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The code and message every account server answer carries; 200 means success.
 */
public class APIResponse {
    @Expose
    @SerializedName("code")
    private int code;
    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Compare this with 200. A successful HTTP status alone does not mean the request succeeded.
     */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
