/*
 * Only the four listed schemes leave the page; if no installed app handles one, a toast appears
 * and the whole activity closes.
 */
package com.melsara.sdk.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * 支付页里的支付宝/微信链接交给已安装的客户端，其余网页留在 WebView 里
 */
class AlipayWebViewClient extends WebViewClient {
    final Activity activity;

    AlipayWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        // Prefix checks are case-sensitive, so e.g. "ALIPAYS:" is loaded by the WebView itself.
        if (url.startsWith("weixin:") || url.startsWith("alipayqr:") || url.startsWith("alipays:") || url.startsWith("alipay:")) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "请检查是否安装客户端", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
            // true stops the WebView from loading the URL, whether or not an app opened it.
            return true;
        }
        return super.shouldOverrideUrlLoading(webview, url);
    }
}
