/*
 * Stand-in for the login framework's plug-in interface (outside code): the framework passes the
 * game activity's lifecycle to the channel plug-in through it.
 */
package com.belsanex.cn.ganga.base;

import android.app.Activity;
import android.content.Intent;

public interface IActivityStub {
	void applicationInit(Activity activity);

	void applicationDestroy(Activity activity);

	void onCreate(Activity activity);

	void onDestroy(Activity activity);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onNewIntent(Intent intent);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
