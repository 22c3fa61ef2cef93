/*
 * Lists the strings in activity.menuItems, filling them only when the list is empty so a second
 * adapter adds no duplicates; ChargeItemClickListener acts on these positions in this order.
 */
package com.melsara.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 支付菜单：其他支付方式和充值说明，菜单项放在 activity.menuItems
 */
class MenuAdapter extends BaseAdapter {
	final ChargeActivity activity;

	MenuAdapter(ChargeActivity activity) {
		this.activity = activity;
		if (activity.menuItems.isEmpty()) {
			activity.menuItems.add("支付宝快捷支付");
			activity.menuItems.add("微信扫码支付");
			activity.menuItems.add("充值说明");
		}
	}

	@Override
	public int getCount() {
		return activity.menuItems.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.menuItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled view as a TextView; padding, color and text are set on every call, so
		// a reused view shows nothing stale.
		TextView textView = convertView != null ? (TextView) convertView : new TextView(activity);
		textView.setPadding(20, 24, 20, 24);
		textView.setTextColor(0xFF333333);
		textView.setText(String.valueOf(getItem(position)));
		return textView;
	}
}
