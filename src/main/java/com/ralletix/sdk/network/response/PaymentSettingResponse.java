/*
 * Gson maps the JSON "config" object onto a PaymentConfig, which getConfig returns; setConfig lets
 * code replace it after parsing.
 */
package com.ralletix.sdk.network.response;

import com.google.gson.annotations.SerializedName;
import com.ralletix.sdk.model.PaymentConfig;

/**
 * Wrapper Response to deserialize JSON
 */
public class PaymentSettingResponse extends APIResponse {

    @SerializedName("config")
    private PaymentConfig config;

    public PaymentConfig getConfig() {
        return config;
    }

    public void setConfig(PaymentConfig config) {
        this.config = config;
    }
}
