/*
 * Builds a role-report JSON body from the current user, the game settings and the role fields
 * given, then sends it through GetDataImpl.roleData on a background thread and logs the outcome.
 * The body is fixed when the task is built, so later changes to the user or settings do not reach
 * a task already created.
 */
package com.melsara.sdk;

import android.content.Context;
import android.os.AsyncTask;

import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/** 上传角色信息 */
class RoleDataUploadTask extends AsyncTask<Void, Void, ResultCode> {
	final WancmsSDKManager manager;
	final Context context;
	final JSONObject json = new JSONObject();

	RoleDataUploadTask(WancmsSDKManager manager, Context context, String roleId, String serverId,
			String roleName, String level, String vip, JSONObject ext) {
		this.manager = manager;
		this.context = context;
		// One try covers every put, so a JSONException skips the keys after it and the body may be
		// partial; a null value such as ext leaves its key out, since org.json's put removes a key
		// given null.
		try {
			json.put("username", WancmsSDKAppService.userInfo.username);
			json.put("gameid", WancmsSDKAppService.gameId);
			json.put("appid", WancmsSDKAppService.appId);
			json.put("roleid", roleId);
			json.put("serverid", serverId);
			json.put("rolename", roleName);
			json.put("level", level);
			json.put("vip", vip);
			json.put("ext", ext);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected ResultCode doInBackground(Void... params) {
		return GetDataImpl.getInstance(context).roleData(json.toString());
	}

	@Override
	protected void onPostExecute(ResultCode result) {
		// A null result logs nothing; any code other than 1 is logged as a failure with the
		// server's message.
		if (result != null) {
			Logger.msg(result.code == 1 ? "角色信息上传成功" : "角色信息上传失败: " + result.msg);
		}
	}
}
