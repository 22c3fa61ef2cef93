/*
 * Carries one server reply in public fields. parse fills them from a JSON object; the constructor
 * sets only code and msg, leaving discount at 1, the other strings null and both nested holders
 * empty. The account fields, discount and the datas/mdatas holders serve different kinds of
 * replies.
 */
package com.melsara.sdk.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 服务器应答 */
public class ResultCode {
	/** 1:成功 */
	public int code;
	public String msg;
	/** json文本或纯文本 */
	public String data;
	/** 充值折扣, 1为不打折 */
	public double discount = 1;
	public String username;
	public String password;
	public long logintime;
	public String sign;
	/** 小号接口的状态 */
	public TrumpetResult datas = new TrumpetResult();
	/** 小号列表 */
	public List<TrumpetResult.DataBean> mdatas = new ArrayList<TrumpetResult.DataBean>();

	public ResultCode(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	/** 读取服务器的json应答 */
	public static ResultCode parse(JSONObject json) {
		// optInt gives 0 when code is missing or not numeric, so such a reply never reads as
		// success (1).
		ResultCode rc = new ResultCode(json.optInt("code"), json.optString("msg", null));
		Object data = json.opt("data");
		// data is kept as text: a nested object or array becomes its JSON string, and JSON null or
		// a missing key both give null.
		rc.data = data == null || data == JSONObject.NULL ? null : data.toString();
		rc.discount = json.optDouble("discount", 1);
		rc.username = json.optString("username", null);
		rc.password = json.optString("password", null);
		rc.logintime = json.optLong("logintime");
		rc.sign = json.optString("sign", null);
		JSONObject datas = json.optJSONObject("datas");
		if (datas != null) {
			rc.datas.setCode(datas.optString("code", null));
			rc.datas.setMsg(datas.optString("msg", null));
		}
		JSONArray mdatas = json.optJSONArray("mdatas");
		// A missing mdatas leaves the list empty; missing nickname or username fields come back as
		// empty strings, since optString without a fallback returns "".
		for (int i = 0; mdatas != null && i < mdatas.length(); i++) {
			JSONObject item = mdatas.optJSONObject(i);
			TrumpetResult.DataBean bean = new TrumpetResult.DataBean();
			bean.setNickname(item.optString("nickname"));
			bean.setUsername(item.optString("username"));
			rc.mdatas.add(bean);
		}
		return rc;
	}
}
