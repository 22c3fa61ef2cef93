/*
 * Notice dialog with no window title whose whole layout is built in the constructor. It cannot be
 * cancelled, so it closes only through the listener attached with setCallback.
 */
package com.melsara.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melsara.sdk.util.MResource;

/** 公告弹窗, 点击确定后由 NoticeCallback 继续 */
public class NoticeDialog extends Dialog {
	private final View okButton;

	/** type 2: 登录后的公告 */
	public NoticeDialog(Activity activity, String content, String title, int type) {
		super(activity);
		// A window feature must be requested before setContentView, or the framework rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MResource.getIdByName(activity, "layout", "wancms_notice"));
		((TextView) findViewById(MResource.getIdByName(activity, "id", "tv_notice_title"))).setText(title != null ? title : "公告");
		((TextView) findViewById(MResource.getIdByName(activity, "id", "tv_notice_content"))).setText(content);
		okButton = findViewById(MResource.getIdByName(activity, "id", "btn_notice_ok"));
		// Back and outside taps no longer dismiss, so a missing setCallback call would leave the
		// dialog open.
		setCancelable(false);
	}

	public void setCallback(NoticeCallback callback) {
		okButton.setOnClickListener(callback);
	}
}
