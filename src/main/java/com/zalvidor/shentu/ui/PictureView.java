/*
 * A full-screen view that decodes one raw resource image and draws it stretched to the display's
 * pixel size. LogoActivity uses it for the splash image. deleteBitmap releases the bitmap and the
 * activity reference.
 */
package com.zalvidor.shentu.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.InputStream;

import com.zalvidor.shentu.util.FileUtil;

public class PictureView extends View {
	private Activity mContext;
	/**
	 * A resource ID, read through openRawResource each time the view draws.
	 */
	private int mPicture;
	private Bitmap mBitmap = null;
	
	public PictureView(Activity context, int pictureID) {
		super(context);
		mContext = context;
		mPicture = pictureID;
	}
	
	/**
	 * After this, mContext is null, so the view must not draw again or onDraw will fail when it
	 * opens the resource.
	 */
	public void deleteBitmap() {
		if (mBitmap != null && !mBitmap.isRecycled()) {  
            mBitmap.recycle();  
            mBitmap = null;  
        }  
        mContext = null;  
        System.gc();  
	}

	@Override  
    protected void onDraw(Canvas canvas) {  
        super.onDraw(canvas);  
        DisplayMetrics mMetrics = getResources().getDisplayMetrics();  
        BitmapFactory.Options options = new BitmapFactory.Options();  
        // RGB_565 uses 2 bytes per pixel with no alpha, half of ARGB_8888, so a 1080x1920 image
        // takes about 4 MB instead of 8 MB.
        options.inPreferredConfig = Bitmap.Config.RGB_565;   
        options.inPurgeable = true;  
        options.inInputShareable = true;  
        InputStream is = mContext.getResources().openRawResource(mPicture);  
        mBitmap = BitmapFactory.decodeStream(is, null, options);  
        FileUtil.close(is);
        // The target is the full display size, not the view size, so the image is stretched to,
        // for example, 1080x1920 whatever its own aspect ratio.
        RectF rect = new RectF(0, 0, mMetrics.widthPixels, mMetrics.heightPixels);  
        // A null source rectangle draws the whole bitmap.
        canvas.drawBitmap(mBitmap, null, rect, null);  
    } 
}
