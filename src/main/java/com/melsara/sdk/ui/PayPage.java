/*
 * Holds one recharge's order data, read once from the hosting activity's intent extras, and drives
 * the WeChat flow. pay starts WxPayTask; openUrl hands a url to openPage, which opens the web page
 * with that url and the discounted amount. PayActivity overrides pay and openUrl but shares these
 * fields and openPage.
 */
package com.melsara.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melsara.sdk.util.LoadingDialogUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

/**
 * 微信扫码支付：向服务器下单(WxPayTask)，再在网页里打开支付页，充值界面随之关闭
 */
public class PayPage {
	final Activity activity;
	final Context context;
	String orderId;
	String roleId;
	String serverId;
	String productName;
	String productDesc;
	String attach;
	double money; // 原价
	double discount;
	double payMoney; // 折后价
	int count = 1;

	PayPage(Activity activity) {
		this.activity = activity;
		context = activity.getApplicationContext();
		Intent intent = activity.getIntent();
		roleId = intent.getStringExtra("roleid");
		serverId = intent.getStringExtra("serverid");
		money = intent.getDoubleExtra("money", 1);
		discount = intent.getDoubleExtra("discount", 1);
		// Rounds money × discount to two decimals, using US symbols so the text always has a dot
		// that Double.valueOf can parse. Example: 6 × 0.85 → "5.10" → 5.1. Missing extras default
		// money and discount to 1.
		payMoney = Double.valueOf(new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(money * discount));
		productName = intent.getStringExtra("productname");
		productDesc = intent.getStringExtra("productdesc");
		attach = intent.getStringExtra("attach");
	}

	final String generateOrderId() {
		// The suffix always falls in 1000..9999: nextInt gives 0..9998, % 9000 gives 0..8999, and
		// + 1000 shifts it up. For example, 9500 → 500 → 1500, so the id is the current millis
		// followed by four digits.
		int suffix = new Random().nextInt(9999) % 9000 + 1000;
		return "" + System.currentTimeMillis() + suffix;
	}

	/** 加载框由 WxPayTask 关闭 */
	void pay() {
		LoadingDialogUtil.show(activity, "正在努力的加载...");
		new WxPayTask(this).execute();
	}

	void openUrl(String url) {
		openPage(WFTWebPayActivity.class, url);
	}

	final void openPage(Class<?> page, String url) {
		Intent intent = new Intent(activity, page);
		intent.putExtra("url", url);
		intent.putExtra("money", payMoney);
		activity.startActivity(intent);
		// Finishing the host right after the start takes the recharge screen off the back stack,
		// so leaving the web page does not return to it.
		activity.finish();
	}
}
