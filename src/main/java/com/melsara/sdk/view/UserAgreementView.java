/*
 * Inflates the user-agreement page and loads the agreement HTML from the server into a WebView,
 * with ProgressWebViewClient attached. The back view's listener comes from the caller.
 */
package com.melsara.sdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.melsara.sdk.util.ApiUrls;
import com.melsara.sdk.util.MResource;

/** 用户协议页 */
public class UserAgreementView {
	/**
	 * Static and overwritten by each instance.
	 */
	static Activity activity;
	private final View rootView;
	private final View backView;

	public UserAgreementView(Activity activity) {
		UserAgreementView.activity = activity;
		rootView = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "wancms_user_agreement"), null);
		backView = rootView.findViewById(MResource.getIdByName(activity, "id", "tv_back"));
		WebView webView = (WebView) rootView.findViewById(MResource.getIdByName(activity, "id", "wv_agreement"));
		webView.setWebViewClient(new ProgressWebViewClient(this));
		// The file name is appended directly, so ApiUrls.baseUrl must end with "/" to form a valid
		// path.
		webView.loadUrl(ApiUrls.baseUrl + "agreement.html");
	}

	public View getView() {
		return rootView;
	}

	/** 返回交给登录界面栈 */
	public void setSecondaryClickListener(View.OnClickListener listener) {
		// Until this is called, the back view has no listener.
		backView.setOnClickListener(listener);
	}
}
