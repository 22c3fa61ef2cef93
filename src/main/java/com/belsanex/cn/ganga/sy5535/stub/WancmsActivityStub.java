/*
 * Ties the SDK manager to the host activity's lifecycle. onCreate clears the float-view flag and
 * stores the manager in a static field. After a login sets the flag, onResume shows the float view
 * and onPause and onStop remove it, and onDestroy recycles the manager. The remaining hooks do
 * nothing.
 */
package com.belsanex.cn.ganga.sy5535.stub;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.melsara.sdk.WancmsSDKManager;
import com.belsanex.cn.ganga.base.IActivityStub;

public final class WancmsActivityStub implements IActivityStub {

    /**
     * Static so the login listener can reach it; it is null until onCreate runs, and only
     * onDestroy checks for that.
     */
    public static WancmsSDKManager sdkManager;
    private static String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onStop(Activity activity) {
        // When the activity pauses and then stops, removeFloatView runs in both hooks, because the
        // flag stays true.
        if (SdkCallbackHolder.floatViewShown)
            sdkManager.removeFloatView();
    }

    @Override
    public void applicationInit(Activity activity) {}

    @Override
    public void onCreate(Activity activity) {

        // Cleared so that neither showing nor removing the float view happens until a login in
        // this activity succeeds.
        SdkCallbackHolder.floatViewShown = false;
        // Storage permission is requested only when WRITE_EXTERNAL_STORAGE is not granted; the
        // result is not waited for before the SDK is created.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(activity, storagePermissions, 1);
        sdkManager = WancmsSDKManager.getInstance(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (sdkManager != null){
            sdkManager.recycle();
        }
    }

    @Override
    public void onRestart(Activity activity) {}

    @Override
    public void onNewIntent(Intent intent) {}

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

    @Override
    public void onResume(Activity activity) {
        // Nothing here clears the flag, so after a login the view comes back on every resume.
        if (SdkCallbackHolder.floatViewShown)
            sdkManager.showFloatView();
    }

    @Override
    public void onPause(Activity activity) {
        if (SdkCallbackHolder.floatViewShown)
            sdkManager.removeFloatView();
    }

    @Override
    public void applicationDestroy(Activity activity) {}

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {}

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {}
}
