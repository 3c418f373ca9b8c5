/*
 * Gson-mapped payment configuration: a list of in-app items, two Boolean flags and a string, read
 * from the keys iap_items, facebook_int, firebase_int and ws. Fields missing from the JSON stay
 * null, the Booleans included, and the getters return them unchanged.
 */
package com.ralletix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentConfig {
    @SerializedName("iap_items")
    private List<IAPItem> iap_items;
    @SerializedName("facebook_int")
    private Boolean facebook_int;
    @SerializedName("firebase_int")
    private Boolean firebase_int;
    @SerializedName("ws")
    private String ws;

    public String getWs() {
        return ws;
    }

    public void setWs(String ws) {
        this.ws = ws;
    }

    public List<IAPItem> getIap_items() {
        return iap_items;
    }

    public void setIap_items(List<IAPItem> iap_items) {
        this.iap_items = iap_items;
    }

    public Boolean getFacebook_int() {
        return facebook_int;
    }

    public Boolean getFirebase_int() {
        return firebase_int;
    }
}
