/*
 * Starts AppActivity through AppActivityTest.startGame and makes the game's PlatformSDK calls in
 * order, printing what each one leaves behind. The calls are a login that fails for an
 * unregistered name and succeeds after registering, role and data calls kept by SFOnlineHelper,
 * and a pay call read back from the last cocos2dx log line. Pause, resume, logout and exit follow.
 * Destroying the activity produces the logout report that the last step waits for.
 */
package com.zalvidor.shentu;

import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.melsara.sdk.LoginTestBase;
import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.floatwindow.FloatWindowManager;
import com.melsara.sdk.ui.LoginActivity;
import com.melsara.sdk.ui.TrumpetActivity;
import com.zalvidor.shentu.ui.activity.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the game's side once AppActivity runs with the game stand-in library where the launcher
 * downloads it: the game's PlatformSDK calls go through the login framework stand-in and the
 * channel plug-in to the SDK (its server stand-in started by LoginTestBase); the "[game]" lines
 * are what the game's natives receive. Not a test: run it with -Dtest=GameCallsExample (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class GameCallsExample extends LoginTestBase {

	@Test
	public void run() throws Exception {
		ActivityController<AppActivity> game = AppActivityTest.startGame();

		System.out.println("-- yijieLogin: the SDK's login screen opens; hero01 is not registered yet");
		PlatformSDK.yijieLogin();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, awaitStarted(LoginActivity.class)).setup().get();
		// The login panel shows only after background work, and type asserts that the view is
		// shown, so typing before this wait would fail.
		await(() -> shown(login, "ll_login"));
		type(login, "et_username", "hero01");
		type(login, "et_pwd", "secret1");
		click(login, "btn_login");
		// Any toast is taken as the sign that the login attempt for the unregistered name has
		// answered.
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		System.out.println("-- hero01 registers an account on the login screen");
		click(login, "tv_register");
		click(login, "btn_normalregister");
		type(login, "et_username", "hero01");
		type(login, "et_pwd", "secret1");
		click(login, "btn_game_in");
		TrumpetActivity trumpet = Robolectric.buildActivity(TrumpetActivity.class, awaitStarted(TrumpetActivity.class)).setup().get();
		// Runs the service start that the login queued before the sub-account is picked.
		runStartedService();
		pickNewSubAccount(trumpet, "大号");
		System.out.println("login time " + WancmsSDKAppService.userInfo.timeStramp + " (the token is its Base64); float icon showing="
				+ FloatWindowManager.isFloatShowing());

		PlatformSDK.yijieSetRoleData("r1", "勇者", 12, "s1", "一区");
		System.out.println("-- yijieSetRoleData: the login framework keeps " + String.join(", ", SFOnlineHelper.roleData));
		PlatformSDK.yijieSetData("enterServer", "r1", "勇者", 12, "s1", "一区", "100", "0", "", "1700000000", "1700000100");
		System.out.println("-- yijieSetData: the login framework keeps " + SFOnlineHelper.data);
		PlatformSDK.yijiePay("gold60", 6, 1, "order42");
		// The newest message logged under the cocos2dx tag is printed; taking size minus one
		// throws if nothing was logged under that tag.
		System.out.println("-- yijiePay: " + ShadowLog.getLogsForTag("cocos2dx").get(ShadowLog.getLogsForTag("cocos2dx").size() - 1).msg);

		// Pausing and then resuming shows whether the float icon follows the activity's lifecycle.
		game.pause();
		System.out.println("-- pause: float icon showing=" + FloatWindowManager.isFloatShowing());
		game.resume();
		System.out.println("-- resume: float icon showing=" + FloatWindowManager.isFloatShowing());

		System.out.println("-- yijieLogout");
		PlatformSDK.yijieLogout();
		System.out.println("-- yijieExit");
		PlatformSDK.yijieExit();
		System.out.println("AppActivity finishing=" + game.get().isFinishing());
		// Robolectric runs no lifecycle steps on its own after finish, so the controller drives
		// pause, stop and destroy here.
		game.pause().stop().destroy();
		await(() -> server.logoutReports.size() == 1);
		// Field z of the report holds the username, the same field LoginJobsTest checks.
		System.out.println("-- destroy: recycle sent the logout report for " + server.logoutReports.get(0).getString("z"));
	}
}
