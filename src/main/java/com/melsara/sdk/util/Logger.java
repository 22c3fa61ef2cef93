/*
 * Writes info-level lines under one fixed tag.
 */
package com.melsara.sdk.util;

import android.util.Log;

/** SDK日志 */
public class Logger {
	private static final String TAG = "WancmsSDK";

	public static void msg(String msg) {
		// String.valueOf makes a null message print as "null".
		Log.i(TAG, String.valueOf(msg));
	}
}
