/*
 * The login callback sits in a static field, so it outlives any one instance and is shared by all.
 * LoginClickListener is built before permissions are asked, and the login content appears only
 * through LoginPermissionListener, from the permission result or directly when
 * requestRunPermission returns 0.
 */
package com.melsara.sdk.ui;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import com.melsara.sdk.domain.OnLoginListener;
import com.melsara.sdk.view.RegisterView;

/** 登录界面: 先申请权限, 再显示登录视图; 返回键弹出视图栈 */
public class LoginActivity extends BaseActivity {
	public static OnLoginListener loginListener;
	RegisterView loginPanel;
	View.OnClickListener clickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clickListener = new LoginClickListener(this);
		// 读取存储卡的申请在短信之前, 见 LoginPermissionListener.onDenied
		LoginPermissionListener permissionListener = new LoginPermissionListener(this);
		if (requestRunPermission(new String[]{Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS}, permissionListener) == 0) {
			// 6.0以下安装时已授权
			permissionListener.onGranted();
		}
	}

	@Override
	public void onBackPressed() {
		popViewFromStack();
	}
}
