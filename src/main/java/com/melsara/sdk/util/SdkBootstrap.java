/*
 * Lazily created singleton whose init tells EventDispatcher that the SDK has started.
 */
package com.melsara.sdk.util;

import android.content.Context;

/** SDK启动: 通知初始化完成 */
public class SdkBootstrap {
	private static SdkBootstrap instance;

	public static synchronized SdkBootstrap getInstance() {
		if (instance == null) {
			instance = new SdkBootstrap();
		}
		return instance;
	}

	public void init(Context context, String appKey) {
		// Passing the application context means listeners never hold on to an activity.
		EventDispatcher.getInstance().dispatchInit(context.getApplicationContext());
	}
}
