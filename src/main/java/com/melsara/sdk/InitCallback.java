/*
 * Receives the EventDispatcher init event and only logs the appId, gameId and agent held in
 * WancmsSDKAppService's static fields.
 */
package com.melsara.sdk;

import android.content.Context;

import com.melsara.sdk.util.EventDispatcher;
import com.melsara.sdk.util.Logger;

/** SDK初始化完成 */
class InitCallback implements EventDispatcher.InitListener {
	final WancmsSDKManager manager;

	InitCallback(WancmsSDKManager manager) {
		this.manager = manager;
	}

	@Override
	public void onInit(Context context) {
		Logger.msg("SDK初始化完成 appId=" + WancmsSDKAppService.appId + " gameId=" + WancmsSDKAppService.gameId
				+ " agent=" + WancmsSDKAppService.agent);
	}
}
