/*
 * Checks the SDK's login flows end to end against a fresh SdkServer per test: the settings
 * getInstance reads, phone and account registration, wrong passwords, the notice dialog, quick
 * login, sub-account picking, role upload and recycle's logout record. Each test drives the real
 * login screens through LoginTestBase's helpers and waits on the main looper for background
 * requests. It then asserts on WancmsSDKAppService's static fields, UserDao, PreferenceStore or
 * what the server recorded.
 */
package com.melsara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.melsara.sdk.db.UserDao;
import com.melsara.sdk.ui.LoginActivity;
import com.melsara.sdk.ui.TrumpetActivity;
import com.melsara.sdk.util.MResource;
import com.melsara.sdk.util.PreferenceStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends LoginTestBase {

	@Test
	public void getInstanceReadsTheManifestSettings() {
		WancmsSDKManager.getInstance(app);
		// getInstance must fill these static fields; agent, channel and channelId are all expected
		// to carry the same value.
		assertEquals("1001", WancmsSDKAppService.appId);
		assertEquals("2001", WancmsSDKAppService.gameId);
		assertEquals("ch5535", WancmsSDKAppService.agent);
		assertEquals("ch5535", WancmsSDKAppService.channel);
		assertEquals("ch5535", WancmsSDKAppService.channelId);
	}

	@Test
	public void newUserRegistersByPhoneWithTheSmsCode() throws Exception {
		LoginActivity activity = showLogin(false);
		click(activity, "tv_register");
		type(activity, "et_username", "13800138000");
		click(activity, "btn_get_identifycode");
		// The server records the code it sent for each phone number, so the test reads it back
		// rather than receiving an SMS.
		await(() -> server.smsCode("13800138000") != null);
		// The disabled button is the sign that the countdown began after a successful code
		// request.
		await(() -> !view(activity, "btn_get_identifycode").isEnabled());
		type(activity, "et_yzm", server.smsCode("13800138000"));
		type(activity, "et_pwd", "abc123");
		click(activity, "btn_game_in");

		awaitStarted(TrumpetActivity.class);
		// isLogin is asserted only after the service start queued by the login has run.
		runStartedService();
		assertTrue(WancmsSDKAppService.isLogin);
		assertEquals("13800138000", WancmsSDKAppService.userInfo.username);
		assertNotNull(WancmsSDKAppService.userInfo.sign);
		// UserDao must keep the new phone account as the last user.
		assertEquals("13800138000", UserDao.getInstance(app).getLastUser().username);
	}

	@Test
	public void aFailedCodeRequestStartsNoCountdown() throws Exception {
		LoginActivity activity = showLogin(false);
		click(activity, "tv_register");
		type(activity, "et_username", "13800138000");
		// With the server stopped the code request fails; the test expects the 参数错误 toast and an
		// enabled button, meaning no countdown began.
		server.stop();
		click(activity, "btn_get_identifycode");
		await(() -> "参数错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(view(activity, "btn_get_identifycode").isEnabled());
	}

	@Test
	public void accountRegisterLogsIn() throws Exception {
		LoginActivity activity = showLogin(false);
		click(activity, "tv_register");
		click(activity, "btn_normalregister");
		type(activity, "et_username", "player01");
		type(activity, "et_pwd", "secret1");
		click(activity, "btn_game_in");

		awaitStarted(TrumpetActivity.class);
		assertEquals("player01", WancmsSDKAppService.userInfo.username);
		// A successful register closes the login screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wrongPasswordReachesLoginError() throws Exception {
		register("player02", "secret2");
		LoginActivity activity = showLogin(false);
		type(activity, "et_username", "player02");
		type(activity, "et_pwd", "wrong22");
		click(activity, "btn_login");

		// The listener's loginError is set through the main looper, so the wait runs it before the
		// message and the still-open screen are checked.
		await(() -> loginError != null);
		assertEquals("账号或密码错误", loginError.msg);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void loginShowsTheNoticeThenSubAccountsAndIsOfferedNextTime() throws Exception {
		register("player03", "secret3");
		// noticeStatus 1 makes the server send a notice, which must appear as a dialog before the
		// sub-account screen starts.
		server.noticeStatus = 1;
		LoginActivity activity = showLogin(false);
		type(activity, "et_username", "player03");
		type(activity, "et_pwd", "secret3");
		click(activity, "btn_login");

		// The latest dialog may be some other dialog, so the wait also requires the notice's OK
		// button inside it.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(app, "id", "btn_notice_ok")) != null);
		Dialog notice = ShadowDialog.getLatestDialog();
		notice.findViewById(MResource.getIdByName(app, "id", "btn_notice_ok")).performClick();
		awaitStarted(TrumpetActivity.class);
		// The stored password is what lets the next showLogin fill both fields.
		assertEquals("secret3", UserDao.getInstance(app).getLastUser().password);

		LoginActivity next = showLogin(false);
		// The saved account loads in the background, so the username is awaited before the
		// password is checked.
		await(() -> "player03".equals(((EditText) view(next, "et_username")).getText().toString()));
		assertEquals("secret3", ((EditText) view(next, "et_pwd")).getText().toString());
	}

	@Test
	public void aNoticeWithoutContentStillLeadsToSubAccounts() throws Exception {
		register("player08", "secret8");
		// With no notice content, loginDirectly still fails unless the sub-account screen starts.
		server.notice = null;
		loginDirectly("player08", "secret8"); // waits for the sub-account screen
	}

	@Test
	public void quickLoginLogsTheSavedAccountInByItself() throws Exception {
		register("player04", "secret4");
		// With an account saved in UserDao, showLogin(true) shows the quick panel and logs in
		// without any click.
		UserDao.getInstance(app).insert("player04", "secret4");
		LoginActivity activity = showLogin(true);
		await(() -> "player04".equals(((TextView) view(activity, "tv_quick_account")).getText().toString()));

		awaitStarted(TrumpetActivity.class);
		assertEquals("player04", WancmsSDKAppService.userInfo.username);
	}

	@Test
	public void addingAndPickingASubAccountReportsTheLogin() throws Exception {
		register("player05", "secret5");
		loginDirectly("player05", "secret5");
		// Sets the base class listener so that picking the sub-account fills loginSuccess.
		TrumpetActivity.setLoginListener(listener);
		TrumpetActivity activity = Robolectric.buildActivity(TrumpetActivity.class).setup().get();
		pickNewSubAccount(activity, "大号");

		// The first added sub-account is named after the account with the suffix _1, and the
		// reported sign and login time must match the logged-in user's.
		assertEquals("player05_1", loginSuccess.username);
		assertEquals(WancmsSDKAppService.userInfo.sign, loginSuccess.sign);
		assertEquals(WancmsSDKAppService.userInfo.timeStramp, String.valueOf(loginSuccess.logintime));
		assertEquals("player05_1", WancmsSDKAppService.userInfo.trumpetusername);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void setRoleDateUploadsOnlyWhenLoggedIn() throws Exception {
		WancmsSDKManager manager = WancmsSDKManager.getInstance(app);
		// Before any login the call only shows the 请先登录! toast.
		manager.setRoleDate(app, "r1", "s1", "勇者", "10", "0", new JSONObject());
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());

		register("player06", "secret6");
		loginDirectly("player06", "secret6");
		manager.setRoleDate(app, "r1", "s1", "勇者", "10", "0", new JSONObject());
		await(() -> server.roleReports.size() == 1);
		assertEquals("勇者", server.roleReports.get(0).getString("rolename"));
	}

	@Test
	public void recycleWritesTheLogoutRecordAndReports() throws Exception {
		WancmsSDKManager manager = WancmsSDKManager.getInstance(app);
		register("player07", "secret7");
		loginDirectly("player07", "secret7");
		manager.recycle();
		// logout_time is read right after recycle returns, so it must be written synchronously as
		// JSON holding the username; the server report arrives later and is awaited.
		assertEquals("player07", new JSONObject(PreferenceStore.getInstance(app).get("logout_time")).getString("username"));
		await(() -> server.logoutReports.size() == 1);
		assertEquals("player07", server.logoutReports.get(0).getString("z"));
	}
}
