package com.melsara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melsara.sdk.domain.DeviceMsg;
import com.melsara.sdk.domain.LoginErrorMsg;
import com.melsara.sdk.domain.LogincallBack;
import com.melsara.sdk.domain.OnLoginListener;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.domain.WancmsUserInfo;
import com.melsara.sdk.floatwindow.FloatWindowManager;
import com.melsara.sdk.ui.LoginActivity;
import com.melsara.sdk.ui.TrumpetActivity;
import com.melsara.sdk.util.ApiUrls;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.LoadingDialogUtil;
import com.melsara.sdk.util.MResource;
import com.melsara.sdk.util.SystemUtil;
import com.melsara.sdk.view.RegisterView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.SdkServer;

/** A fresh SDK server stand-in and SDK state per test, and the steps a user takes on the login screens. */
public abstract class LoginTestBase {
	protected SdkServer server;
	protected Application app;
	protected LogincallBack loginSuccess;
	protected LoginErrorMsg loginError;
	protected final OnLoginListener listener = new OnLoginListener() {
		@Override
		public void loginSuccess(LogincallBack callBack) {
			loginSuccess = callBack;
		}

		@Override
		public void loginError(LoginErrorMsg errorMsg) {
			loginError = errorMsg;
		}
	};

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server pick a free port, and baseUrl is pointed at it so every SDK
		// request in this test reaches this server.
		server = new SdkServer(0);
		ApiUrls.baseUrl = "http://127.0.0.1:" + server.port() + "/";
		app = RuntimeEnvironment.getApplication();
		// Overlay drawing and these runtime permissions are granted up front, so the SDK's
		// permission checks pass under Robolectric.
		ShadowSettings.setCanDrawOverlays(true);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS);
		// the singletons keep the first test's context
		clear(WancmsSDKManager.class, "instance");
		clear(FloatWindowManager.class, "instance");
		clear(FloatWindowManager.class, "floatView");
		FloatWindowManager.hideFloat();
		FloatWindowManager.userCenterShowing = false;
		// Statics outlive a test in the same JVM, so each test starts logged out, unregistered and
		// in mobile register mode.
		WancmsSDKAppService.isLogin = false;
		WancmsSDKAppService.userInfo = null;
		RegisterView.registered = false;
		RegisterView.mobileMode = true;
		LoadingDialogUtil.dismiss();
		server.noticeStatus = 0;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Nulls a static field by name, private ones included; a wrong name throws
	 * NoSuchFieldException and fails setup.
	 */
	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** WancmsSDKManager.showLogin, then the login activity the SDK starts. */
	protected LoginActivity showLogin(boolean quickLogin) throws Exception {
		WancmsSDKManager.getInstance(app).showLogin(app, quickLogin, listener);
		Intent intent = shadowOf(app).getNextStartedActivity();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// the saved account is read in the background before a panel shows
		await(() -> shown(activity, "ll_login") || shown(activity, "ll_quick_login"));
		return activity;
	}

	/**
	 * False when the id is not in the window or the view or one of its parents is not visible.
	 */
	protected static boolean shown(Activity activity, String id) {
		View view = activity.getWindow().getDecorView().findViewById(MResource.getIdByName(activity, "id", id));
		return view != null && view.isShown();
	}

	/**
	 * Asserts visibility first, so typing into or clicking a hidden view fails the test instead of
	 * acting unseen.
	 */
	protected static View view(Activity activity, String id) {
		assertTrue(id + " shown", shown(activity, id));
		return activity.getWindow().getDecorView().findViewById(MResource.getIdByName(activity, "id", id));
	}

	public static void type(Activity activity, String id, String text) {
		((TextView) view(activity, id)).setText(text);
	}

	public static void click(Activity activity, String id) {
		view(activity, id).performClick();
	}

	/** Runs what was posted to the main looper. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	protected static void await(Callable<Boolean> condition) throws Exception {
		// Polls every 10 ms for at most 10 s of wall time; a condition already true returns
		// without running the looper.
		for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
		}
	}

	/** Waits for the next activity the app starts, which must be the given one. */
	protected Intent awaitStarted(Class<?> activityClass) throws Exception {
		Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent, so it is kept in an array the lambda can
		// write to. An unrelated activity started earlier would be taken first and fail the class
		// check.
		await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(activityClass.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Registers an account at the server, as the register view's request does. */
	protected void register(String username, String password) {
		WancmsSDKAppService.deviceInfo = new DeviceMsg();
		WancmsUserInfo user = new WancmsUserInfo();
		user.username = username;
		user.password = password;
		assertEquals(1, GetDataImpl.getInstance(app).register(user.buildJson(app).toString()).code);
	}

	/**
	 * Registers and logs in at the server as the login screen does (the user keeps the sign and login
	 * time), then the service marks the login.
	 */
	protected WancmsUserInfo login(String username, String password) throws Exception {
		WancmsSDKAppService.init(app);
		register(username, password);
		// After registering, the login request is sent with device info built as the app builds
		// it.
		WancmsSDKAppService.deviceInfo = SystemUtil.buildDeviceMsg(app, 1);
		WancmsUserInfo user = new WancmsUserInfo();
		user.username = username;
		user.password = password;
		ResultCode result = GetDataImpl.getInstance(app).login(user.buildJson(app).toString());
		user.sign = result.sign;
		user.timeStramp = String.valueOf(result.logintime);
		WancmsSDKAppService.userInfo = user;
		// startService only records the intent under Robolectric; runStartedService then runs it
		// with the "login_success" extra.
		app.startService(new Intent(app, WancmsSDKAppService.class).putExtra("login_success", "login_success"));
		runStartedService();
		return user;
	}

	/** Logs a registered user in on the login screen, then Android runs the login_success start. */
	protected void loginDirectly(String username, String password) throws Exception {
		LoginActivity activity = showLogin(false);
		type(activity, "et_username", username);
		type(activity, "et_pwd", password);
		click(activity, "btn_login");
		// A successful login opens the sub-account screen; the service start queued by the login
		// is run afterwards.
		awaitStarted(TrumpetActivity.class);
		runStartedService();
	}

	/** Adds a sub-account on the sub-account screen and picks it, which reports the login. */
	public static void pickNewSubAccount(TrumpetActivity trumpet, String nickname) throws Exception {
		click(trumpet, "btn_add_trumpet");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(nickname);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ListView list = (ListView) view(trumpet, "lv_trumpet");
		// Waits for the add to finish in the background; expects the list to be empty before, so
		// the new row is at position 0.
		await(() -> list.getAdapter().getCount() == 1);
		System.out.println("sub-account screen: " + nickname + " added, picked");
		shadowOf(list).performItemClick(0);
	}

	/** Android runs the service started with "login_success". */
	protected void runStartedService() {
		Intent intent = shadowOf(app).getNextStartedService();
		// Flags 0 and start id 1. getNextStartedService consumes the recorded intent, so each
		// queued start runs once.
		Robolectric.buildService(WancmsSDKAppService.class, intent).create().startCommand(0, 1);
	}
}
