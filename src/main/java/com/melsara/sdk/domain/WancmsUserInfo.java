/*
 * Holds a user's login fields and turns them into the JSON bodies of several requests, keyed by
 * single letters. Each builder combines instance fields with static values from
 * WancmsSDKAppService, such as the app id, channel id and device details. buildJson also consumes
 * the logout record that WancmsSDKManager.recycle saves, so the next login carries the previous
 * user and time. The same field sits under different letters in different builders, so keys must
 * be matched per request.
 */
package com.melsara.sdk.domain;

import android.content.Context;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.util.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

public class WancmsUserInfo implements JsonParseInterface {
	/**
	 * 用户名
	 */
	public String username;
	/**用户id*/
	public String uid;

	/**
	 * 用户密码
	 */
	public String password;
	/**是否需要修改密码*/
	public int isrpwd = 0;

	/**
	 * 用户登录新密码
	 */
	public String newpassword;
	/**
	 * IMEI码
	 */
	public String imeil;
	public String trumpetusername;
	/**
	 * agent
	 */
	public String agent;
	/**
	 * 设备类型
	 */
	public int device = 2;
	/**
	 * 设备型号
	 */
	public String deviceinfo;
	/**
	 * 验证码
	 */
	public String identifycode;
	/**签名*/
	public String sign;
	/**时间戳*/
	public String timeStramp;



	@Override
	public JSONObject buildJson(Context context) {
		// Every builder here follows this pattern: a JSONException is printed and the object built
		// so far is returned, so a caller can get a partly filled object.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			//username
			jsonObject.put("z", username);
			//password
			jsonObject.put("b", password);
			//device
			jsonObject.put("c", device);
			jsonObject.put("d", WancmsSDKAppService.channelId);
			//imeil
			jsonObject.put("e", imeil);
			//agent
			jsonObject.put("f", agent);
			//appId
			jsonObject.put("x", WancmsSDKAppService.appId);
			//deviceinfo
			jsonObject.put("h", deviceinfo);
			//identifycode
			jsonObject.put("i", identifycode);
			// Device details under o to s come from WancmsSDKAppService.deviceInfo; outInfoToJson
			// sends them under the same letters.
			jsonObject.put("o", WancmsSDKAppService.deviceInfo.dpi);
			jsonObject.put("p", WancmsSDKAppService.deviceInfo.devicename);
			jsonObject.put("q", WancmsSDKAppService.deviceInfo.net_type);
			jsonObject.put("r", WancmsSDKAppService.deviceInfo.ProvidersName);
			jsonObject.put("s", WancmsSDKAppService.deviceInfo.deviceinfo);

			// 附带上次退出的用户和时间，之后清除
			String info = PreferenceStore.getInstance(context).get("logout_time");
			// Both username and time must be present; recycle writes both. A malformed or partial
			// record throws here and jumps to the catch, which skips the remove below, so the
			// record stays stored.
			if(info != null && !info.equals("")) {
				JSONObject jObject = new JSONObject(info);
				jsonObject.put("t", jObject.get("username"));
				jsonObject.put("u", jObject.get("time"));
			}
			// Removed on every build that reaches this line, whether or not a record was found, so
			// a record goes only into the first body built after it is saved.
			PreferenceStore.getInstance(context).remove("logout_time");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Does nothing, so passing an object here leaves every field unchanged.
	 */
	@Override
	public void parseJson(JSONObject object) {
	}


	@Override
	public String getShotName() {
		return null;
	}

	/**
	 * 访客登陆
	 */
	public JSONObject buildVisitorJson(Context context) {
		JSONObject jsonObject = null;
		try {
			// The stored imei preference wins; only when it is the empty string does
			// deviceInfo.imeil go under h. Unlike buildJson, device and agent come from the shared
			// service, not from this object.
			jsonObject = new JSONObject();
			// imeil
			jsonObject.put("h",
					PreferenceStore.getInstance(context).get("imei").equals("") ? WancmsSDKAppService.deviceInfo.imeil : PreferenceStore.getInstance(context).get("imei"));
			// device
			jsonObject.put("c", WancmsSDKAppService.deviceInfo.device);
			jsonObject.put("d", WancmsSDKAppService.channelId);
			// agent
			jsonObject.put("f", WancmsSDKAppService.agent);
			// appID
			jsonObject.put("x", WancmsSDKAppService.appId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;

	}

	/**
	 * 访客前去绑定
	 */
	public JSONObject buildVisitorBindingJson(Context context) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			// imei
			if (PreferenceStore.getInstance(context).get("imei").equals("")) {
				jsonObject.put("k", WancmsSDKAppService.deviceInfo.imeil);
			} else {
				jsonObject.put("k", PreferenceStore.getInstance(context).get("imei"));
			}
			// identifycode
			jsonObject.put("i", identifycode);
			// username
			jsonObject.put("h", username);

			// password
			jsonObject.put("j", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * 注册用户
	 */
	public JSONObject buildRegisterJson() {
		// Same first nine keys as buildJson, without device details or the logout record, so
		// registering leaves a saved logout record in place.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			//username
			jsonObject.put("z", username);
			//password
			jsonObject.put("b", password);
			//device
			jsonObject.put("c", device);
			jsonObject.put("d", WancmsSDKAppService.channelId);
			//imeil
			jsonObject.put("e", imeil);
			//agent
			jsonObject.put("f", agent);
			//appId
			jsonObject.put("x", WancmsSDKAppService.appId);
			//deviceinfo
			jsonObject.put("h", deviceinfo);
			//identifycode
			jsonObject.put("i", identifycode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 登录认证
	 */
	public JSONObject buildIdentifyJson() {
		JSONObject jsonObject = null;
		try {
			// Username sits under b here, while buildJson and buildRegisterJson put it under z.
			jsonObject = new JSONObject();
			//username
			jsonObject.put("b", username);
			//appId
			jsonObject.put("z", WancmsSDKAppService.appId);
			jsonObject.put("c", "4");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 退出登录时对象转json
	 */
	public JSONObject outInfoToJson() {
		JSONObject jsonObject = null;
		try {
			// Letters shift against buildJson: username is z, device b, channel c, imeil d, agent
			// e, appId f. Only o to s match.
			jsonObject = new JSONObject();
			//username
			jsonObject.put("z", username);
			//device
			jsonObject.put("b", device);
			jsonObject.put("c", WancmsSDKAppService.channelId);
			//imeil
			jsonObject.put("d", imeil);
			//agent
			jsonObject.put("e", agent);
			//appId
			jsonObject.put("f", WancmsSDKAppService.appId);
			jsonObject.put("o", WancmsSDKAppService.deviceInfo.dpi);
			jsonObject.put("p", WancmsSDKAppService.deviceInfo.devicename);
			jsonObject.put("q", WancmsSDKAppService.deviceInfo.net_type);
			jsonObject.put("r", WancmsSDKAppService.deviceInfo.ProvidersName);
			jsonObject.put("s", WancmsSDKAppService.deviceInfo.deviceinfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 设备信息
	 */
	public JSONObject deviceInfoToJson() {
		JSONObject jsonObject = null;
		try {
			// Despite the name, carries only the app id, under z.
			jsonObject = new JSONObject();
			//appId
			jsonObject.put("z", WancmsSDKAppService.appId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
