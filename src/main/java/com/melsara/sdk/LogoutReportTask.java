/*
 * Reports the logout of the user in WancmsSDKAppService.userInfo on a background thread, then logs
 * the server's code and message on the main thread.
 */
package com.melsara.sdk;

import android.os.AsyncTask;

import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.Logger;

/** 退出时向服务器上报 */
class LogoutReportTask extends AsyncTask<Void, Void, ResultCode> {
	final WancmsSDKManager manager;

	LogoutReportTask(WancmsSDKManager manager) {
		this.manager = manager;
	}

	@Override
	protected ResultCode doInBackground(Void... params) {
		// Needs WancmsSDKManager.acontext and WancmsSDKAppService.userInfo to be set; a null
		// userInfo throws NullPointerException here.
		return GetDataImpl.getInstance(WancmsSDKManager.acontext)
				.logout(WancmsSDKAppService.userInfo.outInfoToJson().toString());
	}

	@Override
	protected void onPostExecute(ResultCode result) {
		if (result != null) {
			Logger.msg("退出上报: " + result.code + " " + result.msg);
		}
	}
}
