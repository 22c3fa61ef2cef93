/*
 * A plain Activity base that keeps the window in immersive full-screen mode. It hides the system
 * bars from a handler post in onCreate, after each system UI visibility change, on each focus
 * gain, and after a volume key is released.
 */
package com.zalvidor.shentu.ui.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

public class BaseActivity extends Activity{
    /**
     * Static, so all BaseActivity instances share it, and each onCreate replaces it with a handler
     * on the main thread.
     */
    private static Handler sHandler;
    
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            BaseActivity.this.hideNavigationBar();
        }
    };

    public void UIChangeListener() {
        this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Posting defers the hide until the visibility change has been handled.
                sHandler.post(mHideRunnable);
            }
        });
    }

    public void hideNavigationBar() {
        int uiOptions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
        } else {
            // Unlike AppActivity's fallback branch, this one leaves out IMMERSIVE_STICKY.
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        this.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sHandler = new Handler();
        sHandler.post(mHideRunnable);
        UIChangeListener();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Releasing a volume key can bring the system bars back, so they are hidden again. The method
     * returns false whatever super returned.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        super.onKeyUp(keyCode, event);
        if (keyCode==KeyEvent.KEYCODE_VOLUME_UP ||
            keyCode==KeyEvent.KEYCODE_VOLUME_DOWN) {
            hideNavigationBar();
        }
        return false;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        if(hasFocus)
        {
            hideNavigationBar();
        }
    }
}
