/*
 * Makes WancmsSDKManager's public calls in order for one registered player and prints each
 * outcome: login through the login and sub-account screens, the float icon, a role report, a
 * payment from a balance of 100 coins, and recycle's logout report. Each step waits on the
 * SdkServer's recorded reports or on the next started activity before it prints, and every later
 * step relies on the login done first.
 */
package com.melsara.sdk;

import android.app.Activity;
import android.widget.TextView;

import com.melsara.sdk.domain.OnPaymentListener;
import com.melsara.sdk.domain.PaymentCallbackInfo;
import com.melsara.sdk.domain.PaymentErrorMsg;
import com.melsara.sdk.floatwindow.FloatWindowManager;
import com.melsara.sdk.ui.ChargeActivity;
import com.melsara.sdk.ui.LoginActivity;
import com.melsara.sdk.ui.TrumpetActivity;
import com.zalvidor.shentu.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SdkPayApi;

/**
 * The SDK as a game uses it: WancmsSDKManager's public calls against the SDK server stand-in
 * (LoginTestBase starts it), printing what each one does. Not a test: run it with
 * -Dtest=SdkCallsExample (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkCallsExample extends LoginTestBase {

	@Test
	public void run() throws Exception {
		WancmsSDKManager manager = WancmsSDKManager.getInstance(app);
		register("player01", "secret1");
		// The balance is set before login so the charge screen shows 100, and the later wait can
		// tell when the service has reloaded a different value.
		SdkPayApi.setBalance(server, "player01", "ttb", 100);
		System.out.println("-- showLogin: the login screen opens; player01 logs in");
		LoginActivity login = showLogin(false);
		type(login, "et_username", "player01");
		type(login, "et_pwd", "secret1");
		click(login, "btn_login");
		// awaitStarted fails unless the sub-account screen is the next activity started, and
		// runStartedService then runs the service start that the login queued.
		TrumpetActivity trumpet = Robolectric.buildActivity(TrumpetActivity.class, awaitStarted(TrumpetActivity.class)).setup().get();
		runStartedService();
		// Picking the new sub-account reports the login to the base class listener, which fills
		// the loginSuccess fields printed next.
		pickNewSubAccount(trumpet, "大号");
		System.out.println("loginSuccess: username=" + loginSuccess.username + " logintime=" + loginSuccess.logintime + " sign=" + loginSuccess.sign);

		manager.showFloatView();
		System.out.println("-- showFloatView: float icon showing=" + FloatWindowManager.isFloatShowing());
		manager.removeFloatView();
		System.out.println("-- removeFloatView: float icon showing=" + FloatWindowManager.isFloatShowing());

		manager.setRoleDate(app, "r1", "s1", "勇者", "12", "1", new JSONObject());
		// The role upload runs in the background, so the wait keeps get(0) from reading an empty
		// list.
		await(() -> server.roleReports.size() == 1);
		System.out.println("-- setRoleDate: the server got " + server.roleReports.get(0));

		manager.showPay(app, "r1", "6", "s1", "60元宝", "元宝", "order42", new OnPaymentListener() {
			public void paymentSuccess(PaymentCallbackInfo info) {
				System.out.println("paymentSuccess: " + info.money);
			}

			public void paymentError(PaymentErrorMsg error) {
				System.out.println("paymentError: " + error.code + " " + error.msg);
			}
		});
		// The charge screen is built from the very intent showPay started, so it sees the same
		// extras.
		Activity charge = Robolectric.buildActivity(ChargeActivity.class, awaitStarted(ChargeActivity.class)).setup().get();
		System.out.println("-- showPay: the charge screen opens: " + text(charge, R.id.tv_charge_product) + " "
				+ text(charge, R.id.tv_charge_money) + ", " + text(charge, R.id.tv_discount_money)
				+ ", 平台币余额 " + text(charge, R.id.tv_ttb_count) + "; 支付 with " + text(charge, R.id.tv_price_count) + " coins");
		charge.findViewById(R.id.tv_pay).performClick();
		// The tap's request runs in the background; the screen must finish before the queued
		// service start is run and the balance is awaited to move off 100.
		await(charge::isFinishing);
		runStartedService();
		await(() -> WancmsSDKAppService.ttb != 100);
		System.out.println("the service reloads the balance: " + WancmsSDKAppService.ttb);

		// The logout report reaches the server asynchronously, so it is awaited before the first
		// report is read.
		manager.recycle();
		await(() -> server.logoutReports.size() == 1);
		System.out.println("-- recycle: the server got the logout report " + server.logoutReports.get(0));
	}

	/**
	 * Throws if the id is absent, because findViewById then returns null, or if the view is not a
	 * TextView.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
