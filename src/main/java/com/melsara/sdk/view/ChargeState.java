/*
 * Inflates the recharge view and fills the product name and original price from the hosting
 * activity's intent. It wires four payment-way tabs; tapping one swaps in a fresh fragment for
 * that way and highlights the tab. The platform-coin tab is shown at construction. The close and
 * menu buttons report to whatever listener setOnClickListener receives.
 */
package com.melsara.sdk.view;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melsara.sdk.domain.OnChargerListener;
import com.melsara.sdk.ui.AlipayPayFragment;
import com.melsara.sdk.ui.ChargeFragment;
import com.melsara.sdk.ui.RechargeFragment;
import com.melsara.sdk.ui.WeChatH5PayFragment;
import com.melsara.sdk.util.MResource;

/**
 * 充值界面：显示金额和道具，下方切换支付方式(平台币、代金券、支付宝、微信)的支付页
 */
public class ChargeState implements View.OnClickListener {
	// 最近一次支付/充值的结果
	public static boolean paySuccess = false;
	/**
	 * Static, so the flag outlives this view and can be read from anywhere in the process.
	 */
	public static boolean chargeSuccess = false;

	private FragmentActivity activity;
	private View contentView;
	private View closeView, menuView;
	/**
	 * Index i matches WAY_IDS[i] and the way number that showPayWay takes.
	 */
	private TextView[] wayViews = new TextView[4];
	private static final String[] WAY_IDS = {"tv_way_ptb", "tv_way_djq", "tv_way_zfb", "tv_way_wx"};

	public ChargeState(FragmentActivity activity, OnChargerListener listener) {
		this.activity = activity;
		contentView = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "wancms_sdk_charge"), null);
		closeView = contentView.findViewById(MResource.getIdByName(activity, "id", "iv_charge_close"));
		menuView = contentView.findViewById(MResource.getIdByName(activity, "id", "tv_charge_menu"));
		Intent intent = activity.getIntent();
		((TextView) contentView.findViewById(MResource.getIdByName(activity, "id", "tv_charge_product")))
				.setText(intent.getStringExtra("productname"));
		((TextView) contentView.findViewById(MResource.getIdByName(activity, "id", "tv_charge_money")))
				.setText(intent.getDoubleExtra("money", 1) + "元");
		for (int i = 0; i < wayViews.length; i++) {
			wayViews[i] = (TextView) contentView.findViewById(MResource.getIdByName(activity, "id", WAY_IDS[i]));
			wayViews[i].setOnClickListener(this);
		}
		// The first tab is loaded at once, so the content area is never empty.
		showPayWay(0);
	}

	/** 关闭和菜单按钮 */
	public void setOnClickListener(View.OnClickListener listener) {
		closeView.setOnClickListener(listener);
		menuView.setOnClickListener(listener);
	}

	public View getContentView() {
		return contentView;
	}

	@Override
	public void onClick(View view) {
		for (int i = 0; i < wayViews.length; i++) {
			// Maps the clicked view back to its tab index; clicks from other views match nothing
			// and are ignored.
			if (view == wayViews[i]) {
				showPayWay(i);
			}
		}
	}

	private void showPayWay(int way) {
		Fragment fragment;
		// Any index outside 0..2 falls through to the WeChat page.
		if (way == 0) {
			fragment = new RechargeFragment();
		} else if (way == 1) {
			fragment = new ChargeFragment();
		} else if (way == 2) {
			fragment = new AlipayPayFragment();
		} else {
			fragment = new WeChatH5PayFragment();
		}
		for (int i = 0; i < wayViews.length; i++) {
			// The selected tab turns orange and every other tab uses the hint color.
			wayViews[i].setTextColor(activity.getResources().getColor(MResource.getIdByName(activity, "color",
					i == way ? "sdk_pay_orange" : "sdk_pay_hint")));
		}
		// replace drops the previous page, and every tap creates a new fragment, so reselecting a
		// tab resets its page.
		activity.getSupportFragmentManager().beginTransaction()
				.replace(MResource.getIdByName(activity, "id", "fl_charge_content"), fragment).commit();
	}
}
