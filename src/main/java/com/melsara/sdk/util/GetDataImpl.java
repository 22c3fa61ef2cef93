/*
 * Client for the SDK server. Each public method posts one JSON body to ApiUrls.baseUrl plus the
 * method name through HttpHelper and parses the answer with ResultCode.parse. Methods taking a
 * String send caller-built JSON unchanged. The others build the JSON from key/value pairs, filling
 * username from the logged-in user and ids from WancmsSDKAppService. Any failure is logged and
 * returned as null, and the calls block, so callers run them on background threads.
 */
package com.melsara.sdk.util;

import android.content.Context;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;

import org.json.JSONObject;

/**
 * SDK服务器接口: 每个方法是一次 POST json 到 ApiUrls.baseUrl + 方法名, 应答读入 ResultCode。
 * 请求或应答失败时返回 null, 由调用者处理。
 */
public class GetDataImpl {
	private static GetDataImpl instance;

	private GetDataImpl() {
	}

	/**
	 * The context is ignored. One shared instance is created lazily under the class lock.
	 */
	public static synchronized GetDataImpl getInstance(Context context) {
		if (instance == null) {
			instance = new GetDataImpl();
		}
		return instance;
	}

	private ResultCode post(String method, String json) {
		try {
			// The url is plain concatenation: with baseUrl ending in "/", "login" becomes baseUrl
			// + "login".
			String answer = HttpHelper.getInstance().post(ApiUrls.baseUrl + method, json);
			return ResultCode.parse(new JSONObject(answer));
		} catch (Exception e) {
			// Network errors, non-200 statuses and answers that are not JSON all end here. The
			// method name is logged and null is returned.
			Logger.msg(method + " 请求失败: " + e);
			return null;
		}
	}

	/** 按 键,值,键,值... 组成json请求 */
	private ResultCode post(String method, Object... keyValues) {
		JSONObject json = new JSONObject();
		try {
			// Arguments are read two at a time as key then value. An odd count or a non-String key
			// throws inside the try, so the method returns null without sending anything.
			for (int i = 0; i < keyValues.length; i += 2) {
				// Android's JSONObject.put drops the key when the value is null, so a missing
				// username is simply left out. Double arguments go out as JSON numbers and String
				// arguments as JSON strings.
				json.put((String) keyValues[i], keyValues[i + 1]);
			}
		} catch (Exception e) {
			// Unlike the String overload, a build failure returns null without logging.
			return null;
		}
		return post(method, json.toString());
	}

	private static String username() {
		// Null when nobody is logged in, which makes the key-value overload omit "username".
		return WancmsSDKAppService.userInfo != null ? WancmsSDKAppService.userInfo.username : null;
	}

	// 登录注册

	public ResultCode login(String json) {
		// login, register and the other String-taking methods forward the caller's JSON verbatim.
		return post("login", json);
	}

	public ResultCode register(String json) {
		return post("register", json);
	}

	public ResultCode mobileRegister(String json) {
		return post("mobileRegister", json);
	}

	public ResultCode getIdentifyCode(String json) {
		return post("getIdentifyCode", json);
	}

	public ResultCode getNoticeBoard(String json) {
		return post("getNoticeBoard", json);
	}

	public ResultCode gettrumpet(String json) {
		return post("gettrumpet", json);
	}

	public ResultCode addtrumpet(String json) {
		return post("addtrumpet", json);
	}

	public ResultCode logout(String json) {
		return post("logout", json);
	}

	public ResultCode roleData(String json) {
		return post("roleData", json);
	}

	// 用户中心

	public ResultCode identify(String json) {
		return post("identify", json);
	}

	public ResultCode visitorLoginBinding(String json) {
		return post("visitorLoginBinding", json);
	}

	public ResultCode getUserInfo(String json) {
		return post("getUserInfo", json);
	}

	public ResultCode getGameDeail(String json) {
		return post("getGameDeail", json);
	}

	public ResultCode getGift(String json) {
		return post("getGift", json);
	}

	public ResultCode getDetailsCodeUrl(String giftId, String gameId) {
		// Sends the gift and game ids plus the current username.
		return post("getDetailsCodeUrl", "giftid", giftId, "gameid", gameId, "username", username());
	}

	public ResultCode getActivityData() {
		// Only the SDK's own game id is sent.
		return post("getActivityData", "gameid", WancmsSDKAppService.gameId);
	}

	public ResultCode getServiceInfo(String json) {
		return post("getServiceInfo", json);
	}

	// 充值

	public ResultCode payDiscount() {
		// Sends the current user together with the SDK's game and app ids.
		return post("payDiscount", "username", username(), "gameid", WancmsSDKAppService.gameId,
				"appid", WancmsSDKAppService.appId);
	}

	public ResultCode refreshDjq(String json) {
		return post("refreshDjq", json);
	}

	public ResultCode refreshTTB(String json) {
		return post("refreshTTB", json);
	}

	public ResultCode chargeDZQ(String paytype, double money, String imei, String appid, String agentid,
			String username, String trumpetusername, String roleid, String serverid, String gameid,
			String productname, String productdesc, String attach, String callbackurl) {
		// Only money is sent as a number; every other field goes as a string.
		return post("chargeDZQ", "paytype", paytype, "money", money, "imei", imei, "appid", appid,
				"agentid", agentid, "username", username, "trumpetusername", trumpetusername, "roleid", roleid,
				"serverid", serverid, "gameid", gameid, "productname", productname, "productdesc", productdesc,
				"attach", attach, "callbackurl", callbackurl);
	}

	public ResultCode chargeTTB(String paytype, double amount, double discount, double money, String imei,
			String appid, String channel, String username, String trumpetusername, String roleid,
			String serverid, String gameid, String productname, String productdesc, String attach,
			String callbackurl) {
		// amount, discount and money are JSON numbers here, while the rest are strings.
		return post("chargeTTB", "paytype", paytype, "amount", amount, "discount", discount, "money", money,
				"imei", imei, "appid", appid, "channel", channel, "username", username,
				"trumpetusername", trumpetusername, "roleid", roleid, "serverid", serverid, "gameid", gameid,
				"productname", productname, "productdesc", productdesc, "attach", attach,
				"callbackurl", callbackurl);
	}

	public ResultCode WxH5Pay(String paytype, double paymoney, String username, String roleid, String serverid,
			String gameid, String orderid, String imei, String agentid, String appid, String productname,
			String discount, String productdesc, String attach, String money) {
		// paymoney goes as a number, but discount and money are strings here, so the server
		// receives them in the caller's text form.
		return post("WxH5Pay", "paytype", paytype, "paymoney", paymoney, "username", username, "roleid", roleid,
				"serverid", serverid, "gameid", gameid, "orderid", orderid, "imei", imei, "agentid", agentid,
				"appid", appid, "productname", productname, "discount", discount, "productdesc", productdesc,
				"attach", attach, "money", money);
	}

	public ResultCode alipayH5Pay(String paytype, double paymoney, String username, String trumpetusername,
			String roleid, String serverid, double discount, double money, String gameid, String orderid,
			String imei, String agentid, String appid, String productname, String productdesc,
			String callbackurl, String attach) {
		// Unlike WxH5Pay, discount and money are numbers here. Key order follows the argument
		// list, which JSON does not preserve anyway.
		return post("alipayH5Pay", "paytype", paytype, "paymoney", paymoney, "username", username,
				"trumpetusername", trumpetusername, "roleid", roleid, "serverid", serverid, "discount", discount,
				"money", money, "gameid", gameid, "orderid", orderid, "imei", imei, "agentid", agentid,
				"appid", appid, "productname", productname, "productdesc", productdesc,
				"callbackurl", callbackurl, "attach", attach);
	}

	public ResultCode alipay2server(String paytype, double paymoney, String username, String roleid,
			String serverid, String channel, String orderid, String imei, String appkey, String cpsname,
			String productname, String productdesc, String attach, String discount, String count) {
		// discount and count are passed as strings; paymoney is the only numeric field.
		return post("alipay2server", "paytype", paytype, "paymoney", paymoney, "username", username,
				"roleid", roleid, "serverid", serverid, "channel", channel, "orderid", orderid, "imei", imei,
				"appkey", appkey, "cpsname", cpsname, "productname", productname, "productdesc", productdesc,
				"attach", attach, "discount", discount, "count", count);
	}

	public ResultCode WxSmallProgramWxserver(String paytype, double paymoney, String username, String roleid,
			String serverid, String channel, String orderid, String imei, String appkey, String cpsname,
			String productname, String discount, String productdesc, String attach, String count) {
		// Same key set as alipay2server, with discount placed before productdesc; key order does
		// not matter in JSON.
		return post("WxSmallProgramWxserver", "paytype", paytype, "paymoney", paymoney, "username", username,
				"roleid", roleid, "serverid", serverid, "channel", channel, "orderid", orderid, "imei", imei,
				"appkey", appkey, "cpsname", cpsname, "productname", productname, "discount", discount,
				"productdesc", productdesc, "attach", attach, "count", count);
	}

	// 账号设置

	public ResultCode changeNickname(String nickname) {
		// The username comes from the logged-in user, not from an argument.
		return post("changeNickname", "username", username(), "nickname", nickname);
	}

	public ResultCode changePassword(String oldPassword, String newPassword) {
		// Sends both old and new passwords with the current username.
		return post("changePassword", "username", username(), "oldpassword", oldPassword, "newpassword", newPassword);
	}

	/** 已绑定时 data 为手机号 */
	public ResultCode checkBinding(String imei) {
		// The device id is sent alongside the current username.
		return post("checkBinding", "username", username(), "imei", imei);
	}

	public ResultCode checkRealName() {
		// Sends only the current username.
		return post("checkRealName", "username", username());
	}
}
