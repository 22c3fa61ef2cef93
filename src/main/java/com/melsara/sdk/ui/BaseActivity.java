/*
 * Base for SDK activities that swap whole content views through a stack, report pause and resume
 * to Umeng analytics, and wrap runtime permission requests. pushView2Stack and popViewFromStack
 * keep the top of mStackView as the content view, and popping the last view finishes the activity.
 * requestRunPermission stores a listener and may first open the overlay settings screen with
 * request 101, whose outcome onActivityResult writes to a static flag shared by every instance. It
 * then asks for the ungranted permissions with code 100, and onRequestPermissionsResult reports
 * the outcome back to the stored listener.
 */
package com.melsara.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.melsara.sdk.domain.PermissionListener;
import com.melsara.sdk.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity {
	protected Stack mStackView = new Stack();
	private PermissionListener mListener;
	private static final int PERMISSION_REQUESTCODE = 100;
	/**
	 * Starts true and is cleared before the overlay settings screen opens. It becomes true again
	 * only if a request-101 result shows the permission granted, so after a refusal the screen is
	 * not reopened while the process lives.
	 */
	private static Boolean isHasAlertPermission = true;
	/** 
	 * 判断视图栈中是否只剩最后一个视图
	 * @return
	 */
	public Boolean isTop(){
		// Also true when the stack is empty.
		return mStackView.size() <= 1;
	}

	protected void pushView2Stack(View view)
	{
		// The old top loses focus before the new view replaces it as content.
		if(mStackView.size()>0){
			((View)mStackView.peek()).clearFocus();
		}
		mStackView.push(view);
		this.setContentView(view);
		view.requestFocus();
	}
	
	protected void popViewFromStack(){
		// With one view left this finishes the activity instead of popping, so the stack never
		// empties through this method.
		if(mStackView.size()>1){
			((View)mStackView.pop()).clearFocus();
			View view=(View)mStackView.peek();
			this.setContentView(view);
			view.requestFocus();
		}else{
			this.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case 101 :
				// canDrawOverlays needs API 23; "greater than LOLLIPOP_MR1" means 23 or later.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
					if (Settings.canDrawOverlays(this)) {
						isHasAlertPermission = true;
						//权限授予成功
					} else {
						isHasAlertPermission = false;
						//权限授予失败
					}
				}
				break;
			default:break;
		}
	}

	  @Override
	    protected void onPause() {  
	        super.onPause();  
	        MobclickAgent.onPause(this);
	    }
	  
	  @Override  
	    protected void onResume() {  
	        super.onResume();    
	        MobclickAgent.onResume(this);  
	    }

	/**
	 * Returns 1 on API 23 and later, where the listener is called either here or from
	 * onRequestPermissionsResult. Returns 0 on older versions without calling the listener, so 0
	 * is the only signal the caller gets there.
	 */
	public int requestRunPermission(String[] permissions, PermissionListener listener){
		mListener = listener;
		List<String> permissionList = new ArrayList<>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//对于6.0以及以上的设备需要特殊的动态申请
			//动态申请悬浮框权限
			if(isHasAlertPermission && !Settings.canDrawOverlays(BaseActivity.this)){
				// Cleared before launching, so a second call made while the settings screen is
				// open does not launch it again.
				isHasAlertPermission =false;
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
				startActivityForResult(intent, 101);
			}

			for (String permission : permissions) {
				//判断是否已经授权
				if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
					//未授权会加入集合中
					permissionList.add(permission);
					Logger.msg(permission);
				}
			}
			if (!permissionList.isEmpty()){
				String[] tempPermission = permissionList.toArray(new String[permissionList.size()]);
				// Only the missing permissions are requested. For example, if read storage is
				// granted and write is not, the array holds just the write permission.
				ActivityCompat.requestPermissions(this, tempPermission, PERMISSION_REQUESTCODE);
			}else {//授权成功
				Logger.msg("check全部成功");
				// When nothing is missing, onGranted runs synchronously, before this method
				// returns.
				mListener.onGranted();
			}
			return 1;
		}
		return 0;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		switch (requestCode){
			case PERMISSION_REQUESTCODE:
				// An empty result, as when the request is interrupted, calls neither listener
				// method.
				if (grantResults.length>0){
					List<String> deniedPermissions = new ArrayList<>();
					for (int i = 0; i <grantResults.length ; i++) {
						int grantResult = grantResults[i];
						// permissions and grantResults are parallel arrays, so index i pairs a
						// name with its outcome.
						String permission = permissions[i];
						if (grantResult != PackageManager.PERMISSION_GRANTED){
							deniedPermissions.add(permission);
						}
					}
					if (deniedPermissions.isEmpty()){ //授权成功
						mListener.onGranted();
					}else { //存在被拒绝的权限，回调拒绝接口
						mListener.onDenied(deniedPermissions);
					}
				}
				break;
			default:
				break;
		}
	}
	
}
