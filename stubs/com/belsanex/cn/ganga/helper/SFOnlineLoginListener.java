package com.belsanex.cn.ganga.helper;

/**
 * Stand-in for the login framework's login callback (outside code; see SFOnlineHelper).
 */
public interface SFOnlineLoginListener {
	void onLoginSuccess(SFOnlineUser user, Object customParams);

	void onLoginFailed(String reason, Object customParams);

	void onLogout(Object customParams);
}
