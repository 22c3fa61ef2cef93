/*
 * Checks the login screens' input rules and error messages. Each invalid field gets its own toast
 * before any request is made, the server refuses wrong SMS codes and taken names, an unreachable
 * server reaches the listener as code 0, and sub-account nicknames are limited to eight
 * characters. Tests that stop at an error end by registering the same name directly, which must
 * still succeed.
 */
package com.melsara.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.melsara.sdk.domain.WancmsUserInfo;
import com.melsara.sdk.ui.LoginActivity;
import com.melsara.sdk.ui.TrumpetActivity;
import com.melsara.sdk.util.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest extends LoginTestBase {

	@Test
	public void accountRegisterChecksItsFieldsBeforeAnyRequest() throws Exception {
		LoginActivity activity = showLogin(false);
		click(activity, "tv_register");
		click(activity, "btn_normalregister");
		// Each toast is asserted right after its click, so the checks run in this order: empty
		// account, account format, password format, then the agreement.
		click(activity, "btn_game_in");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(activity, "et_username", "abc");
		type(activity, "et_pwd", "secret1");
		click(activity, "btn_game_in");
		assertEquals("账号只能由6到12位英文或数字组成", ShadowToast.getTextOfLatestToast());
		type(activity, "et_username", "player10");
		type(activity, "et_pwd", "12345");
		click(activity, "btn_game_in");
		assertEquals("密码只能由6到12位英文或数字组成", ShadowToast.getTextOfLatestToast());
		// Clicking iv_agree turns the agreement off, so fields that are now valid stop at the
		// agreement check.
		click(activity, "iv_agree");
		type(activity, "et_pwd", "123456");
		click(activity, "btn_game_in");
		assertEquals("您还没有同意用户协议!", ShadowToast.getTextOfLatestToast());
		// The register call expects code 1, proving that none of the refused attempts created this
		// account.
		register("player10", "123456");
	}

	@Test
	public void mobileRegisterNeedsAPhoneAndTheRightCode() throws Exception {
		LoginActivity activity = showLogin(false);
		click(activity, "tv_register");
		type(activity, "et_username", "1380013");
		click(activity, "btn_get_identifycode");
		assertEquals("手机号码为空或者非11位数字号码", ShadowToast.getTextOfLatestToast());
		type(activity, "et_username", "13800138001");
		click(activity, "btn_get_identifycode");
		await(() -> server.smsCode("13800138001") != null);
		type(activity, "et_pwd", "abc123");
		click(activity, "btn_game_in");
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// Picks a code that differs from the one the server sent: 111111 if the sent code is
		// 000000, otherwise 000000.
		type(activity, "et_yzm", "000000".equals(server.smsCode("13800138001")) ? "111111" : "000000");
		click(activity, "btn_game_in");
		await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A registration with code 1 shows that the wrong code created no account.
		register("13800138001", "abc123");
	}

	@Test
	public void aTakenNameIsRefused() throws Exception {
		register("player11", "secret11");
		LoginActivity activity = showLogin(false);
		click(activity, "tv_register");
		click(activity, "btn_normalregister");
		type(activity, "et_username", "player11");
		type(activity, "et_pwd", "other11");
		click(activity, "btn_game_in");
		await(() -> "该账号已被注册".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginChecksEmptyFieldsAndReportsAnUnreachableServer() throws Exception {
		LoginActivity activity = showLogin(false);
		click(activity, "btn_login");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(activity, "et_username", "player12");
		click(activity, "btn_login");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(activity, "et_pwd", "secret12");
		// Port 1 on localhost is expected to refuse the connection, which the SDK reports with
		// code 0 and a server-error message.
		ApiUrls.baseUrl = "http://127.0.0.1:1/";
		click(activity, "btn_login");
		await(() -> loginError != null);
		assertEquals(0, loginError.code);
		assertEquals("服务器内部错误，请您联系客服", loginError.msg);
	}

	@Test
	public void subAccountNicknameMustBeShort() {
		// An empty user info is enough for the sub-account screen to open without a login.
		WancmsSDKAppService.userInfo = new WancmsUserInfo();
		TrumpetActivity activity = Robolectric.buildActivity(TrumpetActivity.class).setup().get();
		click(activity, "btn_add_trumpet");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("九个字的小号新昵称");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the click posted before the toast is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("昵称长度不能超过8位", ShadowToast.getTextOfLatestToast());
	}
}
