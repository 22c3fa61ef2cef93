/*
 * Stores string settings in the private "wancms_sdk" preferences file.
 */
package com.melsara.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** SDK的本地配置, 没有的键返回"" */
public class PreferenceStore {
	private final SharedPreferences preferences;

	private PreferenceStore(Context context) {
		preferences = context.getSharedPreferences("wancms_sdk", Context.MODE_PRIVATE);
	}

	public static PreferenceStore getInstance(Context context) {
		// A new wrapper is made on each call, but all of them read and write the same file.
		return new PreferenceStore(context);
	}

	public String get(String key) {
		// A missing key returns "", so an absent value cannot be told apart from a stored empty
		// one.
		return preferences.getString(key, "");
	}

	public void put(String key, String value) {
		// commit writes synchronously, so the value is readable as soon as put returns.
		preferences.edit().putString(key, value).commit();
	}

	public void remove(String key) {
		preferences.edit().remove(key).commit();
	}
}
