/*
 * Routes in-game purchases to a loaded payment plugin and turns each plugin's result into caller
 * callbacks, analytics events and automatic fallbacks to another plugin. init builds a map from
 * plugin type to plugin and reads per-product settings from the SDK params. pay then throttles
 * repeat calls, picks a type with getPayType and hands the purchase to payByPayType, which runs
 * the plugin on the UI thread. The wrapper from getPayCallBack reads the plugin type stored on the
 * PayParams and, on some failures, calls payByPayType again with another type. The shared flags
 * isSMSPayFail, isSnowPayFail and isFristPay steer the choice for later purchases.
 */
package com.cynevel.sdk.plugin.pay;

import android.app.Activity;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.callback.SdkServerConfigRequestCallback;
import com.cynevel.sdk.common.DataBundle;
import com.cynevel.sdk.common.ISDKCallBack;
import com.cynevel.sdk.constants.Constants;
import com.cynevel.sdk.plugin.PluginFactory;
import com.cynevel.sdk.utils.HandlerUtils;
import com.cynevel.sdk.utils.LoadingDialogMrg;
import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.cynevel.sdk.vo.VoSdkServerConfig;
import com.ixderia.analytics.SGAgent;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.SGOperator;

import java.util.HashMap;
import java.util.Map;

public class PayProxy {

    /**
     * Created eagerly and shared by every purchase, so flags set during one purchase change the
     * type chosen for the next.
     */
    private static final PayProxy instance = new PayProxy();

    /**
     * Set by init and used for fallback retries and purchase checks instead of the Activity passed
     * to pay.
     */
    private Activity mActivity;
    private String mOperator;
    /**
     * Only types whose plugin loaded are keys, so containsKey is the support test. The map is null
     * until init runs, so every lookup needs init first.
     */
    private Map<Integer, IPayPlugin> mPayPluginMap;
    /**
     * The "payData" object from the SDK params, keyed by product id; each entry may hold a
     * "FixedPay" string.
     */
    private KJSONObject mPayDataJSON;
    /**
     * Set when an SMS payment fails with any code other than 303. Nothing in this class clears it,
     * so it stays set for the rest of the process.
     */
    private boolean isSMSPayFail = false;
    /**
     * Set when a snow-coin payment fails with a code other than 303 or 307. Nothing in this class
     * clears it either.
     */
    private boolean isSnowPayFail = false;
    // 是否第一次支付，
    private boolean isFristPay = true;

    private PayProxy() {

    }

    public static PayProxy getInstance() {
        return instance;
    }

    /**
     * Call once, after SGProxy has its Activity and before pay or any query. A second call
     * replaces the map and loads both plugins again.
     */
    public void init() {
        mActivity = SGProxy.getInstance().getActivity();

        /**
        * 为了获取服务器参数配置 sdk_server_config
        * */
        SGProxy.getInstance().setSdkServerConfigRequestCallback(mSdkServerConfigRequestCallback);

        mOperator = SGOperator.getOperator(mActivity);
        mPayPluginMap = new HashMap<>();
        // 201：渠道支付，202：短信支付
        IPayPlugin channelPayPlugin = (IPayPlugin) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_CHANNEL_PAY);
        // When initPlugin gives null, that type is left out of the map, and later requests for it
        // end in the code-104 failure of payByPayType.
        if (channelPayPlugin != null) {
            mPayPluginMap.put(Constants.PLUGIN_TYPE_CHANNEL_PAY, channelPayPlugin);
        }
        IPayPlugin smsPayPlugin = (IPayPlugin) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_SMS_PAY);
        if (smsPayPlugin != null) {
            mPayPluginMap.put(Constants.PLUGIN_TYPE_SMS_PAY, smsPayPlugin);
        }
        if (channelPayPlugin != null) {
            SGDebug.i(this, "channelPayPlugin 成功初始化:" + channelPayPlugin.getClass().getName());
        }
        if (smsPayPlugin != null) {
            SGDebug.i(this, "smsPayPlugin 成功初始化:" + smsPayPlugin.getClass().getName());
        }

        KJSONObject sdkParamsJSON = SGProxy.getInstance().getSDKParamsJSON(mActivity);
        // Without SDK params mPayDataJSON stays null, and getFixedPay reports no fixed type for
        // any product.
        if (sdkParamsJSON != null) {
            mPayDataJSON = sdkParamsJSON.getJSONObject("payData");
        }
    }

    /**
     * 是否开启开关
     */
    private SdkServerConfigRequestCallback mSdkServerConfigRequestCallback = new SdkServerConfigRequestCallback() {
        @Override
        public void onCallback(VoSdkServerConfig vo) {
            if (vo != null) {
                SGDebug.print_d("isSnowPayOpen = " + vo.isSnowPayOpen());
                SGProxy.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("cfg in...");
                        String channel = DeviceUtil.getUmengChannel(mActivity);
                        boolean isMM = "mm".equals(channel);
                    }
                });
            }
        }
    };

    /**
     * 支付 <br>
     */
    public void pay(final Activity activity, final PayParams params, final IPayCallBack callBack) {
        SGDebug.d("SGPay--->pay");
        // A call made within BUSY_TIME_INTERVAL of the last accepted call returns here without any
        // callback, so the caller hears nothing about it.
        if (isBusy) {
            return;
        }

        LoadingDialogMrg.getInstance().buildLoadingDialog("being processed...");

        if (SGProxy.getInstance().isAutoAnAnalytics()) {
            SGAgent.onPayBeginEvent(params.getProductId(), "");

        }

        // The lock is cleared by a timer, not by the payment result: 5000 ms after this call it
        // ends and the loading dialog closes, even if the plugin is still working.
        isBusy = true;
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                isBusy = false;
                SGDebug.print_d("isBusy = false");
                LoadingDialogMrg.getInstance().cancelLoadingDialog();
            }
        }, BUSY_TIME_INTERVAL);

        // If getPayType throws, the purchase goes to SMS pay.
        int payType = Constants.PLUGIN_TYPE_SMS_PAY;
        try {
            payType = getPayType(activity, params.getProductId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        payByPayType(activity, params, callBack, payType);
    }

    private void payByPayType(final Activity pActivity, final PayParams pPayParams, final IPayCallBack pPayCallBack, final int payType) {
        // Writing the plugin type into the params before the plugin runs is what lets the wrapped
        // callback's onFail tell which plugin failed. With no plugin of that type, the caller gets
        // onFail with code 104 at once.
        final IPayPlugin mPayPlugin = getPayPlugin(payType);
        if (mPayPlugin != null) {
            SGProxy.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pPayParams.setPayPluginType(mPayPlugin.getPayPluginType());
                    mPayPlugin.pay(pActivity, pPayParams, getPayCallBack(pPayCallBack));
                }
            });
        } else {
            SGDebug.print_w(this, "payPlugin 未成功初始化");
            if (pPayCallBack != null) {
                pPayCallBack.onFail(104, "payPlugin 未成功初始化", pPayParams);
            }
            LoadingDialogMrg.getInstance().cancelLoadingDialog();

        }
    }

    /**
     * Wraps the caller's callback so each result also drives analytics, the loading dialog and the
     * fallback rules. A null caller callback only skips the forwarding.
     */
    private IPayCallBack getPayCallBack(final IPayCallBack pPayCallBack) {
        return new IPayCallBack() {

            @Override
            public void onSuccess(int resultCode, String resultMsg, PayParams pPayParams) {
                if (pPayCallBack != null) {
                    pPayCallBack.onSuccess(resultCode, resultMsg, pPayParams);

                    // A caller that implements IPaySuperCallBack also gets a PayCheckMgr check
                    // after its own onSuccess.
                    if (pPayCallBack instanceof IPaySuperCallBack) {
                        IPaySuperCallBack mIPaySuperCallBack = (IPaySuperCallBack) pPayCallBack;
                        payCheck(pPayParams, mIPaySuperCallBack);
                    }
                }

                if (SGProxy.getInstance().isAutoAnAnalytics()) {
                    // The price stays 0 unless the params price is an integer string; for example
                    // "6.00" throws NumberFormatException and the event is logged with 0.
                    int price = 0;
                    try {
                        price = Integer.parseInt(pPayParams.getPrice());

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    SGAgent.onPaySuccEvent(price, pPayParams.getProductId(), pPayParams.getPayType());
                    // End status 1 marks success; onFail sends 2 for failure and 3 for cancel.
                    SGAgent.onPayEndEvent(1, pPayParams.getProductId(), pPayParams.getPayType());
                }
                LoadingDialogMrg.getInstance().cancelLoadingDialog();


            }

            @Override
            public void onFail(int resultCode, String resultMsg, PayParams pPayParams) {
                // 303：支付取消，307：没有雪币
                if (Constants.PLUGIN_TYPE_SMS_PAY == pPayParams.getPayPluginType()) {
                    // A cancel never starts a fallback. Any other SMS failure sets the flag and,
                    // if a channel plugin is loaded and the product is not fixed to "sms", retries
                    // through channel pay. The early return means the caller's onFail hears only
                    // the retry's result.
                    if (resultCode != 303) {
                        isSMSPayFail = true;
                        SGDebug.w("PayProxy>>> SMS pay Fail, isSMSPayFail = true");
                        if (isSupportPayPlugin(Constants.PLUGIN_TYPE_CHANNEL_PAY)) {//1.1.2 如果短信支付失败，支持银联支付，则调用银联支付
                            String mFixedPayType = getFixedPay(pPayParams.getProductId());
                            if (null == mFixedPayType || !"sms".equalsIgnoreCase(mFixedPayType)) {
                                SGDebug.v("PayProxy>>> SMS pay Fail ,Try channel pay !");
                                // The retry reuses the same PayParams and the caller's original
                                // callback. payByPayType wraps that callback again, so the channel
                                // result passes through this same logic under the channel type.
                                payByPayType(mActivity, pPayParams, pPayCallBack, Constants.PLUGIN_TYPE_CHANNEL_PAY);
                                return;
                            }
                        }
                    }
                } else if (Constants.PLUGIN_TYPE_SNOW_PAY == pPayParams.getPayPluginType()) {
                    if (resultCode != 303) {
                        // When a snow payment fails with 307, channel pay is tried unless the
                        // product is fixed to "sms". If no channel plugin is loaded, SMS is tried
                        // when available. A 307 with no usable fallback reaches the caller's
                        // onFail without setting isSnowPayFail.
                        if (resultCode == 307) {
                            // 1.1.4 如果雪币支付没有雪币，支持银联支付，则调用银联支付
                            if (isSupportPayPlugin(Constants.PLUGIN_TYPE_CHANNEL_PAY)) {
                                String mFixedPayType = getFixedPay(pPayParams.getProductId());
                                if (null == mFixedPayType || !"sms".equalsIgnoreCase(mFixedPayType)) {
                                    SGDebug.print_w("PayProxy>>> NO snowPayType ,Try channel pay !");
                                    payByPayType(mActivity, pPayParams, pPayCallBack, Constants.PLUGIN_TYPE_CHANNEL_PAY);
                                    return;
                                }
                                // 1.1.5 如果雪币支付没有雪币，不支持银联支付，支持短信计费，则调用短信计费
                            } else if (isSupportPayPlugin(Constants.PLUGIN_TYPE_SMS_PAY)) {
                                SGDebug.print_w("PayProxy>>> NO snowPayType ,Try sms pay !");
                                payByPayType(mActivity, pPayParams, pPayCallBack, Constants.PLUGIN_TYPE_SMS_PAY);
                                return;
                            }
                        } else {
                            // 1.1.6 雪币支付，支付失败，需要回调。
                            isSnowPayFail = true;
                            SGDebug.w("PayProxy>>> Snow pay Fail, isSnowPayFail = true");
                        }
                    }
                }

                // Reached by every failure that did not start a fallback, including cancels and
                // failures of the channel plugin itself.
                if (pPayCallBack != null) {
                    pPayCallBack.onFail(resultCode, resultMsg, pPayParams);
                }

                // 数据分析
                if (SGProxy.getInstance().isAutoAnAnalytics()) {
                    if (resultCode == 303) {//支付取消
                        SGAgent.onPayEndEvent(3, pPayParams.getProductId(), pPayParams.getPayType());
                    } else {//支付失败
                        SGAgent.onPayEndEvent(2, pPayParams.getProductId(), pPayParams.getPayType());
                    }
                }
                LoadingDialogMrg.getInstance().cancelLoadingDialog();

            }
        };
    }

    /**
     * Milliseconds that pay stays locked after an accepted call.
     */
    private static final long BUSY_TIME_INTERVAL = 5000;
    private boolean isBusy = false;

    /**
     * 获取支付按钮的支付方式，可能是配置的，也可能是运行时的，
     */
    private int getPayType(Activity activity, String productId) throws Exception {
        // The type is chosen from which plugins are loaded, the product's FixedPay, earlier
        // failure flags and the server config. It starts as SMS, which is also the result when
        // neither SMS nor channel is loaded; payByPayType then reports 104.
        String mFixedPayType;// 固定支付方式

        int retPayType = Constants.PLUGIN_TYPE_SMS_PAY;
        // With only SMS loaded, a fixed "sms" or "jd" keeps SMS. Otherwise snow pay wins after an
        // SMS failure, if snow is supported and has not failed, or when the config puts snow
        // first.
        if (!isSupportPayPlugin(Constants.PLUGIN_TYPE_SMS_PAY) || !isSupportPayPlugin(Constants.PLUGIN_TYPE_CHANNEL_PAY)) {// 不同时支持短信和银联
            if (isSupportPayPlugin(Constants.PLUGIN_TYPE_SMS_PAY)) {// 支持短信，不支持银联
                mFixedPayType = getFixedPay(productId);
                if (null != mFixedPayType && ("sms".equalsIgnoreCase(mFixedPayType) || "jd".equalsIgnoreCase(mFixedPayType))) {// 固定计费方式sms
                    retPayType = Constants.PLUGIN_TYPE_SMS_PAY;
                } else if (isSMSPayFail && isSupportPayPlugin(Constants.PLUGIN_TYPE_SNOW_PAY) && !isSnowPayFail) {
                    retPayType = Constants.PLUGIN_TYPE_SNOW_PAY;
                } else if (isSupportPayPlugin(Constants.PLUGIN_TYPE_SNOW_PAY)) {
                    VoSdkServerConfig vo = SGProxy.getInstance().getVoSdkServerConfig(activity);
                    if (vo != null && vo.isSnowPayFirst())// 雪币优先
                    {
                        retPayType = Constants.PLUGIN_TYPE_SNOW_PAY;
                    } else {
                        retPayType = Constants.PLUGIN_TYPE_SMS_PAY;
                    }
                } else {
                    retPayType = Constants.PLUGIN_TYPE_SMS_PAY;
                }


            } else if (isSupportPayPlugin(Constants.PLUGIN_TYPE_CHANNEL_PAY)) {// 不支持短信，支持银联
                // With only channel loaded, the result is channel. Snow pay is chosen only when
                // snow is supported, the config puts it first, and the product is not fixed to
                // "channel".
                mFixedPayType = getFixedPay(productId);
                if (null == mFixedPayType || !"channel".equalsIgnoreCase(mFixedPayType)) {//固定计费方式channel
                    if (isSupportPayPlugin(Constants.PLUGIN_TYPE_SNOW_PAY)) {
                        VoSdkServerConfig vo = SGProxy.getInstance().getVoSdkServerConfig(activity);
                        if (vo != null && vo.isSnowPayFirst())// 雪币优先
                        {
                            retPayType = Constants.PLUGIN_TYPE_SNOW_PAY;
                        } else {
                            retPayType = Constants.PLUGIN_TYPE_CHANNEL_PAY;
                        }
                    } else {
                        retPayType = Constants.PLUGIN_TYPE_CHANNEL_PAY;
                    }
                } else {
                    retPayType = Constants.PLUGIN_TYPE_CHANNEL_PAY;
                }
            }
        } else {
            // With both loaded, the fixed settings and an earlier SMS failure decide first. Only
            // the config branch below clears isFristPay, so a purchase decided by FixedPay or by
            // isSMSPayFail leaves the next purchase on this path too.
            if (isFristPay) {
                mFixedPayType = getFixedPay(productId);// 固定计费方式
                if (null != mFixedPayType && "channel".equalsIgnoreCase(mFixedPayType)) {// 固定计费方式channel
                    retPayType = Constants.PLUGIN_TYPE_CHANNEL_PAY;
                } else if (null != mFixedPayType && ("sms".equalsIgnoreCase(mFixedPayType) || "jd".equalsIgnoreCase(mFixedPayType))) {// 固定计费方式sms
                    retPayType = Constants.PLUGIN_TYPE_SMS_PAY;
                } else if (isSMSPayFail) {
                    if (isSupportPayPlugin(Constants.PLUGIN_TYPE_SNOW_PAY) && !isSnowPayFail) {// 支持雪币支付，且雪币支付没有失败，则显示雪币支付。
                        retPayType = Constants.PLUGIN_TYPE_SNOW_PAY;
                    } else {
                        retPayType = Constants.PLUGIN_TYPE_CHANNEL_PAY;
                    }
                } else {
                    // The loop runs once, and break lets a missing config leave SMS in place. The
                    // snow check runs second, so snow-first overrides isnChannelPay. For example,
                    // isnChannelPay with no snow support gives channel, while adding snow support
                    // and snow-first gives snow.
                    do {
                        VoSdkServerConfig vo = SGProxy.getInstance().getVoSdkServerConfig(activity);
                        if (vo == null) {
                            break;
                        }

                        if (vo.isnChannelPay()) {
                            retPayType = Constants.PLUGIN_TYPE_CHANNEL_PAY;
                        }
                        if (isSupportPayPlugin(Constants.PLUGIN_TYPE_SNOW_PAY) && vo.isSnowPayFirst())// 雪币优先;
                        {
                            retPayType = Constants.PLUGIN_TYPE_SNOW_PAY;
                        }
                        break;
                    } while (true);

                    isFristPay = false;
                }
            } else {// 第二次支付
                // Once isFristPay is false, every later purchase with both plugins loaded goes to
                // channel pay, whatever FixedPay or the config say.
                retPayType = Constants.PLUGIN_TYPE_CHANNEL_PAY;
            }
        }
        return retPayType;
    }

    /**
     * 获取某个道具的固定计费方式
     */
    private String getFixedPay(String productId) {
        // Returns null when there is no payData or no entry for the product. Callers compare the
        // value ignoring case, so "SMS" matches "sms".
        String mFixedPayType = null;
        if (mPayDataJSON != null) {
            KJSONObject productJSON = mPayDataJSON.getJSONObject(productId);
            if (productJSON != null) {
                mFixedPayType = productJSON.getString("FixedPay");
            }
        }
        return mFixedPayType;
    }

    /**
     * 支持某种支付 <br>
     */
    public boolean isSupportPayPlugin(int pPayPlugin) {
        // Throws NullPointerException if init has not run, since the map is created there.
        return mPayPluginMap.containsKey(pPayPlugin);
    }

    /**
     * 获取指定支付插件 <br>
     */
    private IPayPlugin getPayPlugin(Integer payPlugin) {
        return mPayPluginMap.get(payPlugin);
    }

    /**
     * Returns null when no plugin of that type is loaded.
     */
    public DataBundle getCustomData(Integer payPlugin) {
        IPayPlugin mPayPlugin = getPayPlugin(payPlugin);
        if (mPayPlugin != null) {
            return mPayPlugin.getCustomData();
        }
        return null;
    }

    private void payCheck(final PayParams pPayParams, final IPaySuperCallBack pPaySuperCallBack) {
        SGProxy.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the Activity stored by init, not the one passed to pay.
                new PayCheckMgr(mActivity, pPayParams, pPaySuperCallBack).check();
            }
        });

    }

    public void checkUnknownPay(DataBundle pParams, ISDKCallBack pPluginCallBack) {
        // Only the channel plugin is asked. With none loaded, the call does nothing and
        // pPluginCallBack is never called.
        IPayPlugin mPayPlugin = getPayPlugin(Constants.PLUGIN_TYPE_CHANNEL_PAY);
        if (mPayPlugin != null) {

            mPayPlugin.checkUnknownPay(pParams,pPluginCallBack);
        }
    }

}
