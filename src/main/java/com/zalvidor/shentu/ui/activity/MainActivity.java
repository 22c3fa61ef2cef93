/*
 * Hosts the launcher screen that checks the client version, downloads resources and an updated
 * app, and lets the user pick a server before the game starts. onCreate registers this activity
 * with DialogManager and DownloadManager, sets the download step to CLIENT_VERSION and shows the
 * loading dialog; other code then calls back into the public show, update and hide methods. Those
 * methods post their work through runOnUiThread and reuse one lazily created instance of each
 * dialog and list layout. A daemon Timer pings every three seconds until onDestroy cancels it.
 */
package com.zalvidor.shentu.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zalvidor.shentu.MainApplication;
import com.zalvidor.shentu.R;
import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.constants.Constants.AlertDialogType;
import com.zalvidor.shentu.constants.Constants.LayoutType;
import com.zalvidor.shentu.constants.Constants.PlatformType;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.AppInfo;
import com.zalvidor.shentu.db.FavoriteAgentList;
import com.zalvidor.shentu.db.RecentLoginAgentList;
import com.zalvidor.shentu.db.RecentLoginServerList;
import com.zalvidor.shentu.db.SharedPreference;
import com.zalvidor.shentu.db.SoInfo;
import com.zalvidor.shentu.manager.DialogManager;
import com.zalvidor.shentu.manager.DownloadManager;
import com.zalvidor.shentu.ui.dialog.CustomAlertDialog;
import com.zalvidor.shentu.ui.dialog.DownloadApkDialog;
import com.zalvidor.shentu.ui.dialog.DownloadDialog;
import com.zalvidor.shentu.ui.dialog.LoadingDialog;
import com.zalvidor.shentu.ui.layout.LayoutAgentList;
import com.zalvidor.shentu.ui.layout.LayoutMultiServerList;
import com.zalvidor.shentu.ui.layout.LayoutSingleServerList;
import com.zalvidor.shentu.ui.layout.LayoutSingleServerList2;
import com.zalvidor.shentu.util.DeviceUtil;
import com.zalvidor.shentu.util.FileUtil;
import com.zalvidor.shentu.util.NetUtil;
import com.zalvidor.shentu.util.PingUtil;
import com.zalvidor.shentu.util.ToastUtil;

import java.io.File;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {
	
	/**
	 * Set to this in onCreate before any dialog can be shown; the show methods and showToast do
	 * nothing while it is still null.
	 */
	private MainActivity context;
	private LayoutAgentList layoutAgentList;
	private LayoutMultiServerList layoutMultiServerList;
	private LayoutSingleServerList layoutSingleServerList;
	
	private LayoutSingleServerList2 layoutSingleServerList2;
	
	private LoadingDialog loadingDialog;
	private DownloadDialog downloadResourceDialog;
	private DownloadApkDialog downloadAppDialog;
	private CustomAlertDialog customAlertDialog;
	
	/**
	 * Time in milliseconds of the first back press of a pending exit, or 0 when no press is
	 * pending.
	 */
	private long clickBackTime = 0;
	/**
	 * Stays null when the API level check in onCreate fails, so onDestroy checks it before
	 * cancelling.
	 */
	private Timer timer = null;
	
	/**
	 * Lets onResume skip a repeat version check on the resume that directly follows onCreate,
	 * which has already started one.
	 */
	private boolean isFirstResume = true;
	
	// 判断是否是第一次创建.设置true,OnResume 不会再去显示检测更新
	
	private void initView() {
		// Each layout starts hidden and is initialised once; the three server lists also get this
		// activity, which the agent list does not.
		layoutAgentList = (LayoutAgentList) findViewById(R.id.layoutAgentList);
		layoutAgentList.setVisibility(View.INVISIBLE);
		layoutAgentList.initView();
		
		layoutMultiServerList = (LayoutMultiServerList) findViewById(R.id.layoutMultiServerList);
		layoutMultiServerList.setVisibility(View.INVISIBLE);
		layoutMultiServerList.initView();
		layoutMultiServerList.setActivity(this);
		
		layoutSingleServerList = (LayoutSingleServerList) findViewById(R.id.layoutSingleServerList);
		layoutSingleServerList.setVisibility(View.INVISIBLE);
		layoutSingleServerList.initView();
		layoutSingleServerList.setActivity(this);

		layoutSingleServerList2 = (LayoutSingleServerList2) findViewById(R.id.layoutSingleServerList2);
		layoutSingleServerList2.setVisibility(View.INVISIBLE);
		layoutSingleServerList2.initView();
		layoutSingleServerList2.setActivity(this);
	}
	
	/**
	 * 进入游戏
	 */
	public void enterToGameActivity() {
		// Does nothing unless GlobalStatus.sEnterGame is set; it then needs the file at SoInfo's
		// path to exist before it switches to AppActivity.
		if (GlobalStatus.sEnterGame) {
			
			File soFile = new File(SoInfo.getInstance().getSoPath());
			if (null != soFile && soFile.exists())
			{
				// FLAG_ACTIVITY_CLEAR_TOP plus finishing through MainApplication leaves
				// AppActivity as the game's screen and drops this one.
				Intent intent = new Intent(MainActivity.this, AppActivity.class);
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
	            MainApplication.getInstance().finishActivity(this);
			}
			else
			{
				// Both stored values are overwritten before the retry alert, and the error code
				// shown is the enum's ordinal position in ErrorCode.
				SharedPreference.getInstance().setSoVersion(MainActivity.this, "0");
				SharedPreference.getInstance().setSoName(MainActivity.this, "0");
				String errorMessage = "文件更新失败， 错误码："
						+ Constants.ErrorCode.SO_NOT_EXIST.ordinal();
				showAlertDialog(Constants.AlertDialogType.RETRY_DOWNLOAD, errorMessage);
			}
		}
	}
	
	/**
	 * 加载背景图片
	 */
	public BitmapDrawable getBitMap(int id) {
		// RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888, which keeps the
		// full-screen background small in memory.
		Options options = new Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// 获取资源图片
		options.inPurgeable = true;
		options.inInputShareable = true;
		InputStream is = getResources().openRawResource(id);
		Bitmap bm = BitmapFactory.decodeStream(is, null, options);
		// The stream is closed right after decoding, so the drawable depends only on the decoded
		// Bitmap.
		FileUtil.close(is);
		return new BitmapDrawable(getResources(), bm);
	}
	
	public Context getContext() {
		return context;
	}
	
	/**
	 * 隐藏所有弹出框
	 */
	public void hideAllDialog() {
		// Each hideDialog call posts again; on the UI thread runOnUiThread runs at once, so all
		// dialogs are hidden before this runnable returns.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// DIALOG_REPAIR has no dialog here and falls to default.
				hideDialog(Constants.DIALOG_ALERT);
				hideDialog(Constants.DIALOG_LOADING);
				hideDialog(Constants.DIALOG_DOWNLOAD_RES);
				hideDialog(Constants.DIALOG_DOWNLOAD_APP);
				hideDialog(Constants.DIALOG_REPAIR);
			}
		});
	}
	
	/**
	 * 根据类型隐藏Dialog
	 */
	public void hideDialog(final int dialogType) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only hides, so each dialog object is kept and can be shown again by its show
				// method without being rebuilt.
				switch (dialogType) {
				case Constants.DIALOG_LOADING:
					if (loadingDialog != null) {
						loadingDialog.hide();
					}
					break;
				case Constants.DIALOG_DOWNLOAD_RES:
					if (downloadResourceDialog != null) {
						downloadResourceDialog.hide();
					}
					break;
				case Constants.DIALOG_DOWNLOAD_APP:
					if (downloadAppDialog != null) {
						downloadAppDialog.hide();
					}
					break;
				case Constants.DIALOG_ALERT:
					if (customAlertDialog != null) {
						customAlertDialog.hide();
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	public boolean isWifi() {
		// True only when NetUtil.getNetType returns 1 for this activity's context.
		return NetUtil.getNetType(context) == 1;
	}
	
	@Override
	public void onBackPressed() {
		// Example: a press at t=5000 with clickBackTime 0 stores 5000; a press at 6500 is 1500 ms
		// later and exits; a press at 8000 instead is over 2000 ms, so the value resets and 8000
		// becomes the new first press. A gap of exactly 2000 falls to the last branch and clears
		// the pending press.
		long currentTime = System.currentTimeMillis();
		// Exiting takes two back presses within 2 seconds.
		if ((currentTime - clickBackTime) > 2000) {
			clickBackTime = 0;
		}
		
		if (clickBackTime == 0) {
			clickBackTime = currentTime;
		} else if ((currentTime - clickBackTime) < 2000) {
			MainApplication.getInstance().exitApp();
		} else {
			clickBackTime = 0;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		
		// On supported versions, DeviceUtil is initialised again for the new configuration before
		// the shown dialog's window attributes are reapplied.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			MainActivity.this.showAlertDialog(Constants.AlertDialogType.EXIT,
					"本游戏只支持Android 4.4.2以上的版本");
		}
		else
		{
			DeviceUtil.init(context);
			resetDialogWindowAttr();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shentu_activity_main);

        // The background is decoded through getBitMap as RGB_565 rather than loaded as a plain
        // drawable.
        getWindow().setBackgroundDrawable(getBitMap(R.drawable.shentu_bg));
        
        // Must be set before DeviceUtil.init and before showAlertDialog, whose runnable checks it.
        context = this;
        DeviceUtil.init(context);
        // Below KITKAT only the exit alert is shown; none of the setup in the else branch runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			MainActivity.this.showAlertDialog(Constants.AlertDialogType.EXIT,
					"本游戏只支持Android 4.4.2以上的版本");
		}
        else
        {
    		MainApplication.getInstance().addActivity(this);
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    		
    		// Resource files live under the application's writable path plus "/res/".
    		GlobalStatus.sOfficialPath = MainApplication.getInstance().getWritablePath() + "/res/";
    		
    		AppInfo.getInstance().setClientVersion(this);
    		
    		DialogManager.getInstance().setActivity(this);
    		DownloadManager.getInstance().setActivity(this);
    		
    		// The common platform loads the recent and favourite agent lists; any other platform
    		// loads only the recent server list.
    		if (Constants.CUR_PLATFORM == PlatformType.common)
    		{
    			RecentLoginAgentList.getInstance().parseXml();
                FavoriteAgentList.getInstance().parseXml();
    		}
    		else
    		{
    			RecentLoginServerList.getInstance().parseXml();
    		}
    		
    		// 测试服务器是否连通
    		TimerTask timerTask = new TimerTask() {
    			public void run() {
    				PingUtil.ping();
    			}
    		};
    
    		// A daemon timer thread, so it alone does not keep the process alive; the first ping
    		// runs at once and then every 3000 ms off the UI thread.
    		timer = new Timer(true);
    		timer.schedule(timerTask, 0, 3 * 1000);

    		// Starting at CLIENT_VERSION is the stage onResume compares against when it decides to
    		// restart the check.
    		DownloadManager.getInstance().setDownloadStep(
    				Constants.DownloadStep.CLIENT_VERSION);
    		showLoadingDialog("正在检测最新客户端");

    		resetDialogWindowAttr();
    		
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancelling the timer stops the pings; dismissing rather than hiding releases each
		// dialog's window along with the activity.
		if (timer != null) {
			timer.cancel();
		}
		for (Dialog dialog : new Dialog[] {loadingDialog, downloadResourceDialog, downloadAppDialog, customAlertDialog}) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			MainActivity.this.showAlertDialog(Constants.AlertDialogType.EXIT,
					"本游戏只支持Android 4.4.2以上的版本");
		}
		else
		{

            DeviceUtil.init(context);

            DialogManager.getInstance().setActivity(this);

            // Runs when this is not the first resume and the download step is at or before
            // CLIENT_VERSION in enum order, restarting the version check that may have stopped
            // while the device slept. Later steps are left to carry on.
            if (!isFirstResume
                    && DownloadManager.getInstance().getDownloadStep().ordinal() <= Constants.DownloadStep.CLIENT_VERSION
                    .ordinal()) {

                // 手机从休眠中唤醒后，根据当时的下载环节重新去下载
                DownloadManager.getInstance().setDownloadStep(
                        Constants.DownloadStep.CLIENT_VERSION);
                showLoadingDialog("正在检测最新客户端");
            } else {
                // Also runs on later resumes past CLIENT_VERSION, where it leaves the flag false.
                isFirstResume = false;
            }
		}
	}
	
	/**
	 * 当系统因为内存不足将Activity销毁前，用来保存数据
	 * 
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	/**
	 * 重置对话框样式
	 * 
	 */
	public void resetDialogWindowAttr() {
		// Only the first showing dialog in this order is updated: app download, alert, resource
		// download, then loading.
		if (downloadAppDialog != null && downloadAppDialog.isShowing()) {
			downloadAppDialog.setDialogWindowAttr();
		} else if (customAlertDialog != null && customAlertDialog.isShowing()) {
			customAlertDialog.setDialogWindowAttr();
		} else if (downloadResourceDialog != null && downloadResourceDialog.isShowing()) {
			downloadResourceDialog.setDialogWindowAttr();
		} else if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.setDialogWindowAttr();
		}
	}
	
	/**
	 * 显示自定义提示框,可控制提示框类型、提示文字
	 */
	public void showAlertDialog(final AlertDialogType alertType,
			final String content) {
		// hideAllDialog runs at once on the UI thread here, so other dialogs are hidden before the
		// alert is shown; the dialog is shown before its attributes, type and text are set.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    // 隐藏所有弹窗
			    hideAllDialog();
			    
				if (context != null) 
				{
					if (customAlertDialog == null) 
					{
						customAlertDialog = new CustomAlertDialog(context);
					}
					customAlertDialog.show();

					customAlertDialog.setDialogWindowAttr();
					customAlertDialog.setAlertType(alertType);
					customAlertDialog.setContent(content);

					// Button labels depend on the type; any other alert type keeps whatever labels
					// the dialog already has.
					if (alertType == AlertDialogType.RETRY_DOWNLOAD)
					{
						customAlertDialog.setOkAndCancelBtnText("重试",
								"退出");
					} 
					else if (alertType == AlertDialogType.EXIT)
					{
						customAlertDialog.setOkAndCancelBtnText("确认",
								"退出");
					} 
					else if (alertType == AlertDialogType.NULL) 
					{
						customAlertDialog.setOkAndCancelBtnText("确认",
								"取消");
					}
				}
			}
		});
	}
	
	/**
	 * 显示APP下载对话框
	 */
	public void showDownloadAppDialog() {
		// Same pattern as the alert: hide all, reuse or create the dialog, show it, then apply
		// window attributes.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    // 隐藏所有弹窗
			    hideAllDialog();
			    
				if (context != null) {
					if (downloadAppDialog == null) {
						downloadAppDialog = new DownloadApkDialog(context);
					}
					downloadAppDialog.show();

					downloadAppDialog.setDialogWindowAttr();
				}
			}
		});
	}
	
	/**
	 * 显示资源更新对话框
	 */
	public void showDownloadResourceDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    // 隐藏所有弹窗
			    hideAllDialog();
			    
				if (context != null) {
					if (downloadResourceDialog == null) {
						downloadResourceDialog = new DownloadDialog(context);
					}

					downloadResourceDialog.show();

					downloadResourceDialog.setDialogWindowAttr();
				}
			}
		});
	}
	
	/**
	 * 显示布局
	 */
	public void showLayout(final LayoutType layoutType) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each layout is looked up and initialised on first use if still null. Showing the
				// agent list hides the multi-server list and the reverse; the single-server
				// layouts are shown without hiding any other layout.
				if (layoutType == LayoutType.AGNET_LIST) {
					if (layoutAgentList == null) {
						layoutAgentList = (LayoutAgentList) findViewById(R.id.layoutAgentList);
						layoutAgentList.setVisibility(View.INVISIBLE);
						layoutAgentList.initView();
					}
					
					if (layoutAgentList != null) {
						layoutAgentList.setVisibility(View.VISIBLE);
						layoutAgentList.updateUI();
					}
					
					if (layoutMultiServerList != null) {
						layoutMultiServerList.setVisibility(View.INVISIBLE);
					}
				} else if (layoutType == LayoutType.MULTI_SERVER_LIST) {
					if (layoutMultiServerList == null) {
						layoutMultiServerList = (LayoutMultiServerList) findViewById(R.id.layoutMultiServerList);
						layoutMultiServerList.setVisibility(View.INVISIBLE);
						layoutMultiServerList.initView();
						if (context != null) {
							layoutMultiServerList.setActivity(context);
						}
					}
					
					if (layoutAgentList != null) {
						layoutAgentList.setVisibility(View.INVISIBLE);
					}
					
					if (layoutMultiServerList != null) {
						layoutMultiServerList.setVisibility(View.VISIBLE);
						layoutMultiServerList.refreshServerGroupList();
					}
				} else if (layoutType == LayoutType.SINGLE_SELECT_SERVER) {
					if (layoutSingleServerList == null) {
						layoutSingleServerList = (LayoutSingleServerList) findViewById(R.id.layoutSingleServerList);
						layoutSingleServerList.setVisibility(View.INVISIBLE);
						layoutSingleServerList.initView();
						if (context != null) {
							layoutSingleServerList.setActivity(context);
						}
					}
					
					if (layoutSingleServerList != null) {
						layoutSingleServerList.setVisibility(View.VISIBLE);
						layoutSingleServerList.updateUI();
					}
				} else if (layoutType == LayoutType.SINGLE_SELECT_SERVER2) {
					if (layoutSingleServerList2 == null) {
						layoutSingleServerList2 = (LayoutSingleServerList2) findViewById(R.id.layoutSingleServerList2);
						layoutSingleServerList2.setVisibility(View.INVISIBLE);
						layoutSingleServerList2.initView();
						if (context != null) {
							layoutSingleServerList2.setActivity(context);
						}
					}
					
					if (layoutSingleServerList2 != null) {
						layoutSingleServerList2.setVisibility(View.VISIBLE);
						layoutSingleServerList2.updateUI();
					}
				}
			}
		});
	}
	
	/**
	 * 显示加载中对话框
	 */
	public void showLoadingDialog(final String content) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Unlike the other show methods this does not hide the other dialogs first, so the
				// loading dialog can appear over them.
				if (context != null) 
				{
					if (loadingDialog == null) 
					{
						loadingDialog = new LoadingDialog(context);
					}
					loadingDialog.show();

					loadingDialog.setDialogWindowAttr();
					loadingDialog.setExplain(content);
				}
			}
		});
	}
	
	/**
	 * 显示Toast提示框
	 */
	public void showToast(String text) {
		// Not posted through runOnUiThread, so the caller must already be on the UI thread.
		if (context != null) {
			ToastUtil toast = new ToastUtil(context);
			toast.setMessage(text);
			toast.show();
		}
	}
	
	/**
	 * 更新 APK 下载对话框状态
	 */
	public void updateDownloadAppDialog(final int progress) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The progress is set even while the dialog is hidden, as long as it was created
				// once.
				if (downloadAppDialog != null) {
					downloadAppDialog.setProcess(progress);
				}
			}
		});
	}
	
	/**
	 * 更新资源下载对话框状态
	 */
	public void updateDownloadResourceDialog(final String detailedTitle,
			final String fileName, final int filePercent,
			final String updateTitle, final String totalLabel, final int totalPercent) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Updates are dropped unless the dialog is showing, so progress sent while it is
				// hidden is not stored.
				if (downloadResourceDialog != null
						&& downloadResourceDialog.isShowing()) {
					downloadResourceDialog.update(detailedTitle, fileName,
							filePercent, updateTitle, totalLabel, totalPercent);
				}
			}
		});
	}
	
}
