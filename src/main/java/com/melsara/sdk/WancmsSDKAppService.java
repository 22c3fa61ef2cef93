/*
 * Keeps the SDK's state in public static fields that other classes read and write directly, so
 * every caller in the process shares one copy. init must run before the channel fields are read,
 * because it fills them from agent. In this class isLogin is set only by onStartCommand, which
 * expects userInfo to hold the logged-in user before the service starts.
 */
package com.melsara.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.melsara.sdk.domain.DeviceMsg;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.domain.WancmsUserInfo;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK的全局状态: 游戏配置(manifest meta-data)、设备信息和登录用户。
 * 以 "login_success" 启动本服务(登录后、每次充值后)即标记为已登录, 并载入该用户的平台币和代金券余额。
 */
public class WancmsSDKAppService extends Service {

	public static boolean isLogin = false;
	public static WancmsUserInfo userInfo;
	public static DeviceMsg deviceInfo;

	public static String appId;
	public static String gameId;
	/** 渠道标识, 其余渠道字段与它相同 */
	public static String agent;
	public static String agentId;
	public static String channel;
	public static String channelId;
	public static String cpsName;
	public static String appKey;

	/** 代金券余额 */
	public static int couponBalance;
	/** 平台币余额 */
	public static int ttb;
	public static boolean smsPermissionGranted = true;

	/** 读取manifest中的游戏配置 */
	public static void init(Context context) {
		SystemUtil.loadMetaData(context);
		// Copies agent as it stands after loadMetaData; a later change to agent is not reflected
		// in these five fields.
		agentId = agent;
		channel = agent;
		channelId = agent;
		cpsName = agent;
		appKey = agent;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The extra named login_success must itself equal "login_success"; a null intent or any
		// other value changes nothing.
		if (intent != null && "login_success".equals(intent.getStringExtra("login_success"))) {
			isLogin = true;
			// A null userInfo throws NullPointerException; each such start reloads both balances,
			// repeats included.
			new BalanceLoadTask().execute(userInfo.username);
		}
		return START_NOT_STICKY;
	}

	/** 请求与解析同 RefreshBalanceTask(平台币) 和 CouponLoadTask(代金券) */
	private class BalanceLoadTask extends AsyncTask<String, Void, ResultCode[]> {
		@Override
		protected ResultCode[] doInBackground(String... username) {
			JSONObject ttbJson = new JSONObject();
			JSONObject djqJson = new JSONObject();
			try {
				ttbJson.put("z", appId);
				ttbJson.put("b", username[0]);
				djqJson.put("z", appId);
				djqJson.put("c", gameId);
				djqJson.put("b", username[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			GetDataImpl data = GetDataImpl.getInstance(WancmsSDKAppService.this);
			return new ResultCode[] { data.refreshTTB(ttbJson.toString()), data.refreshDjq(djqJson.toString()) };
		}

		@Override
		protected void onPostExecute(ResultCode[] results) {
			ttb = balance(results[0], ttb);
			couponBalance = balance(results[1], couponBalance);
		}
	}

	/** 失败或无法解析时保留原余额 */
	private static int balance(ResultCode result, int previous) {
		if (result != null && result.code == -2) {
			return 0;
		}
		if (result == null || result.code != 1) {
			return previous;
		}
		try {
			// Parsed as a double and truncated toward zero, e.g. "12.9" gives 12 and "-1.5" gives
			// -1; null or non-numeric data returns previous. Code -2 above returns 0 before this
			// check.
			return (int) Double.parseDouble(result.data);
		} catch (Exception e) {
			e.printStackTrace();
			return previous;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
