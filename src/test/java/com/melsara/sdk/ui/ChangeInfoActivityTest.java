/*
 * Covers the four account-settings rows: nickname, password, real-name verification and phone
 * binding, each opening a dialog or an activity. The press helper sets dialog fields by id, clicks
 * a button, idles the looper and returns the latest toast, so validation and server replies are
 * asserted as toast text. Each test then opens a fresh activity or the panel to check that the
 * change was kept. AsyncTasks run inline on the test thread, so every press has finished before
 * its toast is read.
 */
package com.melsara.sdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melsara.sdk.LoginTestBase;
import com.melsara.sdk.db.UserDao;
import com.melsara.sdk.domain.WancmsUserInfo;
import com.melsara.sdk.floatwindow.FloatWebActivity;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.view.EditInputDialog;
import com.melsara.sdk.view.IdentityInputDialog;
import com.melsara.sdk.view.IdentityVerifyDialog;
import com.melsara.sdk.view.InputDialog;
import com.zalvidor.shentu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangeInfoActivityTest extends LoginTestBase {
	private WancmsUserInfo user;
	private ChangeInfoActivity activity;

	@Before
	public void setUp() throws Exception {
		user = login("player01", "pass1234");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = open();
	}

	/**
	 * Idling after setup lets the state loaded at creation, such as the binding and real-name
	 * rows, reach the views before anything asserts on them.
	 */
	private static ChangeInfoActivity open() {
		ChangeInfoActivity activity = Robolectric.setupActivity(ChangeInfoActivity.class);
		idle();
		return activity;
	}

	/** Opens a dialog from a row, fills its fields and presses a button; returns the toast. */
	private static String press(Dialog dialog, int button, Object... fieldsAndTexts) {
		// fieldsAndTexts alternates a view id (Integer) and the text to set, for example
		// R.id.et_input then "小明", so it needs an even length. Fields that are not listed keep
		// their text from the previous press, and several tests rely on that.
		for (int i = 0; i < fieldsAndTexts.length; i += 2) {
			((EditText) dialog.findViewById((Integer) fieldsAndTexts[i])).setText((String) fieldsAndTexts[i + 1]);
		}
		// Resetting before the click makes a press that raises no toast return null instead of an
		// earlier message.
		ShadowToast.reset();
		dialog.findViewById(button).performClick();
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private Dialog dialogOf(int row) {
		activity.findViewById(row).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void nicknameChangeShowsInUserCenter() {
		Dialog dialog = dialogOf(R.id.rl_change_nike);
		assertTrue(dialog instanceof IdentityInputDialog);
		// A nickname made of a single space is rejected the same way as an empty one, and the
		// dialog stays open for another try.
		assertEquals("昵称不能为空", press(dialog, R.id.btn_confirm, R.id.et_input, " "));
		assertTrue(dialog.isShowing());
		assertEquals("昵称修改成功", press(dialog, R.id.btn_confirm, R.id.et_input, "小明"));
		assertFalse(dialog.isShowing());

		// The saved nickname then shows in the panel's username line with the nickname prefix in
		// place of the account prefix.
		FloatWebActivity panel = Robolectric.setupActivity(FloatWebActivity.class);
		idle();
		assertEquals("昵称：小明", ((TextView) panel.findViewById(R.id.tv_username)).getText().toString());
	}

	@Test
	public void passwordChangeNeedsOldPassword() {
		Dialog dialog = dialogOf(R.id.rl_change_pwd);
		assertTrue(dialog instanceof EditInputDialog);
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_get_identifycode).getVisibility());
		// The password dialog reuses the phone-and-code layout: et_phone takes the old password,
		// et_code takes the new one, and the code button is hidden. Later presses set only
		// et_phone, so "newpass1" stays in et_code.
		assertEquals("请输入旧密码", press(dialog, R.id.btn_bind, R.id.et_phone, "", R.id.et_code, "newpass1"));
		assertEquals("原密码错误", press(dialog, R.id.btn_bind, R.id.et_phone, "wrong123"));
		assertTrue(dialog.isShowing());
		assertEquals("密码修改成功", press(dialog, R.id.btn_bind, R.id.et_phone, "pass1234"));
		assertFalse(dialog.isShowing());

		// The new password is both saved locally for the last user and accepted by a real login
		// call, where a code of 1 marks success.
		assertEquals("newpass1", UserDao.getInstance(activity).getLastUser().password);
		user.password = "newpass1";
		assertEquals(1, GetDataImpl.getInstance(activity).login(user.buildJson(activity).toString()).code);
	}

	@Test
	public void realNameVerification() {
		Dialog dialog = dialogOf(R.id.rl_real);
		assertTrue(dialog instanceof IdentityVerifyDialog);
		// The first press leaves et_name empty. The second fills in a name and an ID number that
		// differs only in its last character, which is rejected. The third changes only the ID and
		// keeps the name from before.
		assertEquals("请填写真实姓名", press(dialog, R.id.btn_confirm, R.id.et_idcard, "11010519491231002X"));
		assertEquals("身份证号码错误", press(dialog, R.id.btn_confirm, R.id.et_name, "张三", R.id.et_idcard, "110105194912310021"));
		assertTrue(dialog.isShowing());
		assertEquals(View.GONE, activity.realStateView.getVisibility());
		assertEquals("实名认证成功", press(dialog, R.id.btn_confirm, R.id.et_idcard, "11010519491231002X"));
		assertFalse(dialog.isShowing());
		// After success, realStateView is shown and the row is disabled. A freshly opened activity
		// shows the same, so the state comes from loaded data and not from this one instance.
		assertEquals(View.VISIBLE, activity.realStateView.getVisibility());
		assertFalse(activity.realNameLayout.isEnabled());

		ChangeInfoActivity again = open();
		assertEquals(View.VISIBLE, again.realStateView.getVisibility());
		assertFalse(again.realNameLayout.isEnabled());
	}

	/**
	 * The test builds PhoneBindingActivity from the exact intent the row sent, so it receives the
	 * same extras the screen passed.
	 */
	private PhoneBindingActivity startBinding() {
		activity.findViewById(R.id.rl_phone_binding).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhoneBindingActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PhoneBindingActivity.class, intent).setup().get();
	}

	@Test
	public void phoneBindingWithCode() {
		assertEquals("未绑定", activity.stateView.getText().toString());
		PhoneBindingActivity binding = startBinding();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof InputDialog);
		// Without a phone number, the request for a code is refused before anything is sent.
		assertEquals("请输入手机号", press(dialog, R.id.btn_get_identifycode));
		assertEquals("获取验证码成功,请查看手机!", press(dialog, R.id.btn_get_identifycode, R.id.et_phone, "13800138000"));
		// Once a code has been sent, the button is disabled and shows a countdown, so its text
		// ends in the seconds suffix.
		assertFalse(dialog.findViewById(R.id.btn_get_identifycode).isEnabled());
		assertTrue(((Button) dialog.findViewById(R.id.btn_get_identifycode)).getText().toString().endsWith("秒"));
		// server.smsCode reads the code the server issued for this number; the wrong code is
		// chosen so that it always differs from it.
		String code = server.smsCode("13800138000");
		String wrong = code.equals("111111") ? "222222" : "111111";
		assertEquals("验证码错误", press(dialog, R.id.btn_bind, R.id.et_code, wrong, R.id.et_pwd, "bind1234"));
		// A wrong code still finishes the binding activity, so the second attempt has to start it
		// again and request a fresh code.
		assertTrue(binding.isFinishing());

		binding = startBinding();
		dialog = ShadowDialog.getLatestDialog();
		press(dialog, R.id.btn_get_identifycode, R.id.et_phone, "13800138000");
		code = server.smsCode("13800138000");
		assertEquals("手机绑定成功!", press(dialog, R.id.btn_bind, R.id.et_code, code, R.id.et_pwd, "bind1234"));
		assertTrue(binding.isFinishing());

		// The bound number and the disabled row come back on a newly opened activity, which shows
		// the binding was stored.
		ChangeInfoActivity again = open();
		assertEquals("已绑定 13800138000", again.stateView.getText().toString());
		assertFalse(again.phoneBindingLayout.isEnabled());
	}
}
