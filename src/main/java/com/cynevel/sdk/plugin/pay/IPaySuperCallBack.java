package com.cynevel.sdk.plugin.pay;

/**
 * A pay callback that also wants the server's second check of a successful payment.
 */
public interface IPaySuperCallBack extends IPayCallBack {
    /**
     * isSuccess is the server's verdict, separate from the payment's own result.
     */
    void onServerCheckFinish(boolean isSuccess, int code, String msg, OrderInfos orderInfos);
}
