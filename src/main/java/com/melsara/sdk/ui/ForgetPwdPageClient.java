/*
 * Shows the shared LoadingDialogUtil dialog while a page in ForgetPwdWebActivity's WebView loads,
 * and dismisses it when loading finishes.
 */
package com.melsara.sdk.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melsara.sdk.util.LoadingDialogUtil;

class ForgetPwdPageClient extends WebViewClient {
    final ForgetPwdWebActivity activity;

    ForgetPwdPageClient(ForgetPwdWebActivity activity) {
        this.activity = activity;
    }

    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        try {
            LoadingDialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        // The isShowing check stops a second page start, such as a redirect, from opening another
        // dialog while one is already up.
        if (!LoadingDialogUtil.isShowing()) {
            LoadingDialogUtil.showDialog(this.activity, "正在加载...");
        }
    }
}
