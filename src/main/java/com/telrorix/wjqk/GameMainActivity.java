/*
 * Connects a Unity game to the native login, payment, analytics, voice and notch-screen libraries
 * inside one Android activity. Unity calls the public methods after the "Interface For Unity"
 * marker, and login, logout, switch-account, exit and payment results come back through
 * SendMsg2Unity as fixed message strings. onCreate starts battery tracking, reads the notch insets
 * and initialises the SDKs. Each lifecycle override calls super and then forwards the same event
 * to SGProxy. The login fields, battery level and notch width are written by callbacks and read
 * back by the getters Unity polls.
 */
package com.telrorix.wjqk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.reyun.sdk.ReYunGame;
import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.constants.Constants;
import com.cynevel.sdk.plugin.pay.IPayCallBack;
import com.cynevel.sdk.plugin.pay.PayParams;
import com.cynevel.sdk.plugin.pay.PayProxy;
import com.cynevel.sdk.plugin.user.IEventListener;
import com.cynevel.sdk.plugin.user.IExitListener;
import com.cynevel.sdk.plugin.user.IUserListener;
import com.cynevel.sdk.plugin.user.UserExtraData;
import com.cynevel.sdk.plugin.user.UserInfos;
import com.cynevel.sdk.plugin.user.UserProxy;
import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.ToastUtil;
import com.ixderia.reyun.SGReyunSDK;
import com.ixderia.sgsdkproject.sgtool.AmountUtils;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.net.IStringHttpListener;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;
import com.ralletix.pmqy.UnityPlayerActivity;
import com.ralletix.sdk.tracking.VGPTracking;

import java.util.HashMap;
import java.util.Map;

import mobi.notch.NotchScreenProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity's own activity behaviour comes from UnityPlayerActivity, including the mUnityPlayer view
 * that the splash methods add to and remove from.
 */
public class GameMainActivity extends UnityPlayerActivity {
    private static final String TAG = GameMainActivity.class.getSimpleName();

    /**
     * Event codes Unity passes as the method argument of SubmitExtraData. Codes 1 to 9 and 17 go
     * through the JSON role-data branch.
     */
    public static final int em_select_server = 1;
    public static final int em_create_role = 2;
    public static final int em_login_success = 3;
    public static final int em_game_pay = 4;
    public static final int em_role_uplevel = 5;
    public static final int em_sq_click_event = 6;
    public static final int em_sq_level_achieved = 7;
    public static final int em_vip_change = 8;
    public static final int em_open_payment_screen = 9;

    /**
     * Codes 10 to 16 are matched before any JSON parsing, so strData need not be JSON for them.
     * Only 13 reads it, as a plain integer.
     */
    public static final int em_download_start = 10;
    public static final int em_download_success = 11;
    public static final int em_download_failed = 12;
    public static final int em_download_percentage = 13;
    public static final int em_decompression_start = 14;
    public static final int em_decompression_success = 15;
    public static final int em_decompression_failed = 16;
    public static final int em_recharge_to_account = 17;

    /**
     * These literal strings are the single argument the Unity callback method receives.
     */
    private static final String MSG_SWITCH_ACCOUNT = "OnSwitchAccount";    // 切换账号
    private static final String MSG_LOGIN_SUCCESS = "OnLoginSuccess";        // 登录成功
    private static final String MSG_LOGIN_FAIL = "OnLoginFail";            // 登录失败
    private static final String MSG_SHOW_EXIT_DIALOG = "OnShowExitDialog";    // 显示退出界面
    private static final String MSG_LOGIN_OUT = "OnLoginOut";                // 注销
    private static final String MSG_PAY_SUCCESS = "OnPaySuccess";            // 支付成功
    private static final String MSG_PAY_FAIL = "OnPayFail";                // 支付失败
    private static final String MSG_Exit = "OnExit";                // 退出

    private Context _Context;
    private UserInfos userInfo;
    /**
     * Both callback names stay empty until InitUnityCallBackGameObject sets them.
     */
    private String _callBackName = "";
    private String _gameObjectName = "";
    /**
     * Token, user id and name are written only by onLoginSuccess. Logout never clears them, so
     * they keep the last login's values.
     */
    private String token = "";
    private String userId = "";
    private String userName = "";
    private String orderUrl = "http://pay-api.example/pay";
    private int _amount = 0;
    private String _orderId = "";
    /**
     * Starts at 100 until the first battery broadcast. After that it holds the raw "level" extra,
     * not divided by the "scale" extra.
     */
    private float power = 100;  // 电量
    /**
     * Stays 0 when the device has no notch or the notch library has not reported yet. InitNotch's
     * callback sets it asynchronously.
     */
    private int notchWidth = 0;  // 刘海SDK 宽度
    private Activity mActivity;
    private ImageView bgView = null;

    /**
     * The view is created only while bgView is null, so repeated calls do nothing until HideSplash
     * clears it. The drawable is looked up by the name "splash". If it is missing, getIdentifier
     * returns 0 and setBackgroundResource(0) leaves the view with no background.
     */
    public void onShowSplash(){
        if (bgView == null) {
            try {
                Resources res = UnityPlayer.currentActivity.getResources();
                bgView = new ImageView(UnityPlayer.currentActivity);
                int resID = res.getIdentifier("splash", "drawable", UnityPlayer.currentActivity.getPackageName());
                bgView.setBackgroundResource(resID);
                bgView.setScaleType(ImageView.ScaleType.CENTER);
                // The size is taken from the display metrics when the view is added. The view
                // does not follow later rotation or resizing. Unity calls this from its own thread,
                // and the Unity view may only be changed on the UI thread.
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mUnityPlayer.addView(bgView, res.getDisplayMetrics().widthPixels, res.getDisplayMetrics().heightPixels);
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "onShowSplash：" + e.toString());
            }
        }
    }

    /**
     * bgView is cleared inside the UI-thread runnable, not here. A show call that arrives before
     * the removal runs still sees the old view and adds nothing.
     */
    public void HideSplash(){
        try {
            if (bgView == null) {
                return;
            }
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    mUnityPlayer.removeView(bgView);
                    bgView = null;
                }
            };
            UnityPlayer.currentActivity.runOnUiThread(run);
        } catch (Exception e) {
            Log.d(TAG, "onHideSplash：" + e.toString());
        }
    }

    // 用户监听器
    private IUserListener pUserListener = new IUserListener() {
        // Login results arrive asynchronously after Login or SwitchLogin. onLoginSuccess also
        // handles logins from a switched account.
        @Override
        public void onLoginSuccess(UserInfos pUserInfos, Map<String, String> params) {
            SGDebug.w("返回到游戏端  onLoginSuccess");
            SGDebug.v("pUserInfos=" + pUserInfos);
            boolean isSwitchAccountLogin = false;
            if (params != null && "true".equals(params.get("isSwitchUserAccount"))) {
                isSwitchAccountLogin = true;
            }
            // The user info, token and name are stored before Unity is told. That way GetUserId,
            // GetSDKToken and GetUserName already return the new values when Unity's handler runs.
            userInfo = pUserInfos;
            userId = pUserInfos.getUserId();
            token = pUserInfos.getToken();
            userName = pUserInfos.getUserName();
            Log.i(TAG, "userId=" + userId);
            Log.d(TAG, "token=<hidden>");
            SendMsg2Unity(MSG_LOGIN_SUCCESS);
        }

        // Unity receives only the fixed OnLoginFail string. The code and msg values stay here,
        // apart from the toast.
        @Override
        public void onLoginFail(int code, String msg, Map<String, String> params) {
            Log.d(TAG, "返回到游戏端  onLoginFail");
            ToastUtil.showLong(mActivity, "login fail");
            SendMsg2Unity(MSG_LOGIN_FAIL);
        }

        // Only a true flag produces OnLoginOut. A false logout sends Unity nothing.
        @Override
        public void onLogout(boolean isLogout) {
            Log.d(TAG, "返回到游戏端  onLogout isSuccess:" + isLogout);
            if (isLogout) {
                SendMsg2Unity(MSG_LOGIN_OUT);
            }
        }
    };

    //支付回调
    private IPayCallBack pPayCallBack = new IPayCallBack() {
        // The price string goes through AmountUtils.changeF2Y and then Float.parseFloat, which
        // throws NumberFormatException if the result is not numeric. roleLevel is read with getInt
        // from the bundle built in Pay, and Bundle.getInt gives 0 when the key is absent. The
        // tracking call receives price, price * 10, quantity 1 and the product name as its product
        // argument.
        @Override
        public void onSuccess(int resultCode, String resultMsg, PayParams params) {
            Log.i(TAG, "返回到游戏端 :" + resultMsg);
            String amount = params.getPrice();
            float price = Float.parseFloat(AmountUtils.changeF2Y(amount));
            String productId = params.getProductName();
            Bundle exBundle = params.getExtraInfo();
            int roleLevel = exBundle.getInt("roleLevel");
            SGReyunSDK.setPayment(params.getAppOrderId(), GetChannel(), "CNY", price, price * 10, productId, 1, roleLevel);
            SendMsg2Unity(MSG_PAY_SUCCESS);
        }

        // The failure code is not forwarded. Unity gets only OnPayFail, while the message is shown
        // in a toast and logged.
        @Override
        public void onFail(int resultCode, String resultMsg, PayParams params) {
            ToastUtil.showLong(GameMainActivity.this, "pay fail :" + resultMsg);
            Log.w(TAG, "返回到游戏端 :" + resultMsg);
            SendMsg2Unity(MSG_PAY_FAIL);
        }
    };

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so this receiver gets the current level right
     * after registration in onCreate, then again on each change.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        //battery usage
        @Override
        public void onReceive(Context context, Intent intent) {
            // The level falls back to 0 if a broadcast lacks the extra.
            power = intent.getIntExtra("level", 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity must be set before InitSdk, because the listeners and Unity-facing methods
        // later use it for toasts, login switching, logout and exit.
        mActivity = this;
        //注册电池的BroadcastReceiver
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        InitNotch();
        InitSdk();
    }

    public void InitNotch(){
        // The callback runs when the notch library finishes. The first non-zero inset wins, in the
        // order left, right, top, bottom. For example, left 0, right 88, top 40 gives 88. A
        // notched screen that reports all four insets as 0 gets 60, and a screen without a notch
        // keeps 0.
        NotchScreenProxy.getNotchScreenProxy().initAndUseNotch(this, new NotchScreenProxy.InitListener() {
            @Override
            public void initComplete() {
                if (NotchScreenProxy.getNotchScreenProxy().isNotch()) {
                    int safeLeft = NotchScreenProxy.getNotchScreenProxy().getSafeLeft();
                    int safeRight = NotchScreenProxy.getNotchScreenProxy().getSafeRight();
                    int safeTop = NotchScreenProxy.getNotchScreenProxy().getSafeTop();
                    int safeBottom = NotchScreenProxy.getNotchScreenProxy().getSafeBottom();
                    if (safeLeft != 0) {
                        notchWidth = safeLeft;
                    } else if (safeRight != 0) {
                        notchWidth = safeRight;
                    } else if (safeTop != 0) {
                        notchWidth = safeTop;
                    } else if (safeBottom != 0) {
                        notchWidth = safeBottom;
                    }
                    if (notchWidth == 0){
                        notchWidth = 60;
                    }
                    Log.d(TAG, "notchWidth == " + notchWidth);
                }
            }
        });
    }

    public void InitSdk() {
        // These flags are all set on SGProxy before init receives the user listener.
        SGProxy.getInstance().setLandscape(true);  // 设置游戏方向
        SGProxy.getInstance().setNeedLogin(true); // 设置是否需要登录界面
        SGProxy.getInstance().setServerNotifyDeliverGoods(true);
        SGProxy.getInstance().setIsOnlineGame(false);  // 设置是否是网游游戏
        SGProxy.getInstance().init(this, pUserListener);

        //切换登录回调函数设置
        SGProxy.getInstance().setEventListener(new IEventListener() {
            @Override
            public void onShowSwitchLoginDialog() {
                System.out.println("onShowSwitchLoginDialog");
                SendMsg2Unity(MSG_SWITCH_ACCOUNT);
            }
        });

        SGReyunSDK.init(this); //初始化热云游戏统计
        // The voice engine gets the application context plus this activity.
        GCloudVoiceEngine.getInstance().init(this.getApplicationContext(), this);
    }

    /**
     * Posts uid and token as form parameters and only logs the answer. Nothing is stored or sent
     * to Unity, whether the reply says success or fails.
     */
    private void checkLogin(String uid, String token) {
        String url = "http://uc.example/api.php?s=index/checkToken";
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        VolleyRequest.sendPostStringRequest(this, url, params, new IStringHttpListener() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "onResponse：" + response);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt and optString return 0 and "" for absent keys, so a reply without
                        // "code" is treated as not 2000.
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        if (code == 2000) {
                            String uid = jsonObject.optString("uid");
                            Log.i(TAG, "uid：" + uid);
                        }
                        Log.i(TAG, "msg：" + msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "onErrorResponse：" + error);
            }
        });
    }

    /**
     * Sends to whatever names InitUnityCallBackGameObject last set. Before that call both names
     * are empty strings.
     */
    private void SendMsg2Unity(String message) {
        UnityPlayer.UnitySendMessage(this._gameObjectName, this._callBackName, message);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SGProxy.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * 当我们的Activity/Fragment 被回收，我们应该保存我们的数据
     * 以免我们的用户丢失宝贵的数据，在这里把数据保存到bundle里
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SGProxy.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SGProxy.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        SGProxy.getInstance().onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        SGProxy.getInstance().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        SGProxy.getInstance().onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SGProxy.getInstance().onNewIntent(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        SGProxy.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        // SDK teardown runs before killProcess, which ends the app's process. Nothing after this
        // method runs in the process, and a later launch starts fresh.
        super.onDestroy();
        SGProxy.getInstance().onDestroy();
        SGReyunSDK.exitSdk();
        NotchScreenProxy.getNotchScreenProxy().onDestroy();
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    @Override
    public void onRestart() {
        super.onRestart();
        SGProxy.getInstance().onRestart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SGProxy.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SGProxy.getInstance().onConfigurationChanged(newConfig);

    }
    ////////////////////////////////Interface For Unity//////////////////////////////////////////////

    public int GetChannelId() {
        // Returns the fixed channel id 1, independent of GetChannel.
        return 1;
    }
    /**
     * Returns the raw battery level as a float, 100 before the first broadcast.
     */
    public float GetBatteryLevel() {
        return power;
    }
    public String GetCpuInfo() {
        return "";
    }
    public String GetDevicesInfo() {
        return "";
    }
    /**
     * 0 tells Unity there is no notch adjustment. Otherwise it is the inset chosen in InitNotch.
     */
    public int GetNotchSupportInfo() {
        return notchWidth;
    }
    public String GetNetworkState() {
        // Reports "wifi" regardless of the actual connection.
        return "wifi";
    }
    public String GetSDKVersionCode() {
        return "1.0.1";
    }
    /**
     * Fixed 1, since SwitchLogin is always available here.
     */
    public int IsSupportSwitchLogin() {
        return 1;
    }
    public void Login(String thirdLogintype) {
        // A non-null type is passed to the login SDK under Constants.LOGIN_PLATFORM_KEY. Null
        // sends no data map. In both cases the result comes back through pUserListener.
        if (thirdLogintype != null) {
            Map<String, String> data = new HashMap<>();
            data.put(Constants.LOGIN_PLATFORM_KEY, thirdLogintype);
            UserProxy.getInstance().login(this, data);
        } else {
            UserProxy.getInstance().login(this, null);
        }
    }
    public void SwitchLogin() {
        UserProxy.getInstance().switchLogin(mActivity, null);
    }
    /**
     * Each listed JSON key is required, and getString or getInt throws JSONException to the Unity
     * caller on a missing key before any payment starts. The price string is passed unchanged and
     * is converted only in the success callback. The JSON roleId becomes the PayParams user id,
     * while the bundle's roleId is the SDK login userId, which is "" before any login.
     */
    public void Pay(String strData) throws JSONException {
        Log.d("Unity", strData);
        Log.d(TAG, "onclick pay");
        JSONObject jsonObject = new JSONObject(strData);
        //参数封装
        PayParams params = new PayParams();
        params.setProductId(jsonObject.getString("itemId"));
        params.setAppOrderId(jsonObject.getString("cpOrderId"));
        params.setPrice(jsonObject.getString("price"));
        params.setProductName(jsonObject.getString("itemName"));
        params.setProductDesc(jsonObject.getString("itemDes"));
        params.setUserId(jsonObject.getString("roleId"));
        /*
         * 额外信息
         */
        Bundle bundle = new Bundle();
        bundle.putString("roleId", userId.toString());
        bundle.putString("roleName", jsonObject.getString("roleName"));
        bundle.putString("balanceName", jsonObject.getString("coinName"));
        bundle.putString("balanceNum", jsonObject.getString("remainCoin"));
        bundle.putString("zoneId", jsonObject.getString("serverId"));
        bundle.putString("zoneName", jsonObject.getString("serverName"));
        // The level is stored as an int, the type the pay callback reads it as.
        bundle.putInt("roleLevel", jsonObject.getInt("roleLevel"));
        bundle.putString("vipLevel", jsonObject.getString("vip"));
        bundle.putString("partyName", jsonObject.getString("legionName"));
        params.setExtraInfo(bundle);
        PayProxy.getInstance().pay(this, params, pPayCallBack);
    }

    /**
     * Dispatches on the event code. Tracking-only codes run first, and every other code parses
     * strData as JSON.
     */
    public void SubmitExtraData(String strData, int method) throws JSONException {
        SGDebug.print_i("strData == " + strData);
        SGDebug.print_i("type == " + method);
        if (method == em_download_start) {
            VGPTracking.getInstance().logStartDownloadResource();
        } else if (method == em_download_success) {
            VGPTracking.getInstance().logDownloadResourceSuccess();
        } else if (method == em_download_failed) {
            VGPTracking.getInstance().logDownloadResourceFail();
        } else if (method == em_download_percentage) {
            // Integer.parseInt throws NumberFormatException for values such as "45.5" or "".
            VGPTracking.getInstance().logDownloadResourcePercent(Integer.parseInt(strData));
        } else if (method == em_decompression_start) {
            VGPTracking.getInstance().logStartExtractResource();
        } else if (method == em_decompression_success) {
            VGPTracking.getInstance().logExtractResourceSuccess();
        } else if (method == em_decompression_failed) {
            VGPTracking.getInstance().logExtractResourceFail();
        } else {
            // All seven role fields are read before the code is checked. A missing key therefore
            // throws even for events that use none of them, such as em_open_payment_screen, and
            // nothing is reported.
            JSONObject jsonObject = new JSONObject(strData);
            UserExtraData data = new UserExtraData();
            data.setRoleId(jsonObject.getString("roleID")); // 角色ID
            data.setRoleName(jsonObject.getString("roleName")); // 角色名称
            data.setRoleLevel(jsonObject.getInt("roleLevel")); // 游戏角色等级
            data.setZoneId(jsonObject.getInt("serverID")); // 游戏区服ID
            data.setZoneName(jsonObject.getString("serverName")); // 游戏区名称
            data.setRoleCreateTime(jsonObject.getInt("createRoleTime")); // 角色创建时间
            data.setVipLevel(jsonObject.getInt("vip")); // vip等级

            // em_select_server parses the data and reports nothing. Codes matching no branch, such
            // as 0 or 18, behave the same way.
            if (method == em_select_server) {
                // 选择服务器时不上报
            } else if (method == em_create_role) {
                // sex 1 maps to M, 2 to F, and any other integer to O. A missing "sex" key throws
                // JSONException.
                ReYunGame.Gender gender = ReYunGame.Gender.O;
                int sexIndex = jsonObject.getInt("sex");
                if (sexIndex == 1) {
                    gender = ReYunGame.Gender.M;
                } else if (sexIndex == 2) {
                    gender = ReYunGame.Gender.F;
                }
                //热云SDK
                SGReyunSDK.setRegister(jsonObject.getString("accountID"), "registered",
                        gender, "0", jsonObject.getString("serverName"), jsonObject.getString("roleName"));
                data.setType("createRole");
                // 上报至平台SDK
                UserProxy.getInstance().submitExtraData(data);

            } else if (method == em_login_success) {
                ReYunGame.Gender gender = ReYunGame.Gender.O;
                int sexIndex = jsonObject.getInt("sex");
                if (sexIndex == 1) {
                    gender = ReYunGame.Gender.M;
                } else if (sexIndex == 2) {
                    gender = ReYunGame.Gender.F;
                }
                //热云SDK
                SGReyunSDK.setLogin(jsonObject.getString("accountID"), jsonObject.getInt("roleLevel"),
                        jsonObject.getString("serverName"), jsonObject.getString("roleName"), gender, "0");
                data.setType("enterGame");
                // 上报至平台SDK
                UserProxy.getInstance().submitExtraData(data);

            } else if (method == em_role_uplevel) {
                data.setType("levelUp");
                // 上报至平台SDK
                UserProxy.getInstance().submitExtraData(data);

            } else if (method == em_sq_click_event) {
                data.setType("clickEvent");
                data.setExtraData(jsonObject.getString("af_adrev_ad_type"));
                // 上报至平台SDK
                UserProxy.getInstance().submitExtraData(data);

            } else if (method == em_sq_level_achieved) {
                data.setType("level_achieved");
                data.setExtraData(jsonObject.getString("af_level"));
                // 上报至平台SDK
                UserProxy.getInstance().submitExtraData(data);
            }else if(method == em_vip_change){
                SGDebug.print_d("vip level update: "+jsonObject.getInt("vip"));
                VGPTracking.getInstance().logUnlockAchievement(jsonObject.getInt("vip"));
            }
            else if(method == em_open_payment_screen){
                SGDebug.print_d("open payment screen");
                VGPTracking.getInstance().logOpenPaymentScreen();
            }
            else if(method == em_recharge_to_account){
                SGDebug.print_d("logPurchase: " + jsonObject.getInt("recharge_price"));
                // recharge_price must be an integer in the JSON. getInt would throw for a
                // non-numeric string.
                VGPTracking.getInstance().logPurchase(jsonObject.getInt("recharge_price"));
            }
        }
    }
    /**
     * The result arrives through pUserListener.onLogout.
     */
    public void Logout() {
        UserProxy.getInstance().logout(mActivity);
    }

    public void Exit() {
        // A null params map sends Unity OnShowExitDialog. An "isExit" value of "true", in any
        // case, finishes the activity, which leads to onDestroy and the process kill. Any other
        // value also sends OnShowExitDialog.
        UserProxy.getInstance().exit(mActivity, null, new IExitListener() {
            @Override
            public void onExit(Map<String, String> params) {
                SGDebug.print_d("退出回调到游戏端");
                if (params != null) {
                    String isExit = params.get("isExit");
                    if ("true".equalsIgnoreCase(isExit)) {
                        mActivity.finish();
                    } else {
                        ShowExitDialog();
                    }
                } else {
                    // 如果游戏没有实现第三方退出界面，调用此接口
                    ShowExitDialog();
                }
            }
        });
    }

    /**
     * This must run before any login, logout, pay or exit callback, otherwise SendMsg2Unity
     * targets empty names.
     */
    public void InitUnityCallBackGameObject(String gameObjectName, String callBackName) {
        this._gameObjectName = gameObjectName;
        this._callBackName = callBackName;
    }

    /**
     * Returns "" until the first successful login. After that it returns the token from the most
     * recent one.
     */
    public String GetSDKToken() {
        return this.token;
    }

    /**
     * Returns "" until the first successful login. It is the same value Pay puts into the extra
     * bundle's roleId.
     */
    public String GetUserId() {
        return this.userId;
    }

    /**
     * The user name of the last login, "" before one.
     */
    public String GetUserName() {
        return this.userName;
    }

    public void ShowExitDialog() {
        // Only notifies Unity. No native dialog is shown here.
        SendMsg2Unity(MSG_SHOW_EXIT_DIALOG);
    }
    /**
     * Also used by the payment success callback as the channel argument for analytics.
     */
    public String GetChannel() {
        return DeviceUtil.getChannel(this);
    }

    /**
     * Read through DeviceUtil on each call, with this activity as the context.
     */
    public String GetAppKey() {
        return DeviceUtil.getAppKey(this);
    }
}
