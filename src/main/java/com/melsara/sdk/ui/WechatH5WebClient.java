/*
 * WebViewClient for WechatH5WebPayActivity. Links with a payment-app scheme are opened as intents
 * for the installed app, and every other URL is loaded in the WebView as usual. The page start,
 * finish and error callbacks only call through to the defaults.
 */
package com.melsara.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class WechatH5WebClient extends WebViewClient {
    final WechatH5WebPayActivity activity;

    WechatH5WebClient(WechatH5WebPayActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView webview, String url)
    {
        super.onPageFinished(webview, url);
    }

    @Override
    public void onPageStarted(WebView webview, String url, Bitmap favicon) {
        super.onPageStarted(webview, url, favicon);
    }

    @Override
    public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl)
    {
        super.onReceivedError(webview, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        // Payment app schemes are handed over to the installed client
        if(url.startsWith("weixin:") || url.startsWith("alipayqr:") || url.startsWith("alipays:")){
            try {
                // Prefix matching is case-sensitive, and ACTION_VIEW lets the system choose the
                // app registered for the scheme.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }catch (ActivityNotFoundException e){
                Toast.makeText(activity, "请检查是否安装客户端", Toast.LENGTH_SHORT).show();
                // If no app is registered for the scheme, the user sees the toast and the payment
                // screen closes.
                activity.finish();
            }
            // Returning true stops the WebView from loading the scheme URL, whether or not the app
            // opened.
            return true;
        }else {

            // Non-payment URLs fall through to the default, so the WebView loads them.
            return super.shouldOverrideUrlLoading(webview, url);
        }


    }
}
