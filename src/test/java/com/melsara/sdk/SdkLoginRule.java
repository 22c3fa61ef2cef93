package com.melsara.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.melsara.sdk.domain.DeviceMsg;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.domain.WancmsUserInfo;
import com.melsara.sdk.floatwindow.FloatWindowManager;
import com.melsara.sdk.util.ApiUrls;
import com.melsara.sdk.util.GetDataImpl;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

import standin.SdkServer;

/**
 * Starts the SDK server stand-in, registers a new user and logs in as LoginTask and TrumpetActivity
 * leave it (user with sign and login time, service marked logged in). Tasks run at once.
 */
public class SdkLoginRule extends ExternalResource {
	public SdkServer server;
	public WancmsUserInfo user;
	public Context context;

	@Override
	protected void before() throws Exception {
		server = new SdkServer(0);
		ApiUrls.baseUrl = "http://127.0.0.1:" + server.port() + "/";
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		context = RuntimeEnvironment.getApplication();
		WancmsSDKAppService.init(context);
		WancmsSDKAppService.deviceInfo = new DeviceMsg();
		WancmsSDKAppService.deviceInfo.imeil = "86" + System.nanoTime();
		user = new WancmsUserInfo();
		user.username = "u" + System.nanoTime() % 100000000;
		user.password = "pass1234";
		GetDataImpl.getInstance(context).register(user.buildJson(context).toString());
		ResultCode result = GetDataImpl.getInstance(context).login(user.buildJson(context).toString());
		user.sign = result.sign;
		user.timeStramp = String.valueOf(result.logintime);
		WancmsSDKAppService.userInfo = user;
		WancmsSDKAppService.isLogin = result.code == 1;
	}

	@Override
	protected void after() {
		server.stop();
		WancmsSDKAppService.isLogin = false;
		// the singletons keep the first test's context
		try {
			clear(WancmsSDKManager.class, "instance");
			clear(FloatWindowManager.class, "instance");
			clear(FloatWindowManager.class, "floatView");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		FloatWindowManager.hideFloat();
		FloatWindowManager.userCenterShowing = false;
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Runs what the tasks posted back to the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
