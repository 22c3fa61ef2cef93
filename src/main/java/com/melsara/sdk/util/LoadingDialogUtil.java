/*
 * Holds at most one progress dialog in a static field. showDialog and dismissDialog are aliases
 * for show and dismiss.
 */
package com.melsara.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;

/** 加载中对话框, 同一时间只有一个 */
public class LoadingDialogUtil {
	private static ProgressDialog dialog;

	public static void show(Context context, String msg) {
		// Any earlier dialog is closed first, so a new call replaces it rather than stacking
		// another on top.
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void showDialog(Context context, String msg) {
		show(context, msg);
	}

	public static void dismiss() {
		if (dialog != null) {
			ProgressDialog d = dialog;
			// The field is cleared before dismissing, so isShowing reports false right away and a
			// second dismiss does nothing.
			dialog = null;
			d.dismiss();
		}
	}

	public static void dismissDialog() {
		dismiss();
	}

	public static boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}
}
