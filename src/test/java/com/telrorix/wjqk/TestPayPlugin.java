/*
 * A payment plug-in for rule tests. Each pay appends "type productId" to a shared list and answers
 * synchronously with success, or with the configured failure code. plugIn uses reflection to
 * replace PayProxy's private plug-in map, set isFristPay to true and clear the two failure flags,
 * so every test starts from the same proxy state.
 */
package com.telrorix.wjqk;

import android.app.Activity;

import com.cynevel.sdk.common.DataBundle;
import com.cynevel.sdk.common.ISDKCallBack;
import com.cynevel.sdk.plugin.pay.IPayCallBack;
import com.cynevel.sdk.plugin.pay.IPayPlugin;
import com.cynevel.sdk.plugin.pay.PayParams;
import com.cynevel.sdk.plugin.pay.PayProxy;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** A pay plug-in for rule tests: it records each pay and answers success, or the failure code. */
class TestPayPlugin implements IPayPlugin {
    private final int type;
    /**
     * Zero means pay succeeds; any other value is passed to onFail.
     */
    private final int failCode;
    /**
     * The list is shared with the test and with other plug-ins, so entries keep the order in which
     * pays ran.
     */
    private final List<String> calls;

    TestPayPlugin(int type, int failCode, List<String> calls) {
        this.type = type;
        this.failCode = failCode;
        this.calls = calls;
    }

    /** Plugs the plug-ins into PayProxy in place of those of the plug-in config. */
    static void plugIn(Map<Integer, IPayPlugin> plugins) throws Exception {
        set(PayProxy.getInstance(), "mPayPluginMap", plugins);
        set(PayProxy.getInstance(), "isFristPay", true);
        set(PayProxy.getInstance(), "isSMSPayFail", false);
        set(PayProxy.getInstance(), "isSnowPayFail", false);
    }

    /**
     * getDeclaredField looks only at the target's runtime class, so a field declared in a
     * superclass throws NoSuchFieldException.
     */
    static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Override
    public void pay(Activity activity, PayParams params, IPayCallBack callBack) {
        // Records the call before answering, so failed pays are listed too.
        calls.add(type + " " + params.getProductId());
        if (failCode == 0) {
            callBack.onSuccess(0, "ok", params);
        } else {
            callBack.onFail(failCode, "failed", params);
        }
    }

    @Override
    public int getPayPluginType() {
        return type;
    }

    @Override
    public DataBundle getCustomData() {
        return null;
    }

    /**
     * Does nothing and never calls the callback.
     */
    @Override
    public void checkUnknownPay(DataBundle params, ISDKCallBack callBack) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
