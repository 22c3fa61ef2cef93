/*
 * Shows the shared loading dialog on the recharge guide panel's static activity while its web page
 * loads, and dismisses it when loading finishes.
 */
package com.melsara.sdk.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melsara.sdk.util.LoadingDialogUtil;

class WebViewProgressClient extends WebViewClient {
    final RechargeGuidePanel owner;

    WebViewProgressClient(RechargeGuidePanel rechargeGuidePanel) {
        this.owner = rechargeGuidePanel;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        try {
            LoadingDialogUtil.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        // Checked first so page starts that come before a finish don't call show again.
        if (!LoadingDialogUtil.isShowing()) {
            LoadingDialogUtil.show(RechargeGuidePanel.activity, "正在加载...");
        }
    }
}
