/*
 * Shows the password-recovery page in a WebView built in code, with no layout file; the page name
 * is appended directly to ApiUrls.baseUrl with no separator added.
 */
package com.melsara.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.melsara.sdk.util.ApiUrls;

/** 忘记密码网页 */
public class ForgetPwdWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// WebView 只有一个客户端: ForgetPwdPageClient 加载时显示进度; 它未重写 shouldOverrideUrlLoading,
		// 链接一样留在本页, ForgetPwdUrlClient 所做的也就是这些
		webView.setWebViewClient(new ForgetPwdPageClient(this));
		setContentView(webView);
		webView.loadUrl(ApiUrls.baseUrl + "forgetPwd.html");
	}
}
