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
		// 页面内的链接留在本页(未重写 shouldOverrideUrlLoading 的客户端不会交给浏览器), 加载时显示进度
		webView.setWebViewClient(new ForgetPwdPageClient(this));
		setContentView(webView);
		webView.loadUrl(ApiUrls.baseUrl + "forgetPwd.html");
	}
}
