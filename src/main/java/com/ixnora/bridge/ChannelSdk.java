/*
 * Bridges the game framework to a channel login and payment SDK through one shared instance. init
 * stores the activity and pay configuration and registers the SDK callbacks. The SDK login success
 * callback sends the channel id, name and token to a server check, whose answer becomes the
 * framework's login success or failure. pay fills in a missing price and name from configuration,
 * creates an order, then starts the SDK purchase. Role data, logout, exit and activity results are
 * forwarded.
 */
package com.ixnora.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.ixnora.bridge.online.LoginTask;
import com.ixnora.bridge.online.SGConstants;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.game.channel.BaseChannelSdk;
import com.cynevel.sdk.game.order.IOrderCallback;
import com.cynevel.sdk.game.order.OrderEventUtils;
import com.cynevel.sdk.plugin.pay.IPayCallBack;
import com.cynevel.sdk.plugin.pay.PayParams;
import com.cynevel.sdk.plugin.user.IExitListener;
import com.cynevel.sdk.plugin.user.UserExtraData;
import com.cynevel.sdk.plugin.user.UserInfos;
import com.cynevel.sdk.plugin.user.UserProxy;
import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.ToastUtil;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.ixderia.analytics.SGAgent;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.net.IJsonObjectHttpListener;
import com.ralletix.sdk.VGPGameSDK;
import com.ralletix.sdk.commons.FacebookShare;
import com.ralletix.sdk.interfaces.VGPSDKCallback;
import com.ralletix.sdk.model.UserInfo;
import com.ralletix.sdk.model.VGPPayModel;
import com.ralletix.sdk.tracking.VGPTracking;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChannelSdk extends BaseChannelSdk {


    /**
     * Set by init and used for UI-thread work, toasts and network checks, so init must run before
     * login or pay.
     */
    private Activity mActivity;
    /**
     * The last role data submitted. payStart falls back to its zone id when the pay params carry
     * none.
     */
    private UserExtraData userExtraData;
    private VoPayParam mVoPayParam;
    /**
     * Params from the latest loginGame call, kept because the SDK success callback carries none;
     * they travel on to the login result.
     */
    private Map<String, String> loginCustomParams;
    /**
     * Set on channel login success and cleared on logout. pay treats an empty value as not logged
     * in.
     */
    private String mVGPId; //vgp用户id

    private static final ChannelSdk instance = new ChannelSdk();

    public static ChannelSdk getInstance() {
        return instance;
    }

    @Override
    public void init(final Activity activity, KJSONObject params) {
        this.mActivity = activity;
        // Pay configuration built from the init params. It supplies the notify-URL nickname,
        // fallback prices, product names and channel product ids.
        this.mVoPayParam = new VoPayParam(params);
        urlNickname = mVoPayParam.getUrlNickname();
        // Without a configured nickname, the app key is used instead for the payment callback URL.
        if (TextUtils.isEmpty(urlNickname)) {
            urlNickname = DeviceUtil.getAppKey(mActivity);
        }

        OrderEventUtils.setPayType("yuenan");
        super.init(activity, params);
        // The framework's own exit dialog is turned off, so exit below calls the listener
        // directly.
        UserProxy.getInstance().setHasExitDialog(false);//设置自定义退出
        VGPGameSDK.getInstance().setGameVersion(getAppVersionName(activity.getApplicationContext()));
        VGPGameSDK.getInstance().init(activity, new VGPSDKCallback() {
            @Override
            public void onUserLoginSuccess(UserInfo userInfo) {
                long vgpId = userInfo.getId();
                mVGPId = String.valueOf(userInfo.getId());
                String vgpUserName = userInfo.getUsername();
                String vgpToken = userInfo.getUser_token();
                SGDebug.d("vgp sdk 登录成功获取到信息:\nvgpId = " + vgpId + "\nusername = " + vgpUserName+ "\ntoken = " + vgpToken);
                // Passes the stored loginCustomParams from the last loginGame call together with
                // the channel identity.
                loginCheck(loginCustomParams, String.valueOf(vgpId), vgpUserName, vgpToken);
            }

            @Override
            public void onUserLogout() {
                SGDebug.d("vgp sdk 登出，游戏需要回到登录界面:");
                mVGPId = null;
                // Clearing the id makes pay ask for login again; the framework is told of the
                // logout.
                SGProxy.getInstance().notifyLogout(true);
            }

            @Override
            public void onPaymentFinished() {
                // Fires for both paid and cancelled purchases, so it cannot tell them apart; it
                // only logs.
                SGDebug.d("vgp sdk 支付完成，包含已支付和取消支付");
            }
        });

    }


    private String getAppVersionName(Context context) {
        // Stays null if the package lookup throws, and that null is then passed on as the game
        // version.
        String versionName = null;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @SuppressLint("NewApi")
    public void submitExtraData(UserExtraData data) {
        // Null data is ignored, and the previously stored role data is kept.
        if (data != null) {
            this.userExtraData = data;
            String type = data.getType();
            String roleId = data.getRoleId();
            int gameLevel = data.getRoleLevel();
            String roleName = data.getRoleName();
            String serverId = String.valueOf(data.getZoneId());
            String serverName = data.getZoneName();
            int roleVip = data.getVipLevel();
            long roleCreateTime = data.getRoleCreateTime();
            Log.d("uuid:", Settings.System.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID));
            SGDebug.d(this, "角色 上报的信息为:mType=" + type
                    + "roleID=" + roleId + "GameLevel=" + gameLevel + ";roleName=" + roleName
                    + ";serverID=" + serverId + ";serverName=" + serverName + ";roleVip=" + roleVip + ";RoleCreateTime=" + roleCreateTime
            );
            // Only createRole and levelUp reach the tracking SDK; enterGame and any other type are
            // only logged.
            if ("enterGame".equals(type)) {
                SGDebug.d("sdk  进入游戏上报数据接口调用了");
            } else if ("createRole".equals(type)) {
                VGPTracking.getInstance().logCreatedCharacter();
                SGDebug.d("sdk  创建游戏角色上报数据接口调用了");
            } else if ("levelUp".equals(type)) {
                VGPTracking.getInstance().logLevelUp(gameLevel);
                SGDebug.d("sdk  游戏角色升级上报数据接口调用了:role Level up = " + gameLevel);
            } else {
                if (data.getExtraData() == null) {
                }
            }
        }

    }

    /**
     * Posts to the UI thread of the activity saved by init, not the one passed in. The result
     * arrives later through the SDK success callback.
     */
    public void login(Activity activity, final Map<String, String> customParams) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginGame(customParams);
            }
        });
    }

    /*
     * 游戏登录入口
     */
    private void loginGame(Map<String, String> customParams) {
        // Stored before the login UI opens so that the success callback can pass these params on.
        this.loginCustomParams = customParams;
        VGPGameSDK.getInstance().showLogin();
    }

    public void switchLogin(Activity activity, Map<String, String> customParams) {
        login(activity, customParams);
    }

    public void logout(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After the SDK logs out, its onUserLogout callback clears the id and notifies the
                // framework.
                VGPGameSDK.getInstance().logout();
            }
        });
    }

    /**
     * Exchanges the channel id, name and token for a game-server account.
     */
    private void loginCheck(final Map<String, String> customParams, String vgpUserId, String vgpUserName, String vgpToken) {
        LoginTask.newInstance().doRequest(mActivity, vgpUserId, vgpUserName, vgpToken, new IJsonObjectHttpListener() {
            @Override
            public void onResponse(JSONObject response) {
                SGDebug.i("LoginTask-->" + response);
                if (response != null) {
                    try {
                        // Only code 2000 is success. Any other code, a null response, an exception
                        // while reading, or a network error reports failure 202 with the same
                        // params.
                        if (response.optInt("code") == 2000) {
                            // If data is absent this is null, the next read throws, and the catch
                            // reports failure 202.
                            JSONObject cpJsonObj = response.optJSONObject("data");
                            String sgUserId = cpJsonObj.optString("mid");
                            // The server's mid is kept as the SDK user id for packing pay params.
                            // cid becomes the user id reported to the framework.
                            mSdkUserId = sgUserId;
                            String sgToken = cpJsonObj.optString("token");
                            String sgAccount = cpJsonObj.optString("cname");
                            String sgPwd = cpJsonObj.optString("pwd");
                            String cid = cpJsonObj.optString("cid");
                            String cname = cpJsonObj.optString("cname");
                            String chead = cpJsonObj.optString("chead");
                            UserInfos userInfo = new UserInfos();
                            userInfo.setUserId(cid);
                            userInfo.setToken(sgToken);
                            userInfo.setUserName(sgAccount);
                            userInfo.setNickName(cname);
                            userInfo.setAvatarUrl(chead);
                            SGProxy.getInstance().notifyLoginSuccess(userInfo, customParams);
                        } else {
                            SGProxy.getInstance().notifyLoginFail(202, customParams);
                        }
                    } catch (Exception e) {
                        SGProxy.getInstance().notifyLoginFail(202, customParams);
                        e.printStackTrace();
                    }
                } else {
                    SGProxy.getInstance().notifyLoginFail(202, customParams);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                SGDebug.print_w("LoginTask error-->" + error);
                SGProxy.getInstance().notifyLoginFail(202, customParams);
                // The server exception is reported only when an error object exists and the
                // network is connected.
                if (error != null && DeviceUtil.isNetWorkConnected(mActivity)) {
                    SGAgent.reportServerException(SGConstants.getLoginUrl(), error.getMessage());
                }
            }
        });
    }

    public void pay(Activity activity, final PayParams pPayParams, final IPayCallBack pPayCallBack) {

        // Without a channel login, the call stops after a toast and a login prompt, and the pay
        // callback is not invoked.
        if (TextUtils.isEmpty(mVGPId)) {
            ToastUtil.showShort(mActivity, "please login first!");
            login(mActivity,null);
            return;
        }

        String productId = pPayParams.getProductId();
        String price = pPayParams.getPrice();
        // An empty or "0" price is replaced by the configured price for that product id.
        if (TextUtils.isEmpty(price) || "0".equals(price)) {
            price = mVoPayParam.getPayPrice(productId);
            pPayParams.setPrice(price);
        }
        if (TextUtils.isEmpty(pPayParams.getProductName())) {
            pPayParams.setProductName(mVoPayParam.getPayProductName(productId));
        }
        // Built from the urlNickname chosen in init.
        pPayParams.setPayNotifyUrl(OrderEventUtils.getPayCallbackUrl(urlNickname));
        SGDebug.d("payment NotifyUrl = " + pPayParams.getPayNotifyUrl());
        mOrderEventMrg.packPayParams(pPayParams, mSdkUserId);

        Map<String, String> mPayEventParmsMap = mOrderEventMrg.packPayEventData(pPayParams);

        SGDebug.d("create order url:" + payEventUrl);
        // When isServerNotifyDeliverGoods is set, the purchase starts on the UI thread only after
        // the order call succeeds, and failure reports 302. Otherwise the result is ignored and
        // the purchase starts right after sending, below.
        mOrderEventMrg.sendPayEvent(payEventUrl, mPayEventParmsMap, "0", new IOrderCallback() {
            @Override
            public void onCallback(boolean result) {
                if (isServerNotifyDeliverGoods) {
                    if (result) {
                        SGProxy.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                payStart(pPayParams, pPayCallBack, mPayEventParmsMap);
                            }
                        });
                    } else {
                        pPayCallBack.onFail(302, "支付下单失败", pPayParams);
                    }
                }
            }
        });

        if (!isServerNotifyDeliverGoods) {
            SGProxy.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    payStart(pPayParams, pPayCallBack, mPayEventParmsMap);
                }
            });
        }
    }

    private void payStart(final PayParams pPayParams, final IPayCallBack pPayCallBack, final Map<String, String> pPayEventParmsMap) {
        String sgUserId = pPayParams.getUserId();
        String serverId = null;
        Bundle extraInfo = pPayParams.getExtraInfo();
        // The zone id comes from extraInfo first, then from the last submitted role. With neither
        // it stays null.
        if (extraInfo != null && extraInfo.containsKey("zoneId")) {
            serverId = extraInfo.getString("zoneId");
        } else {
            if (userExtraData != null) {
                serverId = String.valueOf(userExtraData.getZoneId());
            }
        }

        String orderId = pPayParams.getSdkOrderId();
        // Maps the game product id to the channel product id through the pay configuration.
        String pid = mVoPayParam.getProductId(pPayParams.getProductId());
        VGPPayModel vgpPayModel = new VGPPayModel(serverId, sgUserId, orderId, pid);
        VGPGameSDK.getInstance().purchase(vgpPayModel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SGDebug.d(this, "onDestroy");
        // The SDK is destroyed after the base class cleanup.
        VGPGameSDK.getInstance().destroySDK();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SGDebug.d(this, "onActivityResult");
        VGPGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void exit(Activity activity, final Map<String, String> customParams, final IExitListener pExitListener) {
        SGDebug.d(this, "exit");

        //直接调用退出
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no listener nothing happens. Otherwise the listener runs on the UI thread
                // and always gets a non-null map, an empty HashMap when no params were given.
                if (pExitListener != null) {
                    Map<String, String> pCustomParams;
                    if (customParams == null) {
                        pCustomParams = new HashMap<>();
                    } else {
                        pCustomParams = customParams;
                    }
                    pExitListener.onExit(pCustomParams);
                }
            }
        });
    }

    /**
     * Shares an image file path to Facebook; success, cancel and error are only logged.
     */
    private void shareImg2FB(String path){
        FacebookShare.getInstance().shareImageToFB(path,  new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("Facebook", "share success");
            }

            @Override
            public void onCancel() {
                Log.d("Facebook", "share cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("Facebook", "share failed");
            }
        });
    }

    /**
     * Same as the path variant, but shares a Bitmap.
     */
    private void shareBitmap2FB(Bitmap bitmap){
        FacebookShare.getInstance().shareImageToFB(bitmap,  new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("Facebook", "share success");
            }

            @Override
            public void onCancel() {
                Log.d("Facebook", "share cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("Facebook", "share failed");
            }
        });
    }

}
