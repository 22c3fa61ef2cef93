/*
 * Stand-in for the login framework's exit callback (outside code; see SFOnlineHelper).
 */
package com.belsanex.cn.ganga.helper;

public interface SFOnlineExitListener {
	// 渠道没有退出界面, 由游戏自己退出
	void onNoExiterProvide();

	void onSDKExit(boolean result);
}
