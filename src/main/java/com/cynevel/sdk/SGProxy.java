/*
 * A process-wide singleton that sits between the game's Application and Activity and the SDK's
 * plugin proxies. init stores the Activity and user listener and reads the debug and test-server
 * flags from manifest meta-data and META-INF. It then runs a permission flow: an explanatory
 * dialog if any of three permissions is missing, a SoulPermission request, and on refusal either a
 * re-request or the app's settings screen. initSGIxnora, which starts the record, user, pay, push,
 * config and ads proxies and optionally analytics, is reached only from the all-granted callback.
 * Application callbacks fan out to listeners built by reflection from the plugin config, Activity
 * callbacks fan out to registered listeners, and login results are posted to the user listener on
 * the UI thread.
 */
package com.cynevel.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.cynevel.record.RecordAgent;
import com.cynevel.sdk.callback.SdkServerConfigRequestCallback;
import com.cynevel.sdk.common.CpServerConfigRequestCallback;
import com.cynevel.sdk.common.DataConfigLoader;
import com.cynevel.sdk.common.IActivityListener;
import com.cynevel.sdk.common.IApplicationListener;
import com.cynevel.sdk.constants.ResultCode;
import com.cynevel.sdk.plugin.PluginFactory;
import com.cynevel.sdk.plugin.ads.AdsProxy;
import com.cynevel.sdk.plugin.pay.PayProxy;
import com.cynevel.sdk.plugin.push.PushProxy;
import com.cynevel.sdk.plugin.user.IEventListener;
import com.cynevel.sdk.plugin.user.IUserListener;
import com.cynevel.sdk.plugin.user.UserInfos;
import com.cynevel.sdk.plugin.user.UserProxy;
import com.cynevel.sdk.utils.HandlerUtils;
import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.cynevel.sdk.vo.VoSdkServerConfig;
import com.ixderia.analytics.SGAgent;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.MetaInfReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * desc: 接入层中间代理类
 */

public class SGProxy {

    /**
     * Set by init and used by the dialogs, the permission checks, runOnUiThread and the settings
     * intents, so those paths need init to have run first; runOnUiThread throws a
     * NullPointerException while this is null.
     */
    private Activity mActivity;

    /**
     * Assigned only in onAppCreate, so getApplication returns null before that callback.
     */
    private Application mApplication;

    private boolean isLandscape;
    private boolean isNeedLogin;
    /**
     * Set through setServerNotifyDeliverGoods; the deprecated init copies its isOnlineGame
     * argument here.
     */
    private boolean isServerNotifyDeliverGoods;
    private boolean isOnlineGame;
    /**
     * Mirrored into RecordAgent and SGAgent by setIsQP; setIsWdzzx pushes its own flag through the
     * same setQP calls, so whichever of the two setters runs last decides the agents' mode.
     */
    private boolean isQP = false;
    private boolean isWDZZX = false;
    /**
     * Defaults to true and gates SGAgent.initSdk in initSGIxnora, SGAgent.onPause and onResume,
     * and exitSdk in onDestroy; it must be changed before permissions are all granted to affect
     * initSdk.
     */
    private boolean isAutoAnAnalytics = true;
    /**
     * checkIsTestServer can set this to true but never back to false, so a later init cannot clear
     * it.
     */
    private boolean isTestServer = false;

    /**
     * Rebuilt on each onAppAttachBaseContext; later application callbacks iterate it in
     * configuration order.
     */
    private List<IApplicationListener> mApplicationListeners = new ArrayList<>();
    /**
     * Filled by registerActivityListener, free of duplicates, and emptied at the end of onDestroy.
     */
    private List<IActivityListener> mActivityListeners = new ArrayList<>();

    private IUserListener mUserListener;
    private IEventListener mEventListener;

    /**
     * volatile makes the double-checked locking in getInstance correct: without it, another thread
     * could see the reference before the constructor's writes are visible.
     */
    private static volatile SGProxy instance;

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both passed the first check from creating two instances.
     */
    public static SGProxy getInstance() {
        if (instance == null) {
            synchronized (SGProxy.class) {
                if (instance == null) {
                    instance = new SGProxy();
                }
            }
        }
        return instance;
    }

    private SGProxy() {
    }

    /**
     * Static and delegated to SGDebug, so it changes debug output for the whole process, not just
     * this instance.
     */
    public static void setDebugMode(boolean isDebug) {
        SGDebug.setDebugMode(isDebug);
    }

    /**
     * The SG_DEBUG meta-data value, trimmed, turns debug on for "true" and off for "false"; any
     * other value leaves the mode unchanged. The META-INF flag can then only turn it on, so it
     * overrides a meta-data "false": with SG_DEBUG false and META-INF true, debug ends up on.
     */
    private void checkIfDebug() {
        // Starts empty so that a failed lookup leaves a non-null value matching neither branch,
        // and the mode is left as it was.
        String debugEnable = "";
        try {
            debugEnable = DeviceUtil.getAppMetaData(mActivity, "SG_DEBUG");
        } catch (Exception e) {
            // 读取失败时忽略，保持默认调试模式
        }
        if (debugEnable != null) {
            if ("true".equals(debugEnable.trim())) {
                setDebugMode(true);
            } else if ("false".equals(debugEnable.trim())) {
                setDebugMode(false);
            }
        }

        debugEnable = MetaInfReader.getDebugEnable(mActivity);
        if (debugEnable != null) {
            if ("true".equals(debugEnable.trim())) {
                setDebugMode(true);
            }
        }
    }

    /**
     * Either source can enable the test server; the meta-data value must be exactly "true", since
     * unlike SG_DEBUG it is not trimmed.
     */
    private void checkIsTestServer() {
        String sgTestS = DeviceUtil.getAppMetaData(mActivity, "SG_TEST_S");
        if ("true".equals(sgTestS)) {
            isTestServer = true;
        }
        if (!isTestServer) {
            isTestServer = MetaInfReader.isTestServer(mActivity);
        }
    }


    /**
     * 方法已过期：具体请参考 {@link #init(Activity)} 方法
     *
     * @param activity     游戏主 Activity
     * @param isLandscape  是否横屏显示
     * @param isOnlineGame 是否联网游戏，同时设置是否由服务端通知发货
     */
    @Deprecated
    public void init(Activity activity, boolean isLandscape, boolean isOnlineGame) {
        init(activity, isLandscape, isOnlineGame, null);
    }

    /**
     * 方法已过期：具体请参考 {@link #init(Activity, IUserListener)} 方法
     *
     * @param activity     游戏主 Activity
     * @param isLandscape  是否横屏显示
     * @param isOnlineGame 是否联网游戏，同时设置是否由服务端通知发货
     * @param callback     登录回调函数
     */
    @Deprecated
    public void init(Activity activity, boolean isLandscape, boolean isOnlineGame, IUserListener callback) {
        // These flags are set before the main init because initSGIxnora later passes isOnlineGame
        // to SGAgent.initSdk; the field is assigned directly, so RecordAgent.setOnlineGame is not
        // called on this path.
        this.setLandscape(isLandscape);
        this.setServerNotifyDeliverGoods(isOnlineGame);
        this.isOnlineGame = isOnlineGame;
        this.init(activity, callback);
    }


    /**
     * 注意⚠️：SDK在游戏初始化时需要调用此方法
     *
     * @param activity 游戏主 Activity
     */

    public void init(Activity activity) {
        // A null callback means the login notify methods do nothing until setUserListener supplies
        // a listener.
        this.init(activity, null);
    }

    /**
     * 注意⚠️：SDK在游戏初始化时需要调用此方法
     *
     * @param activity 游戏主 Activity
     * @param callback 用户登录时的回调函数
     */
    public void init(Activity activity, IUserListener callback) {
        // mActivity is stored first because both flag checks read meta-data through it; the flags
        // are settled before the permission flow whose callbacks log through SGDebug.
        mActivity = activity;
        mUserListener = callback;
        checkIfDebug();
        checkIsTestServer();
        HandlerUtils.init(mActivity);
        showPermissionTipsDialog();
    }

    /**
     * 权限未全部授予时先弹出说明对话框，确认后再申请权限
     */
    private void showPermissionTipsDialog() {
        // Even when everything is already granted, the request still goes through SoulPermission.
        // Its all-granted callback is the single path to initSGIxnora.
        if (isPermissionAllGranted(mActivity)) {
            requestPermissions();
        } else {
            // The dialog cannot be cancelled, so its single positive button is the only way on,
            // and it leads to requestPermissions.
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle("Người chơi thân mến");
            builder.setMessage("Chào bạn!\nLần đầu khởi động game, chúng tôi mong bạn đồng ý một số quyền hạn\n" +
                    "  1.Quyền lưu trữ: Đọc tài nguyên game\n" +
                    "  2.Điện thoại: Tối ưu hoá phù hợp với từng loại máy\n" +
                    "  3.Microphone: Sử dụng tính năng đàm thoại trong game");
            builder.setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    requestPermissions();
                }
            });
            builder.setCancelable(false);
            builder.create().show();
        }
    }
    //    权限检查方法，false代表没有该权限，ture代表有该权限
    private boolean isPermissionAllGranted(Context context) {
        int readPhoneStatePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (readPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // 读取存储卡
        int writeExternalStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writeExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        //录音
        int recordAudioPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        if (recordAudioPermission != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    private void requestPermissions() {
        // Each refusal leads to the refusal dialog, whose retry path can come back here, so the
        // flow loops until all three are granted or the player chooses to exit.
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE),
                new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                        SGDebug.d("全部权限都同意了");
                        initSGIxnora(mActivity);
                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {
                        SGDebug.d("只要有权限拒绝了");
                        showRefusePermissionDialog(refusedPermissions);
                    }
                });
    }

    /**
     * Android shows no prompt for a permission whose rationale flag is false after a refusal (the
     * player chose not to be asked again, or a policy blocks it), so one such permission is enough
     * to send the player to settings. Example: storage refused plainly (true) and audio refused
     * with don't-ask (false) breaks the loop on audio and opens settings.
     */
    private void applyPermissions(Permission...refusedPermissions) {
        boolean showAgain = false;
        for (Permission permission : refusedPermissions) {
            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission.permissionName);
            if (!shouldShowRequestPermissionRationale) {
                //点击了不再询问或者系统做了相关的设置
                showAgain = true;
                break;
            }
        }
        //跳转到设置界面去打开权限
        if (showAgain) {
            // Settings opens under request code 10000, and onActivityResult re-runs
            // requestPermissions when the player returns.
            goIntentSetting();
        } else {
            requestPermissions();
        }
    }

    /**
     * The varargs are captured as final so the click listener can hand the refused list to
     * applyPermissions.
     */
    private void showRefusePermissionDialog(final Permission...refusedPermissions) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("Cần quyền hạn");
        builder.setMessage("Game cần thông tin thiết bị, microphone và quyền hạn bộ nhớ, hãy đến cài đặt để mở");
        // The negative button retries through applyPermissions, re-requesting or opening settings.
        builder.setNegativeButton("Cài đặt", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                applyPermissions(refusedPermissions);
            }
        });
        builder.setPositiveButton("Từ chối", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The positive button finishes the Activity and then ends the whole process, so
                // the game never runs without the SDK being initialised.
                mActivity.finish();
                System.exit(0);
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Reached only from the all-granted callback; every init call that ends in a full grant runs
     * all of these proxy inits again.
     */
    private void initSGIxnora(Activity activity) {
        RecordAgent.init(activity);
        UserProxy.getInstance().init();
        PayProxy.getInstance().init();
        PushProxy.getInstance().init();
        DataConfigLoader.getInstance().initServerConfigData(activity);
        AdsProxy.getInstance().init(activity);

        // SGAgent receives the isOnlineGame value held at this moment, so setIsOnlineGame has to
        // run before permissions are granted to reach it.
        if (isAutoAnAnalytics) {
            SGAgent.initSdk(activity, isOnlineGame);
        }
    }

    /**
     * Activity.runOnUiThread runs the task at once when already on the UI thread and otherwise
     * posts it to the main thread.
     */
    public void runOnUiThread(Runnable runnable) {
        mActivity.runOnUiThread(runnable);
    }

    public boolean isAutoAnAnalytics() {
        return isAutoAnAnalytics;
    }

    public void setAutoAnAnalytics(boolean autoAnAnalytics) {
        isAutoAnAnalytics = autoAnAnalytics;
    }

    /**
     * 设置是否是强平
     *
     * @param isQP
     */
    public void setIsQP(boolean isQP) {
        // Stores the flag and pushes it to both analytics agents at once.
        this.isQP = isQP;
        // 设置分析SDK的强平模式
        RecordAgent.setQP(isQP);
        SGAgent.setQP(isQP);
    }

    /**
     * 设置是否是联网游戏
     *
     * @param isOnlineGame 是否是联网游戏
     */
    public void setIsOnlineGame(boolean isOnlineGame) {
        // Only RecordAgent is told; SGAgent gets the online flag solely through initSdk in
        // initSGIxnora.
        this.isOnlineGame = isOnlineGame;

        // 设置分析SDK的联网模式
        RecordAgent.setOnlineGame(isOnlineGame);
    }


    /**
     * 设置是否是me武动战仙
     *
     * @param isWDZZX 是否是me武动战仙
     */
    public void setIsWdzzx(boolean isWDZZX) {
        // Uses the same setQP calls as setIsQP, so it overwrites any QP mode set earlier.
        this.isWDZZX = isWDZZX;
        RecordAgent.setQP(isWDZZX);
        SGAgent.setQP(isWDZZX);
    }

    /**
     * 是否是测试服
     */
    public boolean isTestServer() {
        return isTestServer;
    }

    /**
     * 是否是强平
     */
    public boolean isQP() {
        return isQP;
    }

    /**
     * 是否是me武动战仙
     */
    public boolean isWDZZX() {
        return isWDZZX;
    }

    /**
     * 获取 UI 操作 Activity入口
     *
     * @return Activity
     */
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 获取游戏 Application 入口
     *
     * @return Application
     */
    public Application getApplication() {
        return mApplication;
    }

    /**
     * 获取SDK json数据配置
     *
     * @return KJSONObject
     */
    public KJSONObject getSDKParamsJSON(Context context) {
        // These configuration getters and setters hold no state here; each one delegates to the
        // DataConfigLoader singleton.
        return DataConfigLoader.getInstance().loadSDKParamsJSON(context);
    }

    /**
     * 获取Manifest MetaData数据配置
     *
     * @return Bundle
     */
    public Bundle getManifestMetaData(Context context) {
        return DataConfigLoader.getInstance().getManifestMetaData(context);
    }

    /**
     * 获取Sdk Server 服务器配置
     *
     * @return VoSdkServerConfig
     */
    public VoSdkServerConfig getVoSdkServerConfig(Context context) {
        return DataConfigLoader.getInstance().getVoSdkServerConfig(context);
    }

    /**
     * 获取 CP 服务器配置
     *
     * @return KJSONObject
     */
    public KJSONObject getCpServerConfigJSON() {
        return DataConfigLoader.getInstance().getCpServerConfigJSON();
    }

    /**
     * 设置CP 服务器配置请求回调
     *
     * @param cb CpServerConfigRequestCallback
     */
    public void setCpServerConfigRequestCallback(CpServerConfigRequestCallback cb) {
        DataConfigLoader.getInstance().setCpServerConfigRequestCallback(cb);
    }

    /**
     * 设置SdkServer 服务器配置请求回调
     *
     * @param cb SdkServerConfigRequestCallback
     */
    public void setSdkServerConfigRequestCallback(SdkServerConfigRequestCallback cb) {
        DataConfigLoader.getInstance().setSdkServerConfigRequestCallback(cb);
    }


    /**
     * 当前游戏是否需要横屏显示
     *
     * @return boolean
     */
    public boolean isLandscape() {
        return isLandscape;
    }

    /**
     * 当前游戏是否是联网游戏
     *
     * @return boolean
     */
    public boolean isOnlineGame() {
        return isOnlineGame;
    }

    /**
     * 当前游戏是否需要进行登陆
     *
     * @return boolean
     */
    public boolean isNeedLogin() {
        return isNeedLogin;
    }

    /**
     * 设置是否横屏显示游戏
     *
     * @param isLandscape
     */
    public void setLandscape(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    /**
     * 设置是否需要进行登陆
     *
     * @param isNeedLogin
     */
    public void setNeedLogin(boolean isNeedLogin) {
        this.isNeedLogin = isNeedLogin;
    }

    /**
     * 设置是否由服务端主动通知订单支付成功
     *
     * @param isServerNotifyDeliverGoods
     */
    public void setServerNotifyDeliverGoods(boolean isServerNotifyDeliverGoods) {
        this.isServerNotifyDeliverGoods = isServerNotifyDeliverGoods;
    }

    /**
     * 是否由服务端主动通知订单支付成功
     *
     * @return boolean
     */
    public boolean isServerNotifyDeliverGoods() {
        return isServerNotifyDeliverGoods;
    }

    /**
     * 注册 Activity Listener
     *
     * @param listener IActivityListener
     */
    public void registerActivityListener(IActivityListener listener) {
        // A null listener is ignored, and contains uses equals, so a listener registered twice
        // receives each callback once.
        if (null != listener && !mActivityListeners.contains(listener)) {
            mActivityListeners.add(listener);
        }
    }

    /**
     * 注销 Activity Listener
     *
     * @param listener IActivityListener
     */
    public void unregisterActivityListener(IActivityListener listener) {
        // List.remove drops the first equal entry; removing a listener that is not registered is a
        // no-op.
        if (null != listener) {
            mActivityListeners.remove(listener);
        }
    }

    /**
     * 设置用户登陆 Lister
     *
     * @param userListener IUserListener
     */
    public void setUserListener(IUserListener userListener) {
        // Replaces the single listener rather than adding one; passing null silences the login
        // notifications.
        this.mUserListener = userListener;
    }

    /**
     * 设置 Event  Lister
     *
     * @param eventListener IEventListener
     */
    public void setEventListener(IEventListener eventListener) {
        this.mEventListener = eventListener;
    }

    /**
     * Each notify method does nothing without a listener; otherwise it hops to the UI thread, so
     * listeners run on the main thread whichever thread reports, which requires init to have
     * stored the Activity.
     */
    public void notifyShowSwitchLoginDialog() {
        if (null != mEventListener) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mEventListener.onShowSwitchLoginDialog();
                }
            });
        }
    }

    /**
     * The parameters are final so the Runnable can capture them; the map is passed on as given.
     */
    public void notifyLoginSuccess(final UserInfos pUserInfos, final Map<String, String> customParams) {
        if (null != mUserListener) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUserListener.onLoginSuccess(pUserInfos, customParams);
                }
            });
        }
    }

    public void notifyLoginFail(final int code, final Map<String, String> customParams) {
        // Fills in the message from ResultCode for the code, then goes through the same UI-thread
        // path.
        notifyLoginFail(code, ResultCode.getMessage(code), customParams);
    }

    public void notifyLoginFail(final int code, final String message, final Map<String, String> customParams) {
        if (null != mUserListener) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUserListener.onLoginFail(code, message, customParams);
                }
            });
        }
    }

    public void notifyLogout(final boolean state) {
        if (null != mUserListener) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUserListener.onLogout(state);
                }
            });
        }
    }

    /**
     * Clears first so a repeated attach does not stack duplicates. Blank class names and classes
     * that fail to load are skipped: a config of ["a.B", "", "bad.Name"] yields at most one
     * listener. Each survivor then gets onProxyAttachBaseContext with both the application and the
     * base context.
     */
    public void onAppAttachBaseContext(Application context, Context base) {
        mApplicationListeners.clear();
        List<String> applicationLis = PluginFactory.getInstance().loadApplicationConfig(base);
        if (null != applicationLis && !applicationLis.isEmpty()) {
            for (String str : applicationLis) {
                if (!TextUtils.isEmpty(str)) {
                    SGDebug.d("add a new application listener:" + str);
                    IApplicationListener listener = newApplicationInstance(context, str);
                    if (null != listener) {
                        mApplicationListeners.add(listener);
                    }
                }
            }
        }
        // Dispatch starts only after the whole list is built, so all listeners exist before any of
        // them is called.
        for (IApplicationListener listener : mApplicationListeners) {
            listener.onProxyAttachBaseContext(context, base);
        }
    }

    public void onAppCreate(Application application) {
        // mApplication is set before listeners run so they can reach it through getApplication;
        // the plugin config loads after their onProxyCreate calls.
        this.mApplication = application;
        for (IApplicationListener listener : mApplicationListeners) {
            listener.onProxyCreate(application);
        }
        PluginFactory.getInstance().loadPluginConfig(application.getBaseContext());
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (IApplicationListener listener : mApplicationListeners) {
            listener.onProxyConfigurationChanged(application, newConfig);
        }
    }

    public void onAppTerminate(Application application) {
        for (IApplicationListener listener : mApplicationListeners) {
            listener.onProxyTerminate(application);
        }
    }

    public void onAppLowMemory(Application application) {
        for (IApplicationListener listener : mApplicationListeners) {
            listener.onProxyLowMemory(application);
        }
    }

    /**
     * Class.forName plus newInstance needs a public no-argument constructor; any failure,
     * including a class that does not implement IApplicationListener, is caught, printed and
     * returned as null, which the caller skips.
     */
    private IApplicationListener newApplicationInstance(Application context, String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        IApplicationListener listener = null;
        try {
            // 通过反射加载，混淆时需要keep该类
            listener = (IApplicationListener) Class.forName(className).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mActivityListeners != null) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
        // Code 10000 is the return from the app settings screen opened by goIntentSetting;
        // re-requesting either starts initSGIxnora or shows the refusal dialog again.
        if (requestCode == 10000) {
            requestPermissions();
        }
        // Code 10001 is the return from goIntentOverlay; if the overlay permission is still
        // missing only a toast is shown, and nothing is re-requested.
        if (requestCode == 10001) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(mActivity)) {
                    Toast.makeText(mActivity, "请开启悬浮窗权限！", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * This and the following lifecycle methods forward the call to each registered Activity
     * listener in registration order.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (mActivityListeners != null) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onCreate(savedInstanceState);
            }
        }
    }

    public void onStart() {
        if (mActivityListeners != null) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onStart();
            }
        }
    }

    public void onPause() {
        if (mActivityListeners != null) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onPause();
            }
        }

        // Listeners are told first, then SGAgent records the pause for the stored Activity;
        // onResume keeps the same order.
        if (isAutoAnAnalytics) {
            SGAgent.onPause(mActivity);
        }
    }

    public void onResume() {
        if (mActivityListeners != null) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onResume();
            }
        }
        if (isAutoAnAnalytics) {
            SGAgent.onResume(mActivity);
        }
    }

    public void onAttachedToWindow() {
        if (mActivityListeners != null) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onAttachedToWindow();
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (mActivityListeners != null) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onNewIntent(intent);
            }
        }
    }

    public void onStop() {
        if (mActivityListeners != null) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onStop();
            }
        }
    }

    public void onBackPressed() {
        if (mActivityListeners != null) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onBackPressed();
            }
        }
    }

    public void onDestroy() {
        if (mActivityListeners != null) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onDestroy();
            }
        }
        // The activity listeners register again with the next activity; the application
        // listeners stay for the application's later callbacks.
        mActivityListeners.clear();

        // exitSdk runs after the listeners and the clear, and only while automatic analytics is
        // on.
        if (isAutoAnAnalytics) {
            SGAgent.exitSdk();
        }

    }

    public void onRestart() {
        if (mActivityListeners != null) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onRestart();
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (mActivityListeners != null) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onWindowFocusChanged(hasFocus);
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mActivityListeners != null) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onSaveInstanceState(outState);
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mActivityListeners != null) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * Only forwards the result; SoulPermission's request outcome reaches this class through its
     * own listener in requestPermissions.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mActivityListeners != null) {
            for (IActivityListener listener : mActivityListeners) {
                listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private void goIntentSetting() {
        // ACTION_APPLICATION_DETAILS_SETTINGS with a package URI opens this app's own details
        // page, where the player can grant the refused permissions.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
        intent.setData(uri);
        try {
            // If the settings screen cannot be started, the exception is printed and
            // onActivityResult never receives 10000, so no re-request follows.
            mActivity.startActivityForResult(intent, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Settings.canDrawOverlays exists from API 23, so on older versions this does nothing.
     * Otherwise, when the permission is missing, it shows a toast and opens the overlay settings
     * for this package, with the result coming back to onActivityResult under 10001.
     */
    public void goIntentOverlay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(mActivity)) {
                Toast.makeText(mActivity, "请开启悬浮窗权限！", Toast.LENGTH_SHORT).show();
                //若没有权限，提示获取.
                Intent intent = new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:"
                        + mActivity.getPackageName()));
                mActivity.startActivityForResult(intent, 10001);
            }
        }
    }
}
