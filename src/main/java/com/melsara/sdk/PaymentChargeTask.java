/*
 * Fetches the recharge discount off the main thread, then builds and launches the payment screen
 * with it. The manager passed in is shared state: each run overwrites its discount and payIntent
 * fields. The listener reaches the screen through a static field that is set before the activity
 * starts.
 */
package com.melsara.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.melsara.sdk.domain.OnPaymentListener;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.ui.ChargeActivity;
import com.melsara.sdk.util.GetDataImpl;

/**
 * 获取充值折扣后打开充值界面
 */
class PaymentChargeTask extends AsyncTask<Void, Void, ResultCode> {

	/**
	 * Manager whose discount and payIntent this task overwrites; the remaining fields go into the
	 * payment intent unchanged.
	 */
	final WancmsSDKManager manager;
	final Context context;
	final String amount;
	final OnPaymentListener listener;
	final String roleId;
	final String serverId;
	final String productName;
	final String productDesc;
	final String attach;

	PaymentChargeTask(WancmsSDKManager manager, Context context, String amount, OnPaymentListener listener,
			String roleId, String serverId, String productName, String productDesc, String attach) {
		this.manager = manager;
		this.context = context;
		this.amount = amount;
		this.listener = listener;
		this.roleId = roleId;
		this.serverId = serverId;
		this.productName = productName;
		this.productDesc = productDesc;
		this.attach = attach;

	}

	@Override
	protected ResultCode doInBackground(Void... voids) {
		return GetDataImpl.getInstance(context).payDiscount();
	}

	@Override
	protected void onPostExecute(ResultCode result) {
		// A null result falls back to a discount of 1, so the screen still opens when the lookup
		// returns nothing.
		if(result == null) {
			manager.discount = 1;
		} else {
			manager.discount = result.discount;
		}
		Log.e("WancmsSDKManager","dicount = "+manager.discount);

		// The intent carries the amount as a double, so the text is parsed again here: "6.00"
		// becomes 6.0.
		double money = Double.parseDouble(amount);
		// payIntent is kept on the manager. The listener assignment below must come before
		// startActivity so the charge screen can find it when it starts.
		manager.payIntent = new Intent(context, ChargeActivity.class);
		//加入回调
		ChargeActivity.paymentListener = listener;
			manager.payIntent.putExtra("discount", manager.discount);// 折扣
			manager.payIntent.putExtra("roleid", roleId);// 角色
			manager.payIntent.putExtra("money", money);// 金额
			manager.payIntent.putExtra("serverid", serverId);// 区服
			manager.payIntent.putExtra("productname", productName);// 道具名称
			manager.payIntent.putExtra("productdesc", productDesc);// 道具描述
			manager.payIntent.putExtra("fcallbackurl", "");// 回调
			manager.payIntent.putExtra("attach", attach);// 透传参数
			// Needed because context may be a non-activity context, such as the application one,
			// and starting an activity from those requires a new task.
			manager.payIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(manager.payIntent);
	}
}
