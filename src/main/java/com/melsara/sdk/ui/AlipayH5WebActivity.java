/*
 * Shows an HTML payment page, passed whole in the intent's "url" extra, inside a WebView, and
 * tears down the charge flow when the user leaves. onCreate reads the extra, binds views looked up
 * by name through MResource, configures the WebView and loads the HTML as data. The back label,
 * cancel image, back key without web history and onDestroy all set result 500 and finish
 * ChargeActivity.instance as well as this activity. ChargeActivity must therefore have been
 * created first, so that its static instance is set.
 */
package com.melsara.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsara.sdk.util.Logger;
import com.melsara.sdk.util.MResource;

public class AlipayH5WebActivity extends Activity implements View.OnClickListener{
	private TextView backView;
	private ImageView cancelView;
	private TextView titleView;
	private WebView webView;
	int pageState = 1;
	private String url;
	
	private void readUrlFromIntent(){
		url = getIntent().getStringExtra("url");
		
		Logger.msg(url);
	}

	@Override
	public void onBackPressed() {
		// The result has to be set before super.onBackPressed, because that call finishes the
		// activity and fixes the result the caller receives.
		setResult(500);
		super.onBackPressed();
		ChargeActivity.instance.finish();
		finish();
	}
	@Override
	public void onClick(View v) {
		 // The back label closes both activities with result 500 whether or not the page has
		 // history.
		 if(v.getId() == backView.getId()){
			 if(!webView.canGoBack()){
				 setResult(500);
				 ChargeActivity.instance.finish();
				 finish();
				}
				else{
					setResult(500);
					 ChargeActivity.instance.finish();
					 finish();
				}
		 }

		 if(v.getId() == cancelView.getId()){
			 ChargeActivity.instance.finish();
			setResult(500);
			finish();
		 }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are resolved by name at run time, so the named resources must exist
		// in the host app's package.
		setContentView(MResource.getIdByName(getApplication(), "layout", "wancms_sdk_float_web"));
		readUrlFromIntent();
		webView = (WebView) findViewById(MResource.getIdByName(getApplication(), "id", "wv_content"));
		backView = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "tv_back"));
		cancelView = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "iv_cancel"));
		titleView = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "tv_charge_title"));
		titleView.setText("充值");

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setAppCacheEnabled(false);
		settings.setDomStorageEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);

		// The client is installed before the page is loaded, so it sees the first navigation.
		webView.setWebViewClient(new AlipayWebViewClient(this));
		// the intent's "url" extra carries the HTML page itself
		webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);

		backView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying this page for any reason also finishes the charge screen behind it.
		setResult(500);
		ChargeActivity.instance.finish();
		finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean onKeyUp = false;
		// The back key first walks back through web history and returns true to consume the event.
		// With no history it closes both activities. Other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			 onKeyUp = true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				setResult(500);
				 ChargeActivity.instance.finish();
				 finish();
		}
		return onKeyUp;
	}
}
