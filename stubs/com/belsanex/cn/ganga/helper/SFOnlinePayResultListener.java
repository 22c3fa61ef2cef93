/*
 * Stand-in for the login framework's pay callback (outside code; see SFOnlineHelper).
 */
package com.belsanex.cn.ganga.helper;

public interface SFOnlinePayResultListener {
	void onFailed(String remain);

	void onOderNo(String orderNo);

	void onSuccess(String remain);
}
