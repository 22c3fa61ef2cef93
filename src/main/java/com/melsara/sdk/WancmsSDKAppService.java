package com.melsara.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.melsara.sdk.domain.DeviceMsg;
import com.melsara.sdk.domain.WancmsUserInfo;
import com.melsara.sdk.util.SystemUtil;

/**
 * SDK的全局状态: 游戏配置(manifest meta-data)、设备信息和登录用户。
 * 以 "login_success" 启动本服务即标记为已登录。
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
		agentId = agent;
		channel = agent;
		channelId = agent;
		cpsName = agent;
		appKey = agent;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "login_success".equals(intent.getStringExtra("login_success"))) {
			isLogin = true;
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
