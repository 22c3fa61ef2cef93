/*
 * Stand-in for the SDK server's payment requests (billing service, part of the SDK server stand-in,
 * see SdkServer and README). Every user's coupon (djq) and platform-coin (ttb) balance starts at zero;
 * only a test's own setBalance call gives one. Coupon and coin charges are paid from that balance;
 * Alipay and WeChat orders are created unpaid, as no real money moves here.
 */
package standin;

import org.json.JSONObject;

import java.util.Base64;
import java.util.Locale;

public final class SdkPayApi {

	/** The served game's pay discount (1 = none). */
	static final double DISCOUNT = 0.8;

	/** For tests only: sets a registered user's coupon ("djq") or platform-coin ("ttb") balance. */
	public static void setBalance(SdkServer server, String username, String kind, double amount) throws Exception {
		synchronized (server) {
			server.user(username).extra.put(kind, amount);
		}
	}

	/** Answers one request, or returns null when the method is not one of this part's. */
	static JSONObject answer(SdkServer server, String method, JSONObject request) throws Exception {
		switch (method) {
			case "payDiscount":
				if (!SdkServer.GAME_ID.equals(request.optString("gameid")) || !SdkServer.APP_ID.equals(request.optString("appid"))) {
					return SdkServer.fail("游戏不存在");
				}
				return SdkServer.ok("").put("discount", DISCOUNT);
			case "refreshDjq":
				return balance(server.user(request.optString("b")), "djq", "代金券");
			case "refreshTTB":
				return balance(server.user(request.optString("b")), "ttb", "平台币");
			case "chargeDZQ":
				return charge(server.user(request.optString("username")), "djq", request.optDouble("money"), "代金券");
			case "chargeTTB":
				return charge(server.user(request.optString("username")), "ttb", request.optDouble("amount"), "平台币");
			case "alipayH5Pay":
			case "WxH5Pay":
			case "alipay2server":
			case "WxSmallProgramWxserver":
				return order(server.user(request.optString("username")), method, request);
			default:
				return null;
		}
	}

	private static JSONObject balance(SdkServer.User user, String kind, String name) throws Exception {
		if (user == null) {
			return SdkServer.fail("用户不存在");
		}
		double balance = user.extra.optDouble(kind, 0);
		if (balance <= 0) {
			return new JSONObject().put("code", -2).put("msg", name + "余额为0").put("data", "0.00");
		}
		return SdkServer.ok(name + "刷新成功").put("data", String.format(Locale.ROOT, "%.2f", balance));
	}

	private static JSONObject charge(SdkServer.User user, String kind, double amount, String name) throws Exception {
		if (user == null) {
			return SdkServer.fail("用户不存在");
		}
		double balance = user.extra.optDouble(kind, 0);
		if (!(amount > 0) || amount > balance) {
			return SdkServer.fail(name + "余额不足");
		}
		user.extra.put(kind, balance - amount);
		return SdkServer.ok("充值成功");
	}

	/** Creates an order that stays unpaid; data is what the client opens to pay it. */
	private static JSONObject order(SdkServer.User user, String method, JSONObject request) throws Exception {
		double payMoney = request.optDouble("paymoney");
		if (user == null || !(payMoney > 0)) {
			return SdkServer.fail(user == null ? "用户不存在" : "金额错误");
		}
		String orderId = request.optString("orderid");
		String page = "<html><meta charset=\"utf-8\"><body><h3>收银台(计费替身)</h3><p>订单 " + orderId + "：" + payMoney
				+ " 元，未支付</p></body></html>";
		String data;
		if (method.equals("alipayH5Pay")) {
			data = page;
		} else if (method.equals("WxH5Pay")) {
			data = "data:text/html;charset=utf-8;base64," + Base64.getEncoder().encodeToString(page.getBytes("UTF-8"));
		} else if (method.equals("alipay2server")) {
			data = "out_trade_no=" + orderId + "&total_amount=" + payMoney + "&subject=" + request.optString("productname");
		} else {
			data = orderId;
		}
		return SdkServer.ok("下单成功").put("data", data);
	}
}
