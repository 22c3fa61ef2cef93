package com.zalvidor.shentu;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

/**
 * Application class: keeps the launcher's and game's activities so the app can close them all,
 * and gives the writable folder shared with the cocos2d-x game.
 */
public class MainApplication extends Application {
	private static MainApplication instance = null;
	/**
	 * Holds strong references until finishActivity or exitApp removes them. Activities appear here
	 * only through addActivity.
	 */
	private ArrayList<Activity> activityList = new ArrayList<Activity>();
	private boolean isLoadSo = false;

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until Android has called this onCreate.
		instance = this;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭并移除一个activity
	 */
	public void finishActivity(Activity activity) {
		activityList.remove(activity);
		activity.finish();
	}

	/**
	 * 关闭所有activity并结束进程
	 */
	public void exitApp() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
		// finish() only asks each activity to close, so killing the process right after does not
		// wait for them.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// The cocos2d-x writable dir, without a trailing "/": callers append "/...".
	public String getWritablePath() {
		return getFilesDir().getAbsolutePath();
	}

	public void setLoadSo(boolean isLoadSo) {
		this.isLoadSo = isLoadSo;
	}
}
