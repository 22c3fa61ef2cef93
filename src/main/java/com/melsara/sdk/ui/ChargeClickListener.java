/*
 * Chooses by view id, looked up by resource name on each click, so every button other than the
 * menu shares the back behavior.
 */
package com.melsara.sdk.ui;

import android.view.View;

import com.melsara.sdk.util.MResource;

/**
 * 充值界面的按钮：“更多”弹出支付菜单，其余(关闭、返回)退回上一视图，最后一个视图时关闭界面
 */
class ChargeClickListener implements View.OnClickListener {
	final ChargeActivity activity;

	ChargeClickListener(ChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == MResource.getIdByName(activity, "id", "tv_charge_menu")) {
			activity.showPopupMenu(view);
		} else {
			activity.popViewFromStack();
		}
	}
}
