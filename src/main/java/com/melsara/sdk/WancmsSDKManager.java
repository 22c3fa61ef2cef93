/*
 * Process-wide entry point the game calls to open the login and payment screens, upload role data,
 * toggle the floating window and record a logout. The first getInstance call creates the single
 * instance, stores the application context in acontext and runs service and bootstrap setup. Login
 * state lives in WancmsSDKAppService and gates most calls. Payment goes through PaymentChargeTask,
 * which writes the discount and the intent back into this object.
 */
package com.melsara.sdk;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.melsara.sdk.db.UserDao;
import com.melsara.sdk.domain.OnLoginListener;
import com.melsara.sdk.domain.OnPaymentListener;
import com.melsara.sdk.floatwindow.FloatWindowManager;
import com.melsara.sdk.ui.LoginActivity;
import com.melsara.sdk.util.EventDispatcher;
import com.melsara.sdk.util.Logger;
import com.melsara.sdk.util.NetworkImpl;
import com.melsara.sdk.util.PreferenceStore;
import com.melsara.sdk.util.SdkBootstrap;
import com.melsara.sdk.util.SystemUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WancmsSDKManager {

	private static WancmsSDKManager instance;
	/**
	 * Application context of the first getInstance call, so a recreated host activity is not kept;
	 * every method below uses this one.
	 */
	static Context acontext;

	// 充值折扣
	double discount = 1;
	/**
	 * Last payment intent built by PaymentChargeTask. The discount above is also written there and
	 * stays 1 until a lookup finishes.
	 */
	Intent payIntent;

	/**
	 * 私有构造方法
	 */
	private WancmsSDKManager(Context context) {
		// Runs after getInstance has already set acontext, so init() below can use it.
		WancmsSDKAppService.init(context);

		init();
	}

	/**
	 * 获取单例
	 */
	public static WancmsSDKManager getInstance(Context context) {
		// Only the first caller's context is used; later calls ignore the argument and return the
		// same instance.
		if (instance == null) {
			acontext = context.getApplicationContext();
			instance = new WancmsSDKManager(context);
		}
		return instance;
	}

	/**
	 * 初始化
	 */
	private void init() {
		SdkBootstrap.getInstance().init(acontext, "");
		// 加载meta_data标签
		SystemUtil.loadMetaData(acontext);
		EventDispatcher.getInstance().register(new InitCallback(this));
	}

	/**
	 * 界面资源回收。
	 */
	public void recycle() {
		Logger.msg("回收资源");
		// name stays empty unless a logged-in user or, when logged out, the last locally saved
		// user supplies one; an empty name skips the saved record.
		String name = "";
		Date d = new Date(System.currentTimeMillis());
	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    String time = format.format(d);
		if(WancmsSDKAppService.isLogin) {
			if(WancmsSDKAppService.userInfo.username != null) {
				name = WancmsSDKAppService.userInfo.username;
			}
		} else {
			if(UserDao.getInstance(acontext).getLastUser() != null) {
				name = UserDao.getInstance(acontext).getLastUser().username;
			}
		}
		// A last saved user whose username is null leaves name null, which skips both the saved
		// record and the logout report.
		if(name != null) {
			if(!name.equals("")) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("username", name);
					jsonObject.put("time", time);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Saved as a JSON string with username and time under logout_time.
				// WancmsUserInfo.buildJson adds it to the next login body and then removes it.
				PreferenceStore.getInstance(acontext).put("logout_time", jsonObject.toString());
			}
			if(WancmsSDKAppService.userInfo != null) {
				new LogoutReportTask(this).execute();
			}
		}
	}

	/**
	 * 移除浮点
	 */
	public void removeFloatView() {
		if(FloatWindowManager.isFloatShowing()) {
			// The returned manager is discarded; the call is made before the static hide, as in
			// showFloatView.
			FloatWindowManager.getInstance(acontext);
			FloatWindowManager.hideFloat();
		}
	}

	/**
	 * 上传角色信息
	 */
	public void setRoleDate(Context context, String roleId,
							String serverId, String roleName,
							String level, String vip, JSONObject ext) {
		// Role data is uploaded only while logged in; otherwise the user only sees a toast.
		if(WancmsSDKAppService.isLogin) {
			new RoleDataUploadTask(this, context, roleId, serverId, roleName, level, vip, ext).execute();
		} else {
			Toast.makeText(context, "请先登录!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示浮点
	 */
	public void showFloatView() {
		if(WancmsSDKAppService.isLogin) {
			Logger.msg("浮点启动");
			FloatWindowManager.getInstance(acontext);
			FloatWindowManager.showFloat();
		}
	}

	/**
	 * 显示登陆界面 true/false 快速登陆
	 * @param listener 登陆监听
	 */
	public void showLogin(Context context, boolean isShowQuikLogin, final OnLoginListener listener) {
		// Set before either branch, so the login screen can reach the listener however it is
		// opened.
		LoginActivity.loginListener = listener;
		if (NetworkImpl.isNetworkConnected(context)) {
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("isShowQuikLogin", isShowQuikLogin);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			// Offline, the login screen still opens, but quick login is forced off whatever
			// isShowQuikLogin says.
			Toast.makeText(acontext, "网络连接错误，请检查查网络连接!", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("isShowQuikLogin", false);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 充值界面 参数: gameroleid 角色, gamerolegold 金额, gameroleserveid 区服,
	 * gamerolename 道具名称, title 道具描述, attach 透传参数, listener 充值回调
	 */
	public void showPay(Context context, String gameroleid, String gamerolegold,
						String gameroleserveid, String gamerolename, String title, String attach,
						OnPaymentListener listener) {
		// Checks run in the order network, login, amount. Each failure shows a toast and starts no
		// payment task.
		if (!NetworkImpl.isNetworkConnected(context)) {
			Toast.makeText(acontext, "网络连接错误，请检查查网络连接!", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!WancmsSDKAppService.isLogin) {
			Toast.makeText(acontext, "请先登录!", Toast.LENGTH_SHORT).show();
			return;
		}
		// The pattern accepts only digits and dots, so "6.00" passes while "6,00" or "-6" get the
		// toast. Strings such as "1.2.3" or "." still pass it and reach the parse below.
		if(gamerolegold == null || "".equals(gamerolegold)
				|| !gamerolegold.matches("[0-9.]+")) {
			Toast.makeText(acontext, "请输入金额,金额为数字", Toast.LENGTH_SHORT).show();
		} else {
			// 金额格式不合法时抛出异常
			Double.parseDouble(gamerolegold);
			new PaymentChargeTask(this, context, gamerolegold, listener, gameroleid, gameroleserveid, gamerolename, title, attach).execute();
		}
	}

}
