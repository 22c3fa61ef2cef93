/*
 * Hosts the Cocos2d-x game. Before the base onCreate runs, it chooses the native game library: the
 * path from SoInfo, the test library when the common platform's current server has a nonzero
 * clientNo, and otherwise a fixed path under the writable directory. It records that choice as
 * crash-report user data, then loads the FMOD and codec libraries and the game library. Next it
 * registers a battery receiver, keeps the window in immersive full-screen mode, and initializes
 * FMOD, PlatformSDK, YijieDelegate and SFOnlineHelper. Lifecycle callbacks are passed on to
 * SFOnlineHelper, and the navigation bar is hidden again on resume, on focus gain and after any
 * system UI visibility change.
 */
package com.zalvidor.shentu.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.belsanex.cn.ganga.helper.SFOnlineExitListener;
import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalvidor.shentu.MainApplication;
import com.zalvidor.shentu.PlatformSDK;
import com.zalvidor.shentu.broadcastReceiver.BatteryReceiver;
import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.OEMServerList;
import com.zalvidor.shentu.db.ServerList;
import com.zalvidor.shentu.db.SoInfo;
import com.zalvidor.shentu.db.TestSoInfo;
import com.zalvidor.shentu.model.Server;
import com.zalvidor.shentu.sdk.YijieDelegate;
import com.zalvidor.shentu.util.Tools;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.fmod.FMOD;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Created in onCreate on the main thread; the visibility listener posts to it.
     */
    private static Handler sHandler;
    /**
     * Set to the latest instance in onCreate.
     */
    private static AppActivity activity;
    /**
     * Kept so that onDestroy can unregister the receiver registered in onCreate.
     */
    private BroadcastReceiver receiver;

    /**
     * Returns false when there is no Cocos2d-x context yet. It checks only the Wi-Fi network, so a
     * device on mobile data alone also gives false.
     */
    public static boolean isWifiConnected() {
        Context ctx = getContext();
        if (ctx == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (info != null && info.isConnected());
    }

    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideNavigationBar();
        }
    };

    public void UIChangeListener() {
        this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Posting defers the re-hide until the current visibility change has been handled.
                sHandler.post(mHideRunnable);
            }
        });
    }

    public void hideNavigationBar() {
        int uiOptions;
        // On API 19 and later the flags include IMMERSIVE_STICKY; below it, LOW_PROFILE is added
        // as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        this.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }
    
    /**
     * Reads a "resultCode" string extra. "success" in any letter case shows a paid toast and
     * anything else shows an unpaid toast. Null data shows nothing. Every case still goes to
     * super.
     */
    @Override   
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {      
        Tools.log("onActivityResult requestCode = " + requestCode + "  resultCode = " + resultCode);
        if (null != data) {          
            String result = data.getStringExtra("resultCode");
            if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("success")) {  
                Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show(); 
                Tools.log("微信支付成功");
            } else {                
                Toast.makeText(this, "未支付", Toast.LENGTH_LONG).show();
                Tools.log("微信未支付");
            } 
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        // The activity finishes only when the SDK reports a confirmed exit; a missing exit flow
        // does nothing here.
        SFOnlineHelper.exit(this, new SFOnlineExitListener(){
            @Override
            public void onNoExiterProvide() {
                
            }

            @Override
            public void onSDKExit(boolean result) {
                if (result) {
                    finish();
                } 
            }} );
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Tools.log("AppActivity create");
        try {
            // Default library path, MD5 and CPU type come from SoInfo and are reported to crash
            // data below.
            String soPath = SoInfo.getInstance().getSoPath();
            String soMD5 = SoInfo.getInstance().getMD5();
            String soType = SoInfo.getInstance().getCpuType();
            if (soPath == null || soPath.equals("")) {
                soPath = MainApplication.getInstance().getWritablePath() + "/so/armeabi-v7a/libcocos2dcpp.so";
            }
            
            // On the common platform, a server whose clientNo is nonzero replaces all three values
            // with the TestSoInfo ones; clientNo 0 or an unknown server keeps the SoInfo values.
            if (Constants.CUR_PLATFORM == Constants.PlatformType.common) {
                Server server = OEMServerList.getInstance().getServerById(GlobalStatus.sServerID);
                if (server != null && server.getClientNo() != 0) {
                    soPath = TestSoInfo.getInstance().getSoPath();
                    soMD5 = TestSoInfo.getInstance().getMD5();
                    soType = TestSoInfo.getInstance().getCpuType();
                }
            }
            Tools.log("not deug Start load libcocos2dcpp.so");
            Tools.log("path = " + soPath);
            File soFile = new File(soPath);
            // A directory or a missing file falls back to the fixed path. soMD5 and soType keep
            // the values from the earlier choice.
            if (soFile.isDirectory() || !soFile.exists()) {
                soPath = MainApplication.getInstance().getWritablePath() + "/so/armeabi-v7a/libcocos2dcpp.so";
                soFile = new File(soPath);
            }
            Tools.log("path = " + soPath);
            // Both branches record the same keys; only the soPath text differs, with the prefix
            // "so exist" or "so not exist".
            if (soFile.exists()) {
                CrashReport.putUserData(getApplicationContext(), "soType", soType);
                CrashReport.putUserData(getApplicationContext(), "soMD5", soMD5);
                CrashReport.putUserData(getApplicationContext(), "soPath", "so exist " + soPath);
            } else {
                CrashReport.putUserData(getApplicationContext(), "soType", soType);
                CrashReport.putUserData(getApplicationContext(), "soMD5", soMD5);
                CrashReport.putUserData(getApplicationContext(), "soPath", "so not exist " + soPath);
            }
            // The three helper libraries load by name before System.load takes the game library by
            // absolute path.
            System.loadLibrary("fmod");
            System.loadLibrary("fmodstudio");
            System.loadLibrary("amr-codec");
            System.load(soPath);
        } catch (Exception e) {
            // Catches only Exception; an UnsatisfiedLinkError from a load call is an Error and is
            // not caught here.
            Tools.printExceptionInfo(e);
        }
       
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The library is loaded before super.onCreate, so the native code is present when the
        // Cocos2d-x base setup runs.
        super.onCreate(savedInstanceState);
        // The crash-report channel is the "m_AgentID" value from ServerList.
        CrashReport.setAppChannel(this, ServerList.getInstance().getMapValue("m_AgentID"));
        MainApplication.getInstance().setLoadSo(true);
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current battery state as soon
        // as it is registered.
        IntentFilter filter=new IntentFilter(Intent.ACTION_BATTERY_CHANGED);  
        receiver=new BatteryReceiver();  
        registerReceiver(receiver, filter);  
        activity = this;

        sHandler = new Handler();
        // The first hide is posted so that it runs after onCreate, once the window exists.
        sHandler.post(mHideRunnable);
        UIChangeListener();
        FMOD.init(this);
        PlatformSDK.init(this);
        // The login listener is registered before SFOnlineHelper.onCreate.
        YijieDelegate.getInstance().init(this);
        SFOnlineHelper.onCreate(this);
        MainApplication.getInstance().addActivity(this);
    }
    
    @Override
    protected void onDestroy() {
        // FMOD is closed before super.onDestroy, and SFOnlineHelper gets its call after it.
        unregisterReceiver(receiver);
        FMOD.close();
        super.onDestroy();
        SFOnlineHelper.onDestroy(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super.
        return false;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        SFOnlineHelper.onPause(this); 
    }
    
    @Override
    public void onRestart() {
        super.onRestart();
        SFOnlineHelper.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SFOnlineHelper.onResume(this);
        // Immersive flags can be lost while paused, so they are set again on every resume.
        hideNavigationBar();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        SFOnlineHelper.onStop(this);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);


        // Only gaining focus re-hides the bars; losing focus changes nothing.
        if(hasFocus)
        {

            hideNavigationBar();

        }
    }
}
