/*
 * A splash screen that shows the logo in a full-screen window without a title. A daemon Timer
 * fires after 2 seconds and, on the timer thread, parses the Config XML, starts MainActivity with
 * CLEAR_TOP and has MainApplication finish this activity. Keys are swallowed while the logo shows.
 */
package com.zalvidor.shentu.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.zalvidor.shentu.MainApplication;
import com.zalvidor.shentu.R;
import com.zalvidor.shentu.db.Config;
import com.zalvidor.shentu.ui.PictureView;
import com.zalvidor.shentu.util.Tools;

import java.util.Timer;
import java.util.TimerTask;

public class LogoActivity extends Activity {
	/**
	 * Created in onCreate; the task cancels it on its first run.
	 */
	private Timer mTimer = null;
	private PictureView mPictureView;

	@Override
    public void onConfigurationChanged(Configuration newConfig){ 
        super.onConfigurationChanged(newConfig);

        Tools.log("logo activity onConfigurationChanged");
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super.
		return false;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				                      WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();  
        String action = intent.getAction();      
        if (Intent.ACTION_VIEW.equals(action)) {		  
            Uri uri = intent.getData();	  
            if (uri != null) {		      
            }	  		 
        }
		// Registered with MainApplication so that finishActivity can close it later.
		MainApplication.getInstance().addActivity(this);
		mPictureView = new PictureView(this, R.drawable.zalvidor_logo);
		this.setContentView(mPictureView);
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// Cancelling on the first run stops the 1000 ms repeat, so the code below runs
				// only once.
				mTimer.cancel();
				// The config is parsed on the timer thread before MainActivity starts, so it is
				// ready when MainActivity opens.
				Config.getInstance().parseXml(LogoActivity.this);
				Intent intent = new Intent(LogoActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				LogoActivity.this.startActivity(intent);
				MainApplication.getInstance().finishActivity(LogoActivity.this);			}
			};
		mTimer = new Timer(true);
		// Daemon timer: the first run comes at 2000 ms, with a 1000 ms period that the cancel call
		// makes unused.
		mTimer.schedule(timerTask, 2000, 1000);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
