/*
 * Logs in with the name and password typed into LoginDialogBuilder, showing a loading dialog while
 * the request runs on a background thread. On success it re-saves the account in UserDao,
 * publishes the user globally, starts WancmsSDKAppService with a login_success extra, and then
 * runs FetchNoticeTask. On failure it reports to the static loginListener, shows a toast and, for
 * auto-login, returns to the login view.
 */
package com.melsara.sdk.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.db.UserDao;
import com.melsara.sdk.domain.LoginErrorMsg;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.domain.WancmsUserInfo;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.LoadingDialogUtil;

/** 登录界面的登录(autoLogin: 上次账号的自动登录, 失败时回到登录界面) */
class AutoLoginTask extends AsyncTask<Void, Void, ResultCode> {
	final LoginDialogBuilder loginView;
	final boolean autoLogin;
	final WancmsUserInfo userInfo = new WancmsUserInfo();

	AutoLoginTask(LoginDialogBuilder loginView, boolean autoLogin) {
		this.loginView = loginView;
		this.autoLogin = autoLogin;
		// The fields are read when the task is constructed, so later edits are ignored. Construct
		// it on the main thread, since that is where these views live.
		userInfo.username = loginView.usernameEdit.getText().toString().trim();
		userInfo.password = loginView.passwordEdit.getText().toString().trim();
		userInfo.imeil = WancmsSDKAppService.deviceInfo.imeil;
		userInfo.deviceinfo = WancmsSDKAppService.deviceInfo.deviceinfo;
		userInfo.agent = WancmsSDKAppService.agent;
	}

	@Override
	protected void onPreExecute() {
		LoadingDialogUtil.show(LoginDialogBuilder.activity, "正在登录...");
	}

	@Override
	protected ResultCode doInBackground(Void... params) {
		return GetDataImpl.getInstance(LoginDialogBuilder.activity)
				.login(userInfo.buildJson(LoginDialogBuilder.activity).toString());
	}

	@Override
	protected void onPostExecute(ResultCode result) {
		LoadingDialogUtil.dismiss();
		// Null means the request itself failed, while any code other than 1 means the server
		// refused. Both paths call loginError; the null case uses code 0.
		if (result == null || result.code != 1) {
			LoginErrorMsg error = result != null ? new LoginErrorMsg(result.code, result.msg)
					: new LoginErrorMsg(0, "服务器内部错误，请您联系客服");
			LoginDialogBuilder.loginListener.loginError(error);
			Toast.makeText(LoginDialogBuilder.activity, error.msg, Toast.LENGTH_SHORT).show();
			if (autoLogin) {
				loginView.showLogin();
			}
			return;
		}
		UserDao dao = UserDao.getInstance(LoginDialogBuilder.activity);
		// Deleting before inserting keeps the account stored once, with its latest password.
		dao.delete(result.username);
		dao.insert(result.username, result.password);
		userInfo.sign = result.sign;
		// Stored as text; TrumpetActivity later parses it back with Long.parseLong.
		userInfo.timeStramp = String.valueOf(result.logintime);
		// The global user is replaced only after a successful login.
		WancmsSDKAppService.userInfo = userInfo;
		Intent intent = new Intent(LoginDialogBuilder.activity, WancmsSDKAppService.class);
		intent.putExtra("login_success", "login_success");
		LoginDialogBuilder.activity.startService(intent);
		new FetchNoticeTask(loginView).execute();
	}
}
