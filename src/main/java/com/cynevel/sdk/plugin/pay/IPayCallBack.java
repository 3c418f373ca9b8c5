package com.cynevel.sdk.plugin.pay;

/**
 * Result of a payment, with the order it was made for.
 */
public interface IPayCallBack {
    /**
     * params is the order the payment was for, so the caller can match the result to it.
     */
    void onSuccess(int resultCode, String resultMsg, PayParams params);

    void onFail(int resultCode, String resultMsg, PayParams params);
}
