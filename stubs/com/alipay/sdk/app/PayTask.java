/*
 * Stand-in for the Alipay app SDK's PayTask (billing service, see README). There is no wallet to pay
 * with here: every order answers unpaid, with resultStatus "6001" (payment not finished by the user).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Answers the result map the caller reads: result, resultStatus, memo. */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("result", "");
		result.put("resultStatus", "6001");
		result.put("memo", "用户中途取消");
		return result;
	}
}
