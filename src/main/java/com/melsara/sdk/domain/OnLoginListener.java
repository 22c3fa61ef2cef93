/*
 * Two outcomes: loginSuccess carries a LogincallBack, loginError a LoginErrorMsg with code and
 * message.
 */
package com.melsara.sdk.domain;

/** 登录回调 */
public interface OnLoginListener {
	void loginSuccess(LogincallBack logincallBack);

	void loginError(LoginErrorMsg errorMsg);
}
