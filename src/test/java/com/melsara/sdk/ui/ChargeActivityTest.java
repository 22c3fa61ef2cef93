/*
 * Tests the pay call WancmsSDKManager.showPay from the game's side. This covers argument and login
 * checks, the amounts and balances on the charge screen, the throttled balance refresh, and each
 * pay way through to the listener or to a close that reports nothing. openChargeScreen calls
 * showPay, waits for the ChargeActivity intent, builds the activity from that intent and idles, so
 * tests work on the screen exactly as the SDK launched it. The listener collects callbacks into
 * the paid and errors lists, which tell a reported payment apart from a silent close. Balances are
 * set on the server through SdkPayApi before the screen opens.
 */
package com.melsara.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsara.sdk.LoginTestBase;
import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.WancmsSDKManager;
import com.melsara.sdk.domain.OnPaymentListener;
import com.melsara.sdk.domain.PaymentCallbackInfo;
import com.melsara.sdk.domain.PaymentErrorMsg;
import com.melsara.sdk.util.GetDataImpl;
import com.zalvidor.shentu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.SdkPayApi;

/**
 * The game's pay call after a login: WancmsSDKManager.showPay opens the charge screen (6 元 item,
 * the stand-in server's 0.8 discount), and each pay way ends at the game's OnPaymentListener.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest extends LoginTestBase {
	private WancmsSDKManager manager;
	/**
	 * Together with errors, this list holds every listener callback of the test; both lists empty
	 * means the screen closed without reporting anything.
	 */
	private final List<PaymentCallbackInfo> paid = new ArrayList<>();
	private final List<PaymentErrorMsg> errors = new ArrayList<>();
	private final OnPaymentListener listener = new OnPaymentListener() {
		public void paymentSuccess(PaymentCallbackInfo info) {
			paid.add(info);
		}

		public void paymentError(PaymentErrorMsg error) {
			errors.add(error);
		}
	};

	@Before
	public void setUp() {
		// The manager is built on the application, and login is left to each test so that the
		// first test can call showPay before any login.
		manager = WancmsSDKManager.getInstance(app);
	}

	@Test
	public void payNeedsLoginAndANumberAmount() throws Exception {
		// Before login, showPay only toasts. After login, the amount "6元" is refused because it is
		// not numeric. The final idle shows that neither call started an activity.
		manager.showPay(app, "r1", "6", "s1", "60元宝", "元宝", "a", listener);
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		login("payer1", "123456");
		manager.showPay(app, "r1", "6元", "s1", "60元宝", "元宝", "a", listener);
		assertEquals("请输入金额,金额为数字", ShadowToast.getTextOfLatestToast());
		idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void screenShowsAmountDiscountAndBalances() throws Exception {
		login("payer2", "123456");
		SdkPayApi.setBalance(server, "payer2", "djq", 12);
		final ChargeActivity charge = openChargeScreen();
		assertEquals("6.0元", text(charge, R.id.tv_charge_money));
		assertEquals("60元宝", text(charge, R.id.tv_charge_product));
		// platform coins first: 6 元 × 0.8 × 10
		assertEquals("48.0", text(charge, R.id.tv_price_count));
		assertEquals("8.0折", text(charge, R.id.tv_discount_money));
		// Switching to coupons loads the coupon balance of 12 set above and prices the item at its
		// face amount, 6.0, with no discount and no ×10.
		click(charge, R.id.tv_way_djq);
		await(() -> "12".equals(text(charge, R.id.tv_ttb_count)));
		assertEquals("代金券余额", text(charge, R.id.tv_surplus));
		assertEquals("6.0", text(charge, R.id.tv_price_count));
	}

	@Test
	public void balanceRefreshIsThrottled() throws Exception {
		login("payer3", "123456");
		SdkPayApi.setBalance(server, "payer3", "ttb", 100);
		final ChargeActivity charge = openChargeScreen();
		// The first refresh reaches the server and shows 100. A second click right after it is
		// refused with the too-fast toast, so the new balance of 50 is never fetched and 100 stays
		// on screen.
		click(charge, R.id.tv_refresh);
		await(() -> "平台币刷新成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("100", text(charge, R.id.tv_ttb_count));
		SdkPayApi.setBalance(server, "payer3", "ttb", 50);
		click(charge, R.id.tv_refresh);
		assertEquals("您点击频率太快，请休息几秒钟", ShadowToast.getTextOfLatestToast());
		assertEquals("100", text(charge, R.id.tv_ttb_count));
	}

	@Test
	public void tooLittleBalanceSaysSo() throws Exception {
		login("payer4", "123456");
		final ChargeActivity charge = openChargeScreen();
		click(charge, R.id.tv_refresh);
		// With no balance set, refresh reports zero. Paying then shows the not-enough-balance
		// toast for coins and again for coupons, and neither the screen nor the listener reacts.
		await(() -> "平台币余额为0".equals(ShadowToast.getTextOfLatestToast()));
		click(charge, R.id.tv_pay);
		assertEquals("貌似游币不够！快去充值吧，骚年", ShadowToast.getTextOfLatestToast());
		click(charge, R.id.tv_way_djq);
		await(() -> "0".equals(text(charge, R.id.tv_ttb_count)));
		click(charge, R.id.tv_pay);
		assertEquals("貌似游币不够！快去充值吧，骚年", ShadowToast.getTextOfLatestToast());
		assertFalse(charge.isFinishing());
		assertTrue(paid.isEmpty() && errors.isEmpty());
	}

	@Test
	public void couponChargeWithBalanceSucceeds() throws Exception {
		login("payer5", "123456");
		SdkPayApi.setBalance(server, "payer5", "djq", 10);
		final ChargeActivity charge = openChargeScreen();
		click(charge, R.id.tv_way_djq);
		await(() -> "10".equals(text(charge, R.id.tv_ttb_count)));
		click(charge, R.id.tv_pay);
		await(() -> !paid.isEmpty());
		// The coupon payment reports the 6.0 face amount, and the server balance drops from 10 to
		// 4.00, read back through couponBalance.
		assertEquals(6.0, paid.get(0).money, 0);
		assertEquals("游币充值成功", paid.get(0).msg);
		assertTrue(charge.isFinishing());
		assertEquals("4.00", couponBalance("payer5"));
	}

	@Test
	public void loginLoadsTheCoinBalanceAndACoinChargeReloadsIt() throws Exception {
		register("payer6", "123456");
		SdkPayApi.setBalance(server, "payer6", "ttb", 100);
		// The balance is set between register and login, so the login itself loads it into
		// WancmsSDKAppService.ttb.
		loginDirectly("payer6", "123456");
		await(() -> WancmsSDKAppService.ttb == 100);
		ChargeActivity charge = openChargeScreen();
		assertEquals("100", text(charge, R.id.tv_ttb_count));
		click(charge, R.id.tv_pay);
		await(() -> !paid.isEmpty());
		// The coin payment reports 48.0 (6 × 0.8 × 10). runStartedService then runs the service
		// the charge started, which reloads the balance to 100 − 48 = 52.
		assertEquals(48.0, paid.get(0).money, 0);
		assertTrue(charge.isFinishing());
		runStartedService();
		await(() -> WancmsSDKAppService.ttb == 52);
		assertEquals("52", text(openChargeScreen(), R.id.tv_ttb_count));
	}

	@Test
	public void alipayH5PageClosesTheChargeScreenUnreported() throws Exception {
		login("payer7", "123456");
		ChargeActivity charge = openChargeScreen();
		click(charge, R.id.tv_way_zfb);
		click(charge, R.id.tv_pay);
		ActivityController<AlipayH5WebActivity> page = Robolectric.buildActivity(AlipayH5WebActivity.class,
				awaitStarted(AlipayH5WebActivity.class)).setup();
		assertTrue(page.get().getIntent().getStringExtra("url").contains("未支付"));
		// Volume-down is ignored. Back while the page has history calls goBack once instead of
		// closing. Only tv_back closes the page, and tearing it down finishes the charge screen
		// without any listener call.
		page.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		WebView web = page.get().findViewById(R.id.wv_content);
		shadowOf(web).setCanGoBack(true); // the page went on to another one
		page.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.get().isFinishing() || charge.isFinishing());
		click(page.get(), R.id.tv_back);
		page.pause().stop().destroy();
		assertClosedUnreported(charge);
	}

	@Test
	public void weChatH5PageClosesTheChargeScreenUnreported() throws Exception {
		login("payer8", "123456");
		ChargeActivity charge = openChargeScreen();
		click(charge, R.id.tv_way_wx);
		click(charge, R.id.tv_pay);
		Intent intent = awaitStarted(WechatH5WebPayActivity.class);
		Activity page = Robolectric.buildActivity(WechatH5WebPayActivity.class, intent).setup().get();
		click(page, R.id.iv_cancel);
		assertTrue(page.isFinishing());
		// receiveResult hands the pay page's result code to the charge screen the way
		// onActivityResult would, and the screen then closes without reporting.
		shadowOf(charge).receiveResult(intent, shadowOf(page).getResultCode(), null);
		assertClosedUnreported(charge);
	}

	@Test
	public void payPagesShowTheAmountInACommaLocale() throws Exception {
		login("payer12", "123456");
		Locale locale = Locale.getDefault();
		// The German locale writes decimals with a comma. The price must still read 4.8 (6 × 0.8)
		// on screen and in the page URL, and the finally block restores the default locale for the
		// other tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			ChargeActivity charge = openChargeScreen();
			click(charge, R.id.tv_way_zfb);
			assertEquals("4.8", text(charge, R.id.tv_price_count));
			click(charge, R.id.tv_way_wx);
			assertEquals("4.8", text(charge, R.id.tv_price_count));
			menuItem(charge, 1);
			assertTrue(awaitStarted(WFTWebPayActivity.class).getStringExtra("url").contains("&Price=4.8&"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void alipayAppPayFromMenuEndsUnpaid() throws Exception {
		login("payer9", "123456");
		ChargeActivity charge = openChargeScreen();
		// Menu item 0 is the app payment. It ends with error code 6001 and the cancel message, and
		// the charge screen finishes.
		menuItem(charge, 0);
		await(() -> !errors.isEmpty());
		assertUnpaid(charge, 6001, "用户中途取消");
	}

	@Test
	public void weChatPageFromMenuClosesUnreported() throws Exception {
		login("payer10", "123456");
		ChargeActivity charge = openChargeScreen();
		menuItem(charge, 1);
		Intent intent = awaitStarted(WFTWebPayActivity.class);
		// The page URL carries the user name and the discounted price of 4.8.
		assertTrue(intent.getStringExtra("url").startsWith("https://api.357p.com/?userName=payer10&Price=4.8"));
		Activity page = Robolectric.buildActivity(WFTWebPayActivity.class, intent).setup().get();
		page.onBackPressed();
		assertTrue(page.isFinishing());
		assertClosedUnreported(charge);
	}

	@Test
	public void menuOpensRechargeGuide() throws Exception {
		login("payer11", "123456");
		ChargeActivity charge = openChargeScreen();
		// Item 2 swaps in the recharge guide under its own title; tv_back returns to the charge
		// view without finishing the activity.
		menuItem(charge, 2);
		assertEquals("充值说明", text(charge, R.id.tv_charge_title));
		click(charge, R.id.tv_back);
		assertEquals("6.0元", text(charge, R.id.tv_charge_money));
		assertFalse(charge.isFinishing());
	}

	private ChargeActivity openChargeScreen() throws Exception {
		manager.showPay(app, "r1", "6", "s1", "60元宝", "元宝", "a", listener);
		ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, awaitStarted(ChargeActivity.class)).setup().get();
		idle();
		return charge;
	}

	private String couponBalance(String username) {
		// Builds the refreshDjq request body, with the app id under "z" and the user name under
		// "b"; the result's data field is the balance string, such as "4.00".
		String json = "{\"z\":\"" + WancmsSDKAppService.appId + "\",\"b\":\"" + username + "\"}";
		return GetDataImpl.getInstance(app).refreshDjq(json).data;
	}

	private void assertUnpaid(Activity charge, int code, String msg) {
		assertTrue(paid.isEmpty());
		assertEquals(1, errors.size());
		assertEquals(code, errors.get(0).code);
		assertEquals(msg, errors.get(0).msg);
		assertTrue(charge.isFinishing());
	}

	private void assertClosedUnreported(Activity charge) {
		assertTrue(paid.isEmpty() && errors.isEmpty());
		assertTrue(charge.isFinishing());
	}

	private void menuItem(ChargeActivity charge, int position) {
		click(charge, R.id.tv_charge_menu);
		// The popup is reached through the activity's popupWindow field. performItemClick with a
		// null view fires the list's item listener, passing position as both the position and the
		// id.
		ListView menu = (ListView) charge.popupWindow.getContentView().findViewById(R.id.lv_menu);
		menu.performItemClick(null, position, position);
		idle();
	}

	/**
	 * Idling after each click lets work posted by the listeners run before the next assertion.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
