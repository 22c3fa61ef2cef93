/*
 * Stand-in for the SDK server's user center, gifts, activities, service and account settings requests (part of the SDK server stand-in, see SdkServer).
 * A little data in memory: the served game's three gifts, two activities and service contacts; per user
 * (User.extra) the nickname, the real name and the claimed gift codes (balances are SdkPayApi's);
 * phone bindings per device.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Answers the user-center, gift, activity, service and account-settings requests that
 * SdkServer.answer hands on after its login and pay handlers return null, and returns null itself
 * for any other method. Gifts, the two activities and phone bindings keyed by the request's device
 * imei live in memory here. Nickname, real name and claimed gift codes live in each user's
 * User.extra. Per-user methods look the user up by "username", except identify, which uses "i",
 * and fail with 用户不存在 when there is none. getUserInfo also requires the sign that login issued for
 * that user and login time. Each user can claim a gift once, and only while its remain_num is
 * above zero.
 */
final class SdkUserCenterApi {

	private final SdkServer server;
	/** gift id -> {id, name, card_num, remain_num, excerpt} */
	private final Map<String, JSONObject> gifts = new HashMap<>();
	/** activity id -> {title, date}, in list order; each has its page and picture */
	private final Map<String, String[]> activities = new LinkedHashMap<>();
	/** device imei -> bound phone */
	private final Map<String, String> bindings = new HashMap<>();
	private final Random random = new Random();

	SdkUserCenterApi(SdkServer server) throws Exception {
		this.server = server;
		gift("1", "新手礼包", 20, "金币x1000、强化石x10");
		gift("2", "开服礼包", 10, "元宝x100、坐骑体验卡");
		gift("3", "限量礼包", 1, "神兵碎片x5");
		activities.put("101", new String[]{"开服冲级赛", "2024-05-01"});
		activities.put("102", new String[]{"累计充值送神装", "2024-05-03"});
	}

	private void gift(String id, String name, int count, String excerpt) throws Exception {
		gifts.put(id, new JSONObject().put("id", id).put("name", name).put("card_num", String.valueOf(count))
				.put("remain_num", String.valueOf(count)).put("excerpt", excerpt));
	}

	/** Answers one request, or returns null when the method is not one of this part's. */
	JSONObject answer(String method, JSONObject request) throws Exception {
		String base = "http://127.0.0.1:" + server.port() + "/";
		switch (method) {
			case "getGameDeail":
				if (!SdkServer.GAME_ID.equals(request.optString("gid"))) {
					return SdkServer.fail("游戏不存在");
				}
				return SdkServer.ok("").put("data", new JSONObject().put("fanli", "单日充值满100元返利10%")
						.put("vippic", base + "img/vip.png").toString());
			case "getActivityData": {
				if (!SdkServer.GAME_ID.equals(request.optString("gameid"))) {
					return SdkServer.fail("游戏不存在");
				}
				JSONArray lists = new JSONArray();
				for (Map.Entry<String, String[]> activity : activities.entrySet()) {
					String id = activity.getKey();
					lists.put(new JSONObject().put("id", id).put("openurl", base + "activity/" + id + ".html")
							.put("post_title", activity.getValue()[0]).put("post_date", activity.getValue()[1])
							.put("img", base + "img/activity" + id + ".png"));
				}
				return SdkServer.ok("").put("data", new JSONObject().put("lists", lists).toString());
			}
			case "getServiceInfo":
				if (!SdkServer.AGENT.equals(request.optString("cpsname"))) {
					return SdkServer.fail("渠道不存在");
				}
				return SdkServer.ok("").put("data", new JSONObject().put("qunkeyan", "k5535group")
						.put("qq", "80005535").put("qqqun", "55350001").toString());
			case "visitorLoginBinding": {
				String phone = request.optString("h");
				String password = request.optString("j");
				if (!phone.matches("1\\d{10}")) {
					return SdkServer.fail("手机号格式错误");
				}
				if (password.length() < 6 || password.length() > 12) {
					return SdkServer.fail("密码只能由6到12位英文或数字组成");
				}
				if (!server.checkCode(phone, request.optString("i"))) {
					return SdkServer.fail("验证码错误");
				}
				bindings.put(request.optString("k"), phone);
				return SdkServer.ok("绑定成功");
			}
			case "getUserInfo":
			case "getGift":
			case "getDetailsCodeUrl":
			case "identify":
			case "changeNickname":
			case "changePassword":
			case "checkBinding":
			case "checkRealName": {
				SdkServer.User user = server.user(request.optString(method.equals("identify") ? "i" : "username"));
				if (user == null) {
					return SdkServer.fail("用户不存在").put("data", "用户不存在");
				}
				return userAnswer(method, request, user, base);
			}
			default:
				return null;
		}
	}

	private JSONObject userAnswer(String method, JSONObject request, SdkServer.User user, String base) throws Exception {
		JSONObject extra = user.extra;
		switch (method) {
			case "getUserInfo": {
				String sign = SdkServer.sign(user.username, request.optLong("logintime"));
				if (!sign.equals(request.optString("sign"))) {
					return SdkServer.fail("登录已失效，请重新登录");
				}
				return SdkServer.ok("").put("data", new JSONObject().put("user_nicename", extra.optString("nickname"))
						.put("username", user.username).put("ttb", String.format(Locale.ROOT, "%.2f", extra.optDouble("ttb", 0)))
						.put("djq", String.format(Locale.ROOT, "%.2f", extra.optDouble("djq", 0))).toString());
			}
			case "getGift": {
				JSONArray giftlist = new JSONArray();
				for (int i = 1; gifts.containsKey(String.valueOf(i)); i++) {
					giftlist.put(gifts.get(String.valueOf(i)));
				}
				JSONObject game = new JSONObject().put("gamename", "神途").put("pic1", base + "img/game.png")
						.put("id", request.optString("gameid"));
				return SdkServer.ok("").put("data", new JSONObject().put("game", game).put("giftlist", giftlist)
						.put("loglist", codes(extra)).toString());
			}
			case "getDetailsCodeUrl": {
				JSONObject gift = gifts.get(request.optString("giftid"));
				if (gift == null) {
					return SdkServer.fail("礼包不存在");
				}
				JSONArray codes = codes(extra);
				for (int i = 0; i < codes.length(); i++) {
					if (codes.getJSONObject(i).getString("card_id").equals(gift.getString("id"))) {
						return SdkServer.fail("您已领取过该礼包，请在我的礼包码中查看");
					}
				}
				int remain = gift.getInt("remain_num");
				if (remain <= 0) {
					return SdkServer.fail("礼包已领完");
				}
				gift.put("remain_num", String.valueOf(remain - 1));
				String code = "LB" + gift.getString("id") + Long.toString(100000000L + random.nextInt(900000000), 36).toUpperCase();
				codes.put(new JSONObject().put("name", gift.getString("name")).put("card_info", code)
						.put("card_id", gift.getString("id")));
				return SdkServer.ok("领取成功").put("data", new JSONObject().put("code", code).toString());
			}
			case "identify": {
				if (extra.has("realname")) {
					return SdkServer.fail("").put("data", "您已实名认证");
				}
				String name = request.optString("r").trim();
				if (name.length() < 2 || !validIdCard(request.optString("id"))) {
					return SdkServer.fail("").put("data", name.length() < 2 ? "姓名格式错误" : "身份证号码错误");
				}
				extra.put("realname", name).put("idcard", request.optString("id"));
				return SdkServer.ok("").put("data", "实名认证成功");
			}
			case "changeNickname": {
				String nickname = request.optString("nickname").trim();
				if (nickname.isEmpty() || nickname.length() > 12) {
					return SdkServer.fail(nickname.isEmpty() ? "昵称不能为空" : "昵称不能超过12个字");
				}
				extra.put("nickname", nickname);
				return SdkServer.ok("修改成功");
			}
			case "changePassword": {
				String password = request.optString("newpassword");
				if (!user.password.equals(request.optString("oldpassword"))) {
					return SdkServer.fail("原密码错误");
				}
				if (!password.matches("[A-Za-z0-9]{6,12}")) {
					return SdkServer.fail("密码只能由6到12位英文或数字组成");
				}
				user.password = password;
				return SdkServer.ok("修改成功");
			}
			case "checkBinding": {
				String phone = user.phone != null ? user.phone : bindings.get(request.optString("imei"));
				return phone == null ? SdkServer.fail("未绑定手机") : SdkServer.ok("").put("data", phone);
			}
			default: // checkRealName
				return extra.has("realname") ? SdkServer.ok("已实名认证") : SdkServer.fail("未实名认证");
		}
	}

	/** The title of the activity with this id, or null. */
	String activityTitle(String id) {
		String[] activity = activities.get(id);
		return activity != null ? activity[0] : null;
	}

	private static JSONArray codes(JSONObject extra) throws Exception {
		if (!extra.has("giftcodes")) {
			extra.put("giftcodes", new JSONArray());
		}
		return extra.getJSONArray("giftcodes");
	}

	/** 18-digit resident ID: 17 digits and a check character (ISO 7064 mod 11-2). */
	static boolean validIdCard(String id) {
		if (!id.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}
}
