/*
 * Alipay web page whose exit reports through a handler instead of setting a result.
 */
package com.melsara.sdk.ui;

import android.os.Handler;
import android.webkit.WebViewClient;

/**
 * 支付宝网页支付(PayActivity 打开)，结果经 YYPayResultHandler 回调
 */
public class YYWebPayActivity extends WechatH5WebPayActivity {
	final Handler handler = new YYPayResultHandler(this);

	@Override
	WebViewClient createWebViewClient() {
		return new YYPayWebClient(this);
	}

	/** 离开页面：未收到支付成功(10000)，按支付失败回调 */
	@Override
	void close() {
		// Does not call the parent's close, so no result 600 is set and the activity is not
		// finished here.
		handler.sendEmptyMessage(0);
	}
}
