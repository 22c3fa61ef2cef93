/*
 * Builds the login view and switches it between account/password login and a quick-login panel.
 * build inflates the layout, wires the buttons and starts LoadUserInfoTask with this builder.
 * Login goes through AutoLoginTask, and the delayed quick login through DelayTask. The
 * saved-account list is reloaded from UserDao each time it opens, and picking an entry fills both
 * fields. The activity and login listener are static, so NoticeCallback can read them later.
 */
package com.melsara.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melsara.sdk.db.UserDao;
import com.melsara.sdk.domain.OnLoginListener;
import com.melsara.sdk.domain.WancmsUserInfo;
import com.melsara.sdk.ui.ForgetPwdWebActivity;
import com.melsara.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面: 账号密码登录, 上次账号的快速登录(自动登录), 已保存账号的下拉列表,
 * 注册、用户协议和忘记密码的入口。
 */
public class LoginDialogBuilder implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Static and overwritten by each new builder, so the most recent instance's activity is the
	 * one other classes use.
	 */
	public static Activity activity;
	static OnLoginListener loginListener;

	/** 是否自动登录上次的账号(showLogin 的 isShowQuikLogin) */
	boolean autoLoginEnabled;
	View rootView;
	View loginLayout, quickLayout;
	/** 已保存账号列表, 显示时不自动登录 */
	View popupLayout;
	EditText usernameEdit, passwordEdit;
	TextView quickAccountText;
	private View.OnClickListener clickListener;
	private List<WancmsUserInfo> savedUsers = new ArrayList<WancmsUserInfo>();

	public LoginDialogBuilder(Activity activity, OnLoginListener loginListener) {
		LoginDialogBuilder.activity = activity;
		LoginDialogBuilder.loginListener = loginListener;
		// The flag defaults to false when the launching intent lacks the extra.
		autoLoginEnabled = activity.getIntent().getBooleanExtra("isShowQuikLogin", false);
	}

	/** 注册和用户协议交给登录界面栈处理 */
	public void setClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	/**
	 * Call setClickListener before this method, because the register and agreement views take that
	 * listener here. The show and login methods need the views this method finds.
	 */
	public View build() {
		rootView = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "wancms_login"), null);
		loginLayout = find("ll_login");
		quickLayout = find("ll_quick_login");
		popupLayout = find("lv_accounts");
		usernameEdit = (EditText) find("et_username");
		passwordEdit = (EditText) find("et_pwd");
		quickAccountText = (TextView) find("tv_quick_account");
		find("btn_login").setOnClickListener(this);
		find("btn_switch").setOnClickListener(this);
		find("tv_more").setOnClickListener(this);
		find("tv_forget_pwd").setOnClickListener(this);
		find("tv_register").setOnClickListener(clickListener);
		find("tv_user_aggrement").setOnClickListener(clickListener);
		((ListView) popupLayout).setOnItemClickListener(this);
		new LoadUserInfoTask(this).execute();
		return rootView;
	}

	private View find(String id) {
		// Relies on rootView, so it works only after build has inflated it.
		return rootView.findViewById(MResource.getIdByName(activity, "id", id));
	}

	public void showLogin() {
		quickLayout.setVisibility(View.GONE);
		loginLayout.setVisibility(View.VISIBLE);
	}

	public void showQuickLogin() {
		loginLayout.setVisibility(View.GONE);
		quickLayout.setVisibility(View.VISIBLE);
	}

	/** 稍等片刻后自动登录, 期间可切换账号 */
	public void startQuickLogin() {
		// The builder is passed so the task can act on it; true is its second argument.
		new DelayTask(this, true).execute();
	}

	/** 用输入框中的账号密码登录 */
	void login() {
		// The username is checked first, so only one toast shows when both fields are empty.
		// Whitespace-only input counts as empty.
		if (TextUtils.isEmpty(usernameEdit.getText().toString().trim())) {
			Toast.makeText(activity, "请输入账号", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
			Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			// The task receives the builder rather than the text, so it reads the fields itself.
			new AutoLoginTask(this, false).execute();
		}
	}

	private void showSavedUsers() {
		// Replacing savedUsers here keeps it in the same order as names, which onItemClick relies
		// on when it indexes by position.
		savedUsers = UserDao.getInstance(activity).getUsers();
		List<String> names = new ArrayList<String>();
		for (WancmsUserInfo user : savedUsers) {
			names.add(user.username);
		}
		((ListView) popupLayout).setAdapter(new ArrayAdapter<String>(activity,
				MResource.getIdByName(activity, "layout", "ttw_trumpet_list"), names));
		popupLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// IDs are resolved by name at runtime, so each branch compares against a looked-up
		// resource ID rather than a constant.
		if (v.getId() == MResource.getIdByName(activity, "id", "btn_login")) {
			login();
		} else if (v.getId() == MResource.getIdByName(activity, "id", "btn_switch")) {
			// 切换账号: 取消自动登录, 显示已保存的账号
			showLogin();
			showSavedUsers();
		} else if (v.getId() == MResource.getIdByName(activity, "id", "tv_more")) {
			// A second tap on "more" closes an open list instead of reloading it.
			if (popupLayout.getVisibility() == View.VISIBLE) {
				popupLayout.setVisibility(View.GONE);
			} else {
				showSavedUsers();
			}
		} else if (v.getId() == MResource.getIdByName(activity, "id", "tv_forget_pwd")) {
			activity.startActivity(new Intent(activity, ForgetPwdWebActivity.class));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The password is filled from the saved record, so the user can tap login straight away.
		usernameEdit.setText(savedUsers.get(position).username);
		passwordEdit.setText(savedUsers.get(position).password);
		popupLayout.setVisibility(View.GONE);
	}
}
