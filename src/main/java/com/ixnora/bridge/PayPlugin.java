package com.ixnora.bridge;

import android.app.Activity;

import com.cynevel.sdk.common.DataBundle;
import com.cynevel.sdk.common.ISDKCallBack;
import com.cynevel.sdk.constants.Constants;
import com.cynevel.sdk.plugin.pay.IPayCallBack;
import com.cynevel.sdk.plugin.pay.IPayPlugin;
import com.cynevel.sdk.plugin.pay.PayParams;
import com.cynevel.sdk.utils.Arrays;
import com.cynevel.sdk.utils.SGDebug;

/**
 * Channel pay plugin (201) that forwards payments to the shared ChannelSdk.
 */
public class PayPlugin implements IPayPlugin {

    /**
     * Only "pay" is reported as supported through isSupportMethod.
     */
    private String[] supportedMethods = new String[]{"pay"};

    public PayPlugin() {
        SGDebug.i(this, "VGPSDK PayPlugin()");
    }

    @Override
    public boolean isSupportMethod(String pMethodName) {
        return Arrays.contain(supportedMethods, pMethodName);
    }

    @Override
    public void pay(Activity pActivity, PayParams pPayParams, IPayCallBack pPayCallBack) {
        // Everything, including the callback's result, is left to ChannelSdk.
        ChannelSdk.getInstance().pay(pActivity, pPayParams, pPayCallBack);
    }

    @Override
    public int getPayPluginType() {
        return Constants.PLUGIN_TYPE_CHANNEL_PAY;
    }

    @Override
    public DataBundle getCustomData() {
        // Returns no custom data: a new empty bundle on each call.
        return new DataBundle();
    }

    /**
     * Payments are delivered by the server, so the client holds no unknown payment: the answer
     * is always an empty bundle.
     */
    @Override
    public void checkUnknownPay(DataBundle pParams, ISDKCallBack pCallBack) {
        // A null callback is allowed, and then nothing is reported.
        if (pCallBack != null) {
            pCallBack.onCallBack(true, new DataBundle());
        }
    }
}
