/*
 * Keeps the activity that is currently shown and turns alert-dialog button presses into
 * application actions. OK on EXIT quits; OK on DOWNLOAD_NEXT or RETRY_DOWNLOAD sets the global
 * download flag and then tells DownloadManager to go to the next download step or repeat the
 * current one. Cancel quits for each of these three types, and NULL or any other type does
 * nothing.
 */
package com.zalvidor.shentu.manager;

import android.app.Activity;

import com.zalvidor.shentu.MainApplication;
import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.ui.activity.MainActivity;

public class DialogManager {
	private static DialogManager instance = null;

	/**
	 * Set by setActivity; stays null until the first call, and the activity checks then return
	 * false.
	 */
	private Activity mActivity;
	
	private DialogManager() {

	}

	public static DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}
	
	public void setActivity(Activity activity){
		mActivity = activity;
	}
	
	public boolean isMainActivity(){
		if(mActivity == null){
			return false;
		}
		return mActivity instanceof MainActivity;
	}
	
	public boolean isAppActivity(){
		if(mActivity == null){
			return false;
		}
		
		return false;
	}
	
	public void clickAlertDialogOK(Constants.AlertDialogType type){
		if (type != Constants.AlertDialogType.NULL) {
			if (type == Constants.AlertDialogType.EXIT) {
				MainApplication.getInstance().exitApp();
			}
			else if (type == Constants.AlertDialogType.DOWNLOAD_NEXT) {
				// The flag is set before DownloadManager is called, so the step it starts already
				// sees that downloading is allowed.
				GlobalStatus.sAllowDownload = true;
				DownloadManager.getInstance().setDownloadNextStep();
			}
			else if(type == Constants.AlertDialogType.RETRY_DOWNLOAD){
				GlobalStatus.sAllowDownload = true;
				DownloadManager.getInstance().setDownloadStep();
			}
		}	
	}
	
	public void clickAlertDialogCancel(Constants.AlertDialogType type){
		if (type != Constants.AlertDialogType.NULL) {
			if (type == Constants.AlertDialogType.EXIT) {
				MainApplication.getInstance().exitApp();
			}
			else if (type == Constants.AlertDialogType.DOWNLOAD_NEXT) {
				MainApplication.getInstance().exitApp();
			}
			else if(type == Constants.AlertDialogType.RETRY_DOWNLOAD){
				MainApplication.getInstance().exitApp();
			}
		}
	}
}
