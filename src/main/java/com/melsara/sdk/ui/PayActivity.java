/*
 * Alipay checkout reusing PayPage's order fields and openPage. pay shows the shared loading dialog
 * and starts AlipayTask; openUrl then routes the url it is given either to a web payment page or
 * to a background thread.
 */
package com.melsara.sdk.ui;

import android.app.Activity;
import android.os.Handler;

import com.melsara.sdk.util.LoadingDialogUtil;

/**
 * 支付宝快捷支付：向服务器下单(AlipayTask)；服务器给出网址时在网页里支付，
 * 否则把订单信息交给支付宝 SDK(PayRunnable)，结果由 AlipayResultHandler 回调并关闭充值界面
 */
public class PayActivity extends PayPage {
	final Activity hostActivity;
	int payFlag = 1000;
	final Handler handler = new AlipayResultHandler(this);

	PayActivity(Activity activity) {
		super(activity);
		hostActivity = activity;
	}

	@Override
	void pay() {
		LoadingDialogUtil.show(activity, "正在努力的加载...");
		new AlipayTask(this).execute();
	}

	@Override
	void openUrl(String url) {
		// Any value starting with "http" (so also "https") opens YYWebPayActivity. Anything else
		// goes to PayRunnable on a new thread, off the main thread.
		if (url.startsWith("http")) {
			openPage(YYWebPayActivity.class, url);
		} else {
			new Thread(new PayRunnable(this, url)).start();
		}
	}
}
