/*
 * Closes the popup, then acts by position, which must match the order MenuAdapter puts into
 * menuItems; any position from 2 up pushes a new guide panel onto the activity's view stack.
 */
package com.melsara.sdk.ui;

import android.view.View;
import android.widget.AdapterView;

import com.melsara.sdk.view.RechargeGuidePanel;

/**
 * 支付菜单项：支付宝快捷支付、微信扫码支付、充值说明
 */
class ChargeItemClickListener implements AdapterView.OnItemClickListener {
	final ChargeActivity activity;

	ChargeItemClickListener(ChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.popupWindow.dismiss();
		if (position == 0) {
			new PayActivity(activity).pay();
		} else if (position == 1) {
			new PayPage(activity).pay();
		} else {
			RechargeGuidePanel panel = new RechargeGuidePanel(activity);
			panel.setOnClickListener(activity.clickListener);
			activity.pushView2Stack(panel.getContentView());
		}
	}
}
