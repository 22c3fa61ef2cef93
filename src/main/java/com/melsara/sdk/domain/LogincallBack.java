/*
 * Passed to OnLoginListener.loginSuccess: username, login time as a long, and the sign string.
 */
package com.melsara.sdk.domain;

/** 登录成功信息 */
public class LogincallBack {
	public String username;
	public long logintime;
	public String sign;
}
