package com.belsanex.cn.ganga.helper;

/**
 * Stand-in for the login framework's pay callback (outside code; see SFOnlineHelper).
 */
public interface SFOnlinePayResultListener {
	void onFailed(String remain);

	void onOderNo(String orderNo);

	void onSuccess(String remain);
}
