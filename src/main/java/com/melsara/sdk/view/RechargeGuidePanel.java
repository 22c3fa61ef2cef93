/*
 * Builds a recharge-help view: a title plus a WebView that renders HTML from a string resource. It
 * uses WebViewProgressClient to follow page loading. The back and close controls share one
 * listener that the caller supplies.
 */
package com.melsara.sdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melsara.sdk.util.MResource;

/**
 * 充值说明，由充值界面的支付菜单打开
 */
public class RechargeGuidePanel {
	/**
	 * Static and replaced by every new panel; setOnClickListener resolves its IDs through it.
	 */
	static Activity activity;
	private View contentView;

	public RechargeGuidePanel(Activity activity) {
		RechargeGuidePanel.activity = activity;
		contentView = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "wancms_sdk_float_web"), null);
		((TextView) contentView.findViewById(MResource.getIdByName(activity, "id", "tv_charge_title"))).setText("充值说明");
		WebView webView = (WebView) contentView.findViewById(MResource.getIdByName(activity, "id", "wv_content"));
		// The client is given this panel.
		webView.setWebViewClient(new WebViewProgressClient(this));
		// The HTML is read from a string resource looked up by name; with a null base URL,
		// relative links have no origin.
		webView.loadDataWithBaseURL(null, activity.getString(MResource.getIdByName(activity, "string", "sdk_pay_guide")),
				"text/html", "UTF-8", null);
	}

	/** 返回和关闭按钮 */
	public void setOnClickListener(View.OnClickListener listener) {
		// Back and close both get the same listener, so the caller tells them apart by view if
		// needed.
		contentView.findViewById(MResource.getIdByName(activity, "id", "tv_back")).setOnClickListener(listener);
		contentView.findViewById(MResource.getIdByName(activity, "id", "iv_cancel")).setOnClickListener(listener);
	}

	public View getContentView() {
		return contentView;
	}
}
