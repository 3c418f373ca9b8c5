/*
 * Reads product details for a payment from an SDK parameter object. The constructor takes the
 * "payData" child once. Each getter looks up the entry keyed by a pay code inside it and returns
 * one field of that entry as a string. When the parameters, payData or the pay code's entry is
 * null, the getters return an empty string, or "0" for the price.
 */
package com.ixnora.bridge;

import com.cynevel.sdk.utils.json.KJSONObject;

public class VoPayParam {
    private KJSONObject mSdkParamsJSON;
    private KJSONObject mPayDataJSON;

    public VoPayParam(KJSONObject sdkParamsJSON) {
        mSdkParamsJSON = sdkParamsJSON;
        if (sdkParamsJSON != null) {
            mPayDataJSON = sdkParamsJSON.getJSONObject("payData");
        }
    }

    public String getPayProductName(String payCode) {// 商品名称
        String productName = "";
        if (mPayDataJSON != null) {
            KJSONObject mPayCodeJSON = mPayDataJSON.getJSONObject(payCode);
            if (mPayCodeJSON != null) {
                productName = mPayCodeJSON.getString("name", "");
            }
        }

        return productName;
    }

    public String getPayPrice(String payCode) {// 商品金额
        // The price stays a string, and a missing entry gives "0" rather than an empty string, so
        // callers that parse it as a number still get a valid value.
        String payPrice = "0";
        if (mPayDataJSON != null) {
            KJSONObject mPayCodeJSON = mPayDataJSON.getJSONObject(payCode);
            if (mPayCodeJSON != null) {
                payPrice = mPayCodeJSON.getString("price", "0");
            }
        }
        return payPrice;
    }

    public String getProductId(String payCode) {
        String productId = "";
        if (mPayDataJSON != null) {
            KJSONObject mPayCodeJSON = mPayDataJSON.getJSONObject(payCode);
            if (mPayCodeJSON != null) {
                productId = mPayCodeJSON.getString("productId", "");
            }
        }
        return productId;
    }

    public String getUrlNickname() {
        String urlNicknameStr = "";
        if (mSdkParamsJSON != null) {
            urlNicknameStr = mSdkParamsJSON.optString("urlNickname");
        }
        return urlNicknameStr;
    }
}
