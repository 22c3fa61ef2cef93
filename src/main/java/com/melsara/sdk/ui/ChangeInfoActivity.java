/*
 * Account-settings screen that inflates "aiqu_change_info", gives each row (password, real name,
 * nickname, phone binding) and the back image its own click listener, and starts two background
 * tasks that check phone-binding and real-name status. onCreate sets context first, then binds
 * views, then starts the tasks, so the tasks start only after the views are bound.
 */
package com.melsara.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsara.sdk.util.MResource;

public class ChangeInfoActivity extends Activity {
	Context context;
	private ImageView backButton;
	TextView stateView;
	TextView realStateView;
	RelativeLayout phoneBindingLayout;
	RelativeLayout realNameLayout;
	private RelativeLayout changeNickLayout;
	private RelativeLayout changePwdLayout;
	
	/**
	 * Each listener receives this activity, so it can act on the activity that owns the views.
	 */
	private void initViews(){
		stateView = (TextView) findViewById(MResource.getIdByName(context, "id", "tv_state"));
		realStateView = (TextView) findViewById(MResource.getIdByName(context, "id", "tv_real_state"));
		backButton = (ImageView) findViewById(MResource.getIdByName(context, "id", "iv_back"));
		backButton.setOnClickListener(new ChangeInfoCloseListener(this));
		changePwdLayout = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "rl_change_pwd"));
		changePwdLayout.setOnClickListener(new ChangeInfoEditListener(this));
		realNameLayout = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "rl_real"));
		realNameLayout.setOnClickListener(new ChangeInfoVerifyListener(this));
		changeNickLayout = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "rl_change_nike"));
		changeNickLayout.setOnClickListener(new ChangeInfoInputListener(this));
		phoneBindingLayout = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "rl_phone_binding"));
		phoneBindingLayout.setOnClickListener(new ChangeNameClickListener(this));
	}
	
	/**
	 * Each call starts a new task; repeated calls are not merged.
	 */
	public void loadAccountInfo(){
		new CheckBindingStateTask(this).execute();
	}
	public void loadRealNameStatus(){
		new CheckRealNameTask(this).execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getApplication(), "layout", "aiqu_change_info"));
		// initViews passes context to MResource for every lookup, so it must be assigned before
		// initViews runs.
		context = this;
		initViews();
		loadAccountInfo();
		loadRealNameStatus();
	}
}
