package com.melsara.sdk.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melsara.sdk.util.LoadingDialogUtil;

class ProgressWebViewClient extends WebViewClient {
    final UserAgreementView owner;

    ProgressWebViewClient(UserAgreementView userAgreementView) {
        this.owner = userAgreementView;
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        try {
            LoadingDialogUtil.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        if (!LoadingDialogUtil.isShowing()) {
            LoadingDialogUtil.show(UserAgreementView.activity, "正在加载...");
        }
    }
}
