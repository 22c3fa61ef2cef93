/*
 * Keeps navigation inside the WebView: each requested URL is loaded into the same view, and
 * returning true marks the request as handled.
 */
package com.melsara.sdk.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ForgetPwdUrlClient extends WebViewClient {
    final ForgetPwdWebActivity activity;

    ForgetPwdUrlClient(ForgetPwdWebActivity activity) {
        this.activity = activity;
    }

    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        webView.loadUrl(url);
        return true;
    }
}
