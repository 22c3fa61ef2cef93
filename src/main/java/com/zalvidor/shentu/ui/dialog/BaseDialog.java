/*
 * Base for the app's full-screen dialogs. It keeps the context so subclasses can inflate layouts
 * and decode backgrounds, makes the dialog non-cancelable in onCreate, and hides the system
 * navigation and status bars. show applies the hide flags after the window appears, while the
 * window is still non-focusable. onWindowFocusChanged applies them again whenever the dialog
 * regains focus.
 */
package com.zalvidor.shentu.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalvidor.shentu.util.FileUtil;

import java.io.InputStream;

public class BaseDialog extends Dialog
{
	/**
	 * Set by the constructor and used by subclasses for layout inflation and by getBitMap.
	 */
	public Context mContext;
	@SuppressLint("NewApi")
	public void hideNavigationBar()
	{
		int uiOption = 0;
		// KitKat and later get sticky immersive mode. Older releases use low-profile together with
		// the same hide flags.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ){
			uiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		else{
			uiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		getWindow().getDecorView().setSystemUiVisibility(uiOption);
	}
	
	public void onContentChanged()
	{
		super.onContentChanged();
	}
	
	@Override
	public void show() 
	{
		Window window = getWindow();
		
		// The window stays non-focusable while it is shown and the flags are applied. Focus is
		// allowed again only afterwards.
		window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		super.show();
		
		//必须先show以后，再隐藏
		hideNavigationBar();
		
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}
	
	public BaseDialog(Context context, int theme)
	{
		super(context, theme);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
	    // The back key and outside touches do not dismiss the dialog. Subclasses that override
	    // onCreate must call super to keep this.
	    setCancelable(false);
	}
	
	@Override
	public void onWindowFocusChanged( boolean hasFocus )
	{
		super.onWindowFocusChanged( hasFocus );
		if( hasFocus )
			hideNavigationBar();
	}
	
	/**
	 * Decodes the raw resource as RGB_565, without alpha, into a new BitmapDrawable on every call.
	 * The stream is closed before returning.
	 */
	public BitmapDrawable getBitMap( int drawable )
	{
		BitmapFactory.Options options=new BitmapFactory.Options();

	    options.inPreferredConfig = Bitmap.Config.RGB_565;
	    options.inPurgeable = true;
	    options.inInputShareable = true;
		InputStream stream = mContext.getResources().openRawResource(drawable);
		Bitmap bitmapOrg = BitmapFactory.decodeStream(stream, null, options);
		FileUtil.close(stream);
		
		return new BitmapDrawable( mContext.getResources(), bitmapOrg );
	}	
	
}
