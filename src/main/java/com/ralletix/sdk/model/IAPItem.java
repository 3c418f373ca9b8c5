package com.ralletix.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * A product of the payment settings, sold for the price in VND.
 */
public class IAPItem {
    @SerializedName("item_id")
    private String item_id;
    @SerializedName("name")
    private String name;
    /**
     * A whole number read from "price". PaymentFragment formats it into the price text.
     */
    @SerializedName("price")
    private long price;

    public String getItem_id() {
        return item_id;
    }

    public String getName() {
        return name;
    }

    public long getPrice() {
        return price;
    }
}
