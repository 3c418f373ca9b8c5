/*
 * Results of pay arrive through the given IPayCallBack; getCustomData returns a DataBundle, and
 * checkUnknownPay answers through ISDKCallBack with a success flag and data.
 */
package com.cynevel.sdk.plugin.pay;

import android.app.Activity;

import com.cynevel.sdk.common.DataBundle;
import com.cynevel.sdk.common.ISDKCallBack;
import com.cynevel.sdk.plugin.IPlugin;

/**
 * Payment plugin contract (201 channel, 202 SMS, 203 snow coins).
 */
public interface IPayPlugin extends IPlugin {
    void pay(Activity activity, PayParams params, IPayCallBack callBack);

    int getPayPluginType();

    DataBundle getCustomData();

    void checkUnknownPay(DataBundle params, ISDKCallBack callBack);
}
