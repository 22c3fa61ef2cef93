/*
 * Handles the OK button of the post-login notice. It dismisses the dialog, finishes the login
 * activity and opens TrumpetActivity with the login listener stored statically by
 * LoginDialogBuilder.
 */
package com.melsara.sdk.view;

import android.view.View;

import com.melsara.sdk.ui.TrumpetActivity;

import org.json.JSONObject;

/** 看过登录公告后进入小号选择 */
class NoticeCallback implements View.OnClickListener {
	final FetchNoticeTask task;
	final NoticeDialog dialog;
	final JSONObject noticeJson;

	NoticeCallback(FetchNoticeTask task, NoticeDialog dialog, JSONObject noticeJson) {
		this.task = task;
		this.dialog = dialog;
		this.noticeJson = noticeJson;
	}

	@Override
	public void onClick(View v) {
		// The finished activity is still used as the context to start TrumpetActivity. finish only
		// schedules the close.
		dialog.dismiss();
		LoginDialogBuilder.activity.finish();
		TrumpetActivity.setLoginListener(LoginDialogBuilder.loginListener);
		TrumpetActivity.start(LoginDialogBuilder.activity);
	}
}
