package com.belsanex.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the login framework (outside code, a sign-in and billing service that is not
 * rebuilt). It hosts the channel plug-in (package sy5535) for the game; until the plug-in is
 * joined, login reports a failure, the lifecycle calls have no plug-in to reach, pay answers
 * unpaid, setData/setRoleData keep what they get and exit leaves the exit to the game.
 */
public class SFOnlineHelper {
	public static final String CHANNEL_ID = "sy5535";

	private static SFOnlineLoginListener loginListener = null;
	static final Map<String, String> data = new HashMap<String, String>();
	static String[] roleData = null;

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		loginListener = listener;
	}

	public static void login(Activity activity, Object customParams) {
		if (loginListener != null) {
			loginListener.onLoginFailed("no channel login", customParams);
		}
	}

	public static void logout(Activity activity, Object customParams) {
		if (loginListener != null) {
			loginListener.onLogout(customParams);
		}
	}

	// Billing is not rebuilt: every payment stays unpaid.
	public static void pay(Context context, int unitPrice, String itemName, int count, String callBackInfo,
			String callBackUrl, SFOnlinePayResultListener listener) {
		listener.onFailed("unpaid");
	}

	public static void setData(Context context, String key, String value) {
		data.put(key, value);
	}

	public static void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId,
			String zoneName) {
		roleData = new String[] { roleId, roleName, roleLevel, zoneId, zoneName };
	}

	// No channel exit screen: the game exits by itself.
	public static void exit(Activity activity, SFOnlineExitListener listener) {
		listener.onNoExiterProvide();
	}

	public static void onCreate(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onRestart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}
}
