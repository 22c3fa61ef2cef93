/*
 * Plain holder whose code and msg are Strings, not numbers, so a status is compared as text;
 * ResultCode.parse fills them from the datas object and builds one DataBean per mdatas element.
 */
package com.melsara.sdk.domain;

/** 小号接口的结果状态; DataBean 为一个小号 */
public class TrumpetResult {
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public static class DataBean {
		private String nickname;
		/** 小号的登录账号 */
		private String username;

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}
	}
}
