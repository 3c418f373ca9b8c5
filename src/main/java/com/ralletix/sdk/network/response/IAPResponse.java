/*
 * Extends APIResponse with the JSON "iap" string, which Gson fills and getIap returns.
 */
package com.ralletix.sdk.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IAPResponse extends APIResponse {
    @Expose
    @SerializedName("iap")
    private String iap;

    public String getIap() {
        return iap;
    }
}
