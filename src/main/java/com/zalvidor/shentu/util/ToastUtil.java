/*
 * Holds a context and a message, empty until setMessage is called, and shows that message as a
 * short Toast on each show call.
 */
package com.zalvidor.shentu.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private Context mContext;
	private String mMessage = "";

	public ToastUtil(Context context) {
		mContext = context;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public void show() {
		Toast.makeText(mContext, mMessage, Toast.LENGTH_SHORT).show();
	}
}
