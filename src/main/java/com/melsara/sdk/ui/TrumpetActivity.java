/*
 * Lists sub-accounts in a ListView, filled by LoadTrumpetTask when the activity is created. The
 * add button gets an AddNicknameClickListener, and addAccount starts AddTrumpetTask with a
 * nickname. Tapping a row completes login: it builds a LogincallBack from the global
 * WancmsSDKAppService.userInfo plus the chosen sub-account, reports it to the static listener, and
 * closes.
 */
package com.melsara.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.LogincallBack;
import com.melsara.sdk.domain.OnLoginListener;
import com.melsara.sdk.domain.TrumpetResult;
import com.melsara.sdk.domain.WancmsUserInfo;
import com.melsara.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/** 小号列表: 添加小号, 选中一个小号即完成登录并回调游戏 */
public class TrumpetActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Static, so it must be set through setLoginListener before any row is tapped. onItemClick
	 * calls it without a null check.
	 */
	private static OnLoginListener loginListener;
	List<TrumpetResult.DataBean> accounts = new ArrayList<TrumpetResult.DataBean>();
	TrumpetAdapter adapter;

	public static void setLoginListener(OnLoginListener listener) {
		loginListener = listener;
	}

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, TrumpetActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "wancms_trumpet"));
		// The adapter wraps the same accounts list that onItemClick indexes, so a tapped position
		// maps directly to an entry.
		adapter = new TrumpetAdapter(this, this, accounts);
		ListView listView = (ListView) findViewById(MResource.getIdByName(this, "id", "lv_trumpet"));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		findViewById(MResource.getIdByName(this, "id", "btn_add_trumpet")).setOnClickListener(new AddNicknameClickListener(this));
		new LoadTrumpetTask(this).execute();
	}

	void addAccount(String nickname) {
		new AddTrumpetTask(this, nickname).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		WancmsUserInfo userInfo = WancmsSDKAppService.userInfo;
		// Writes the chosen name into the global userInfo, so later code that reads
		// WancmsSDKAppService.userInfo sees the picked sub-account.
		userInfo.trumpetusername = accounts.get(position).getUsername();
		LogincallBack logincallBack = new LogincallBack();
		logincallBack.username = userInfo.trumpetusername;
		// timeStramp must hold a decimal long, for example "12345"; otherwise parseLong throws
		// NumberFormatException. AutoLoginTask stores it as String.valueOf of the server's login
		// time.
		logincallBack.logintime = Long.parseLong(userInfo.timeStramp);
		logincallBack.sign = userInfo.sign;
		loginListener.loginSuccess(logincallBack);
		finish();
	}
}
