/*
 * Adds a shared loading dialog to AlipayWebViewClient: a started page shows it unless one is
 * already up, so redirects do not stack dialogs, and each finished page closes it.
 */
package com.melsara.sdk.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.melsara.sdk.util.LoadingDialogUtil;

/**
 * 汇付宝支付页：加载时显示加载框(页面关闭时由 HuifubaoWebPayActivity 收起)，客户端链接同 AlipayWebViewClient
 */
class HuifubaoWebViewClient extends AlipayWebViewClient {

    HuifubaoWebViewClient(HuifubaoWebPayActivity activity) {
        super(activity);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        if (!LoadingDialogUtil.isShowing()) {
            LoadingDialogUtil.show(activity, "正在加载...");
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        try {
            // Errors while closing the dialog are printed and ignored, so page handling goes on.
            LoadingDialogUtil.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
