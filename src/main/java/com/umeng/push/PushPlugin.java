/*
 * Push plugin that takes the host activity from the SGProxy singleton when it is constructed; init
 * reports app start to the Umeng push agent, and it supports no named methods.
 */
package com.umeng.push;

import android.app.Activity;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.plugin.push.IPushPlugin;
import com.cynevel.sdk.utils.SGDebug;
import com.umeng.message.PushAgent;

public class PushPlugin  implements IPushPlugin {

	private Activity mActivity = null;

	public PushPlugin() {
		SGDebug.print_i(this, "PushPlugin()");
		mActivity = SGProxy.getInstance().getActivity();
	}
	@Override
	public void init() {
		SGDebug.print_i(this, "init()");
		PushAgent mPushAgent = PushAgent.getInstance(mActivity);
		mPushAgent.onAppStart();
	}
	@Override
	public boolean isSupportMethod(String pInFuncName) {
		return false;
	}
}
