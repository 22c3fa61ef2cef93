/*
 * Opens a payment URL from the intent in a WebView with JavaScript enabled and a
 * HuifubaoWebViewClient. It also reads the roleid, orderid and money extras into fields. The back
 * label, back key and system back dismiss the shared LoadingDialogUtil dialog if it is showing,
 * then set result 600 and finish. Unlike the Alipay page, it leaves ChargeActivity open, and the
 * back key never walks back through web history.
 */
package com.melsara.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsara.sdk.util.LoadingDialogUtil;
import com.melsara.sdk.util.Logger;
import com.melsara.sdk.util.MResource;

public class HuifubaoWebPayActivity extends Activity implements View.OnClickListener{
	private TextView backView;
	private ImageView cancelView;
	private TextView titleView;
	private WebView webView;
	private int pageState = 0;
	private String url;
	private String roleId;
	private String orderId;
	private String money;
	/**
	 * Protected, so a subclass can supply a different client; the client is given this activity.
	 */
	protected void setupWebViewClient() {
		webView.setWebViewClient(new HuifubaoWebViewClient(this));
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	protected void setupWebSettings() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);

	}
	@Override
	public void onBackPressed() {
		// Set before super.onBackPressed finishes the activity, so the caller receives 600.
		setResult(600);
		super.onBackPressed();
		// Any exception from dismissing is printed and ignored, so closing still goes ahead.
		if(LoadingDialogUtil.isShowing()){
			try {
				LoadingDialogUtil.dismiss();
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

	     finish();
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == backView.getId()){
			if(LoadingDialogUtil.isShowing()){
				try {
					LoadingDialogUtil.dismiss();
				} catch (Exception e) {

					e.printStackTrace();
				}

			}

			setResult(600);
		     finish();
		 }

		 // Cancel sets result 600 and finishes without touching the loading dialog.
		 if(v.getId() == cancelView.getId()){
			setResult(600);
			finish();
		 }
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getApplication(), "layout", "wancms_sdk_float_web"));
		webView = (WebView) findViewById(MResource.getIdByName(getApplication(), "id", "wv_content"));
		backView = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "tv_back"));
		cancelView = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "iv_cancel"));
		titleView = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "tv_charge_title"));
		titleView.setText("充值");
		url = getIntent().getStringExtra("url");
		roleId = getIntent().getStringExtra("roleid");
		orderId = getIntent().getStringExtra("orderid");
		money = getIntent().getStringExtra("money");
		// Client and settings are applied before loadUrl, so the first load uses them.
		setupWebViewClient();
		setupWebSettings();
		webView.loadUrl(url);
		Logger.msg("loadurl:"+url);
		backView.setOnClickListener(this);
		 cancelView.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(LoadingDialogUtil.isShowing()){
			try {
				LoadingDialogUtil.dismiss();
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		// Runs again on every exit, after the dialog has been dismissed.
		setResult(600);
		finish();
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Non-back keys get the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyUp(keyCode, event);
		}
		if(LoadingDialogUtil.isShowing()){
			try {
				LoadingDialogUtil.dismiss();
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		setResult(600);
		finish();
		// Returns false after finishing, so the back event is not reported as consumed.
		return false;
	}
}
