package com.melsara.sdk.util;

import android.app.Application;

/** 微信支付结果, 由支付回调写入 */
public class BaseApplication extends Application {
	/**
	 * Null until the payment callback writes a result.
	 */
	public static PayResult payResult;

	public static class PayResult {
		/** 0:成功 -1:签名错误 -2:用户取消 */
		public int errCode;
	}
}
