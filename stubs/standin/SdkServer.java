/*
 * Stand-in for the SDK's sign-in and billing server (see README): a small HTTP server on this
 * machine. Each GetDataImpl method is one POST to /<method name> whose body is a JSON object; the
 * answer is a JSON object with the ResultCode fields (code, msg, data, ...). Users live in memory.
 * It serves one game, the manifest's (GAME_ID, APP_ID, AGENT); a request for another gets a failure.
 * Its parts: login and accounts here, payment in SdkPayApi, user center in SdkUserCenterApi. By GET
 * it serves the pages the SDK's web views open and the pictures in stubs/sdkserver/img.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class SdkServer {

	/** The game served: the manifest's WANCMS_GAMEID, WANCMS_APPID and WANCMS_AGENT. */
	static final String GAME_ID = "2001";
	static final String APP_ID = "1001";
	static final String AGENT = "ch5535";
	private static final File IMAGES = new File("stubs/sdkserver/img");

	private final HttpServer http;
	private final SdkUserCenterApi userCenter;
	private final Map<String, User> users = new HashMap<>();
	/** phone -> the last SMS code handed out for it */
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Random random = new Random();
	/** logout and role reports as received */
	public final List<JSONObject> logoutReports = new ArrayList<>();
	public final List<JSONObject> roleReports = new ArrayList<>();
	/** the notice board shown after login (status 1 shows it) */
	public volatile String notice = "欢迎来到游戏！新服今日开启，祝您游戏愉快。";
	public volatile int noticeStatus = 1;

	/** One registered account; extra holds what the pay and user center parts keep per user. */
	static final class User {
		final String username;
		String password;
		String phone;
		final List<JSONObject> trumpets = new ArrayList<>();
		final JSONObject extra = new JSONObject();

		User(String username, String password) {
			this.username = username;
			this.password = password;
		}
	}

	/** Runs the server alone: java standin.SdkServer [port] (default 18090). */
	public static void main(String[] args) throws Exception {
		SdkServer server = new SdkServer(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
		System.out.println("SDK server stand-in on http://127.0.0.1:" + server.port() + "/");
	}

	/** Starts the server on 127.0.0.1:port (0 picks a free port). */
	public SdkServer(int port) throws Exception {
		userCenter = new SdkUserCenterApi(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		if ("GET".equals(exchange.getRequestMethod())) {
			page(exchange);
			return;
		}
		JSONObject answer;
		try {
			String method = exchange.getRequestURI().getPath().substring(1);
			String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
			answer = answer(method, body.isEmpty() ? new JSONObject() : new JSONObject(body));
		} catch (Exception e) {
			answer = new JSONObject();
			try {
				answer.put("code", 0).put("msg", "bad request: " + e);
			} catch (Exception ignored) {
			}
		}
		byte[] out = answer.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	synchronized JSONObject answer(String method, JSONObject request) throws Exception {
		JSONObject answer = loginAnswer(method, request);
		if (answer == null) {
			answer = SdkPayApi.answer(this, method, request);
		}
		if (answer == null) {
			answer = userCenter.answer(method, request);
		}
		return answer != null ? answer : new JSONObject().put("code", 0).put("msg", "unknown method " + method);
	}

	private JSONObject loginAnswer(String method, JSONObject request) throws Exception {
		switch (method) {
			case "register":
				return register(request.optString("z"), request.optString("b"), null);
			case "getIdentifyCode": {
				String phone = request.optString("b");
				if (!phone.matches("1\\d{10}")) {
					return fail("手机号格式错误");
				}
				String code = String.valueOf(100000 + random.nextInt(900000));
				smsCodes.put(phone, code);
				System.out.println("SdkServer: SMS code for " + phone + " is " + code);
				return ok("验证码已发送");
			}
			case "mobileRegister": {
				String phone = request.optString("z");
				String code = smsCodes.get(phone);
				if (code == null || !code.equals(request.optString("i"))) {
					return fail("验证码错误");
				}
				JSONObject answer = register(phone, request.optString("b"), phone);
				if (answer.getInt("code") == 1) {
					smsCodes.remove(phone);
				}
				return answer;
			}
			case "login": {
				User user = users.get(request.optString("z"));
				if (user == null || !user.password.equals(request.optString("b"))) {
					return fail("账号或密码错误");
				}
				long time = System.currentTimeMillis() / 1000;
				return ok("登录成功").put("username", user.username).put("password", user.password)
						.put("logintime", time).put("sign", sign(user.username, time));
			}
			case "getNoticeBoard":
				if (!GAME_ID.equals(request.optString("c")) || !AGENT.equals(request.optString("b"))) {
					return fail("游戏不存在");
				}
				return ok("").put("data", new JSONObject().put("content", notice).put("status", noticeStatus).toString());
			case "gettrumpet":
			case "addtrumpet": {
				User user = users.get(request.optString("z"));
				if (user == null) {
					return trumpets(null, "0", "用户不存在");
				}
				if (method.equals("gettrumpet")) {
					return trumpets(user, "1", "");
				}
				String nickname = request.optString("x").trim();
				if (nickname.isEmpty() || nickname.length() > 8) {
					return trumpets(user, "0", nickname.isEmpty() ? "昵称不能为空" : "昵称长度不能超过8位");
				}
				for (JSONObject t : user.trumpets) {
					if (t.getString("nickname").equals(nickname)) {
						return trumpets(user, "0", "昵称已存在");
					}
				}
				user.trumpets.add(new JSONObject().put("nickname", nickname)
						.put("username", user.username + "_" + (user.trumpets.size() + 1)));
				return trumpets(user, "1", "添加成功");
			}
			case "logout":
				logoutReports.add(request);
				return ok("");
			case "roleData":
				if (users.get(request.optString("username")) == null) {
					return fail("用户不存在");
				}
				roleReports.add(request);
				return ok("");
			default:
				return null;
		}
	}

	private JSONObject register(String username, String password, String phone) throws Exception {
		if (username.isEmpty() || password.length() < 6) {
			return fail("账号或密码格式错误");
		}
		if (users.containsKey(username)) {
			return fail("该账号已被注册");
		}
		User user = new User(username, password);
		user.phone = phone;
		users.put(username, user);
		return ok("注册成功").put("username", username).put("password", password);
	}

	private static JSONObject trumpets(User user, String code, String msg) throws Exception {
		JSONArray list = new JSONArray();
		if (user != null) {
			for (JSONObject t : user.trumpets) {
				list.put(t);
			}
		}
		return ok(msg).put("datas", new JSONObject().put("code", code).put("msg", msg)).put("mdatas", list);
	}

	static JSONObject ok(String msg) throws Exception {
		return new JSONObject().put("code", 1).put("msg", msg);
	}

	static JSONObject fail(String msg) throws Exception {
		return new JSONObject().put("code", 0).put("msg", msg);
	}

	/** The SMS code last handed out for a phone (what the user reads off the SMS), or null. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** Checks and uses up an SMS code. */
	synchronized boolean checkCode(String phone, String code) {
		return code != null && code.equals(smsCodes.remove(phone));
	}

	/** A registered user by name, or null. */
	synchronized User user(String username) {
		return users.get(username);
	}

	/** The login signature: md5 of user name and login time (seconds). */
	static String sign(String username, long logintime) throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest((username + logintime).getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : md5) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/** GET pages the SDK's web views open (the user agreement, the password help, the activities) and pictures. */
	private void page(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String activity = path.matches("/activity/\\w+\\.html") ? userCenter.activityTitle(path.substring(10, path.length() - 5)) : null;
		String text = path.equals("/agreement.html") ? "<h3>用户协议</h3><p>使用本游戏服务即表示您同意遵守相关规定，妥善保管账号密码。</p>"
				: path.equals("/forgetPwd.html") ? "<h3>找回密码</h3><p>请联系客服，提供注册手机号以重置密码。</p>"
				: activity != null ? "<h3>" + activity + "</h3><p>活动进行中，详情请在游戏内查看。</p>" : null;
		File image = new File(IMAGES, path.substring(path.lastIndexOf('/') + 1));
		boolean isImage = path.startsWith("/img/") && image.isFile();
		byte[] out = isImage ? Files.readAllBytes(image.toPath())
				: (text != null ? "<html><meta charset=\"utf-8\"><body>" + text + "</body></html>" : "not found").getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", isImage ? "image/png" : "text/html; charset=utf-8");
		exchange.sendResponseHeaders(isImage || text != null ? 200 : 404, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			bytes.write(buf, 0, n);
		}
		return bytes.toByteArray();
	}
}
