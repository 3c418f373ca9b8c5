/*
 * Application hook that registers the Umeng push agent when the app is created, only in the main
 * process or its :channel process; the other lifecycle hooks do nothing.
 */
package com.umeng.push;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cynevel.sdk.common.IApplicationListener;
import com.cynevel.sdk.utils.SGDebug;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

public class ApplicationProxy implements IApplicationListener {

	@Override
	public void onProxyCreate(Application pContext) {
		SGDebug.print_d("*********UmengPush onProxyCreate*********");
	    // The current process name decides whether to register: for package p, processes named p
	    // and p:channel register, while a process such as p:remote skips it.
	    String processName = getCurProcessName(pContext);
        //判断是否为主进程或channel进程
        String mainPackageName = pContext.getPackageName();
        String channelProcessName = pContext.getPackageName() + ":channel";
        if (mainPackageName.equals(processName) || channelProcessName.equals(processName)) {
        	SGDebug.print_i("*********mPushAgent.register*********" + processName);
			//初始化推送sdk
        	PushAgent mPushAgent = PushAgent.getInstance(pContext);
        	// Debug logging is off, and the result of registration arrives through the callback
        	// below, which only logs it.
        	mPushAgent.setDebugMode(false);
        	//注册推送服务
        	mPushAgent.register(new IUmengRegisterCallback() {

        		@Override
        		public void onSuccess(String deviceToken) {
        			//注册成功会返回device token
        			SGDebug.print_v("deviceToken=" + deviceToken);
        		}

        		@Override
        		public void onFailure(String s, String s1) {
        			SGDebug.print_w("mPushAgent.register onFailure:s" + s);
        			SGDebug.print_w("mPushAgent.register onFailure: s1" + s1);
        		}
        	});
        }
	}
	@Override
	public void onProxyAttachBaseContext(Application pContext, Context pBase) {
	}
	@Override
	public void onProxyConfigurationChanged(Application pContext, Configuration pNewConfig) {
	}
	@Override
	public void onProxyLowMemory(Application pContext) {
	}
	@Override
	public void onProxyTerminate(Application pContext) {
	}
	/**
	 * Finds this process's name by matching its pid against the running app processes. If no entry
	 * matches or any exception occurs, it returns an empty string, which equals neither accepted
	 * name, so registration is skipped.
	 */
	private String getCurProcessName(Context context) { 
        try { 
        	int pid = android.os.Process.myPid(); 
        	ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
        	for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) { 
        		if (appProcess.pid == pid) { 
        			return appProcess.processName; 
        		} 
        	} 
        } catch (Exception e) { 
            e.printStackTrace(); 
            SGDebug.print_e("getCurProcessName exception: " + e.getMessage()); 
        } 

        return ""; 
    }
}
