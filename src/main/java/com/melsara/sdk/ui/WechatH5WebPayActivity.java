/*
 * Web payment page: it inflates the shared web layout, enables JavaScript and DOM storage, and
 * loads the "url" extra. Subclasses change only the WebViewClient, through createWebViewClient,
 * and can change what close does. The back key and both header buttons all lead to close.
 */
package com.melsara.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melsara.sdk.util.MResource;

/**
 * 网页支付页：打开 extra url，返回/关闭时以结果 600 结束(打开它的充值界面随之关闭)
 */
public class WechatH5WebPayActivity extends Activity implements View.OnClickListener {
	/**
	 * Read from the "money" extra in onCreate, before the page loads; it is 0 when the extra is
	 * absent.
	 */
	double money;

	/**
	 * Called once in onCreate; subclasses override it to handle navigation in their own way.
	 */
	WebViewClient createWebViewClient() {
		return new WechatH5WebClient(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getApplication(), "layout", "wancms_sdk_float_web"));
		WebView webView = (WebView) findViewById(MResource.getIdByName(getApplication(), "id", "wv_content"));
		((TextView) findViewById(MResource.getIdByName(getApplication(), "id", "tv_charge_title"))).setText("充值");
		findViewById(MResource.getIdByName(getApplication(), "id", "tv_back")).setOnClickListener(this);
		findViewById(MResource.getIdByName(getApplication(), "id", "iv_cancel")).setOnClickListener(this);
		money = getIntent().getDoubleExtra("money", 0);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// The client is installed before loadUrl, so the very first page load already goes through
		// it.
		webView.setWebViewClient(createWebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		// Both tv_back and iv_cancel share this listener, so a click on either one closes the
		// page.
		close();
	}

	@Override
	public void onBackPressed() {
		close();
	}

	/**
	 * Single exit path for both buttons and the back key. Subclasses override this one method to
	 * change how the page ends.
	 */
	void close() {
		setResult(600);
		finish();
	}
}
