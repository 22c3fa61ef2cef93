/*
 * Stand-in for the login framework (outside code, a sign-in and billing service that is not
 * rebuilt). It hosts the channel plug-in (package sy5535) for the game: the login calls reach the
 * channel's login, the game activity's lifecycle reaches its activity stub (made on the first
 * onCreate), pay answers unpaid, setData/setRoleData keep what they get and exit leaves the exit
 * to the game.
 */
package com.belsanex.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;

import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.sy5535.stub.WancmsActivityStub;
import com.belsanex.cn.ganga.sy5535.stub.WancmsUserStub;

import java.util.HashMap;
import java.util.Map;

public class SFOnlineHelper {
	public static final String CHANNEL_ID = "sy5535";

	private static final WancmsUserStub user = new WancmsUserStub();
	private static IActivityStub activityStub;
	// what the game reported last: setData by key, setRoleData's five values
	public static final Map<String, String> data = new HashMap<String, String>();
	public static String[] roleData = null;

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		user.setLoginListener(activity, listener);
	}

	public static void login(Activity activity, Object customParams) {
		user.login(activity, customParams);
	}

	public static void logout(Activity activity, Object customParams) {
		user.logout(activity, customParams);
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
		if (activityStub == null) {
			activityStub = new WancmsActivityStub();
		}
		activityStub.onCreate(activity);
	}

	public static void onDestroy(Activity activity) {
		activityStub.onDestroy(activity);
	}

	public static void onPause(Activity activity) {
		activityStub.onPause(activity);
	}

	public static void onRestart(Activity activity) {
		activityStub.onRestart(activity);
	}

	public static void onResume(Activity activity) {
		activityStub.onResume(activity);
	}

	public static void onStop(Activity activity) {
		activityStub.onStop(activity);
	}
}
