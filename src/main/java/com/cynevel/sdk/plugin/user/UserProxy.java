/*
 * Forwards account actions from the game to the channel and SMS user plugins loaded by init,
 * always on the UI thread through SGProxy. Login, account switch and logout go only to the channel
 * plugin. Exit chains the two plugins, and the remaining calls go to every loaded plugin. init
 * must run before any other call, because every call reads the plugin map it builds.
 */
package com.cynevel.sdk.plugin.user;

import android.app.Activity;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.constants.Constants;
import com.cynevel.sdk.plugin.PluginFactory;
import com.cynevel.sdk.utils.SGDebug;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UserProxy {

    /**
     * Created on the first getInstance call.
     */
    private static UserProxy instance;

    /**
     * Holds only the types whose plugin loaded, keyed by type constant.
     */
    private Map<Integer, IUserPlugin> mUserPluginMap;//所有的账户插件

    private boolean isHasExitDialog = false;

    public boolean isHasExitDialog() {
        return isHasExitDialog;
    }

    public void setHasExitDialog(boolean hasExitDialog) {
        isHasExitDialog = hasExitDialog;
    }

    private UserProxy() {
    }

    public static UserProxy getInstance() {
        if (instance == null) {
            instance = new UserProxy();
        }
        return instance;
    }

    public void init() {
        // Calling init again replaces the map and loads the plugins anew.
        mUserPluginMap = new HashMap<Integer, IUserPlugin>();

        // 101：渠道账户插件，102：短信账户插件
        IUserPlugin channelUserPlugin = (IUserPlugin) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_CHANNEL_USER);
        // A type whose plugin did not load is absent, so isSupportUserPlugin returns false for it
        // and calls aimed at it are skipped.
        if(channelUserPlugin != null) {
            mUserPluginMap.put(Constants.PLUGIN_TYPE_CHANNEL_USER, channelUserPlugin);
        }
        IUserPlugin smsUserPlugin = (IUserPlugin) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_SMS_USER);
        if(smsUserPlugin != null) {
            mUserPluginMap.put(Constants.PLUGIN_TYPE_SMS_USER, smsUserPlugin);
        }
        if (channelUserPlugin != null) {
            SGDebug.i(this,"channelUserPlugin 成功初始化:"+channelUserPlugin.getClass().getName());
        }
        if (smsUserPlugin != null) {
            SGDebug.i(this,"smsUserPlugin 成功初始化:"+smsUserPlugin.getClass().getName());
        }
    }

    /**
     * 支持账户插件 <br>
     */
    public boolean isSupportUserPlugin(int pUserPlugin) {
        return mUserPluginMap.containsKey(pUserPlugin);
    }

    private IUserPlugin getUserPlugin(Integer pPlugin) {
        return mUserPluginMap.get(pPlugin);
    }

    public void login(Activity activity) {
        // The plugin receives null as its extra params.
        login(activity,null);
    }

    public void login(final Activity pActivity, final Map<String,String> customParams) {
        final IUserPlugin channelUserPlugin = getUserPlugin(Constants.PLUGIN_TYPE_CHANNEL_USER);
        // Without a channel plugin the request is dropped, and no callback reports it.
        if(channelUserPlugin == null) {
            return;
        }
        // The plugin is looked up on the calling thread but run on the UI thread, so login may
        // start after this method returns.
        SGProxy.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelUserPlugin.login(pActivity,customParams);
            }
        });

    }

    public void switchLogin(Activity activity) {
        switchLogin(activity,null);
    }

    public void switchLogin(final Activity pActivity, final Map<String,String> customParams) {
        final IUserPlugin channelUserPlugin = getUserPlugin(Constants.PLUGIN_TYPE_CHANNEL_USER);
        if(channelUserPlugin == null) {
            return;
        }
        SGProxy.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelUserPlugin.switchLogin(pActivity,customParams);
            }
        });

    }

    public void logout(final Activity pActivity) {
        final IUserPlugin channelUserPlugin = getUserPlugin(Constants.PLUGIN_TYPE_CHANNEL_USER);
        if(channelUserPlugin == null) {
            return;
        }
        SGProxy.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelUserPlugin.logout(pActivity);
            }
        });

    }

    /**
     * With both plugins, the channel plugin exits first and its onExit starts the SMS plugin's
     * exit. The caller's listener goes only to the SMS plugin, so it hears back after both have
     * run. With one plugin, that plugin gets the listener directly; with none, nothing runs and
     * the listener is never called.
     */
    public void exit(final Activity pActivity, final Map<String,String> params, final IExitListener pExitListener) {
        final IUserPlugin channelUserPlugin = getUserPlugin(Constants.PLUGIN_TYPE_CHANNEL_USER);
        final IUserPlugin smsUserPlugin = getUserPlugin(Constants.PLUGIN_TYPE_SMS_USER);


        SGProxy.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (channelUserPlugin != null) {
                    if (smsUserPlugin != null) {
                        channelUserPlugin.exit(pActivity, params, new IExitListener() {
                            @Override
                            public void onExit(Map<String, String> pParams) {
                                Map<String, String> mExitParams = null;
                                // A channel plugin reporting null params passes on the caller's
                                // originals; for example, exit(a, p, l) followed by onExit(null)
                                // calls the SMS exit with p.
                                if (pParams == null) {
                                    mExitParams = params;
                                } else {
                                    mExitParams = pParams;
                                }
                                smsUserPlugin.exit(pActivity, mExitParams, pExitListener);
                            }
                        });
                    } else {
                        channelUserPlugin.exit(pActivity, params, pExitListener);
                    }
                } else if (smsUserPlugin != null) {
                    smsUserPlugin.exit(pActivity, params, pExitListener);
                }
            }
        });

    }

    /**
     * The call goes to each loaded plugin in the map's iteration order, which HashMap does not
     * fix.
     */
    public void moreGame(final Activity pActivity) {
        SGProxy.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The map is read inside the UI-thread task, so it must exist by the time the task
                // runs.
                Iterator<IUserPlugin> mUserPlugins = mUserPluginMap.values().iterator();
                while (mUserPlugins.hasNext()) {
                    IUserPlugin mPlugin = mUserPlugins.next();
                    mPlugin.moreGame(pActivity);
                }
            }
        });

    }

    public void pauseGame(final Activity pActivity) {
        SGProxy.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Iterator<IUserPlugin> mUserPlugins = mUserPluginMap.values().iterator();
                while (mUserPlugins.hasNext()) {
                    IUserPlugin mPlugin = mUserPlugins.next();
                    mPlugin.pauseGame(pActivity);
                }
            }
        });

    }

    public void jumpGameRecommend(final Activity activity) {

        SGProxy.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Iterator<IUserPlugin> mUserPlugins = mUserPluginMap.values().iterator();
                while (mUserPlugins.hasNext()) {
                    IUserPlugin mPlugin = mUserPlugins.next();
                    mPlugin.jumpGameRecommend(activity);
                }
            }
        });
    }

    public void getUserIcon(final Activity activity, final IUserIconListener iconListener){
        SGProxy.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With both plugins loaded, iconListener can be called once by each.
                Iterator<IUserPlugin> mUserPlugins = mUserPluginMap.values().iterator();
                while (mUserPlugins.hasNext()) {
                    IUserPlugin mPlugin = mUserPlugins.next();
                    mPlugin.getUserIcon(activity, iconListener);
                }
            }
        });
    }

    public void submitExtraData(final UserExtraData pExtraData) {
        SGProxy.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each plugin receives the same UserExtraData instance.
                Iterator<IUserPlugin> mUserPlugins = mUserPluginMap.values().iterator();
                while (mUserPlugins.hasNext()) {
                    IUserPlugin mPlugin = mUserPlugins.next();
                    mPlugin.submitExtraData(pExtraData);
                }
            }
        });


    }
}
