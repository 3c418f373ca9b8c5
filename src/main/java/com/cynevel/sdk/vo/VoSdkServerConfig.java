package com.cynevel.sdk.vo;

import org.json.JSONObject;

/**
 * The SDK switches of the server config ("sdk" object of the getConfig3 answer); absent keys read
 * as off.
 */
public class VoSdkServerConfig {
    private final boolean snowPayOpen;
    private final boolean snowPayFirst;
    private final boolean nChannelPay;

    /**
     * Only the value 1 turns a switch on; a null object, a missing key, a non-numeric value or any
     * other number reads as off.
     */
    public VoSdkServerConfig(JSONObject json) {
        snowPayOpen = json != null && json.optInt("snow_pay_open") == 1;
        snowPayFirst = json != null && json.optInt("snow_pay_first") == 1;
        nChannelPay = json != null && json.optInt("n_channel_pay") == 1;
    }

    public boolean isSnowPayOpen() {
        return snowPayOpen;
    }

    public boolean isSnowPayFirst() {
        return snowPayFirst;
    }

    public boolean isnChannelPay() {
        return nChannelPay;
    }
}
