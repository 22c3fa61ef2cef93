/*
 * Same web payment page as its parent; only the WebViewClient is swapped for WFTPayWebClient.
 */
package com.melsara.sdk.ui;

import android.webkit.WebViewClient;

/**
 * 微信扫码支付的网页(PayPage 打开)
 */
public class WFTWebPayActivity extends WechatH5WebPayActivity {

	@Override
	WebViewClient createWebViewClient() {
		return new WFTPayWebClient(this);
	}
}
