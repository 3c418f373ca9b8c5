/*
 * Mutable holder with no checks, so every field is null until set; the price stays a string, for
 * example "600" for 6.00, and is never parsed here. It carries both sdkOrderId and appOrderId
 * beside the PayParams of the payment.
 */
package com.cynevel.sdk.plugin.pay;

/**
 * The order a payment check reports on; price in cents.
 */
public class OrderInfos {
    private PayParams payParams;
    private String sdkOrderId;
    private String appOrderId;
    private String price;

    public PayParams getPayParams() {
        return payParams;
    }

    public void setPayParams(PayParams payParams) {
        this.payParams = payParams;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public String getAppOrderId() {
        return appOrderId;
    }

    public void setAppOrderId(String appOrderId) {
        this.appOrderId = appOrderId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
