package com.zalvidor.shentu.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, and the factors from the 1794x1080 design size used for dialog sizes.
 */
public class DeviceUtil {
	/**
	 * Stays 0 until init() runs, and the scale factors are 0 then.
	 */
	public static int sPixelWidth = 0; //0为未知
	private static int sPixelHeight = 0;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		sPixelWidth = dm.widthPixels;
		sPixelHeight = dm.heightPixels;
	}

	public static float getScaleWidth() {
		// E.g. a width of 1920 px gives 1920 / 1794 ≈ 1.07. Both values use the orientation at
		// init() time.
		return sPixelWidth / 1794.0f;
	}

	public static float getScaleHeight() {
		return sPixelHeight / 1080.0f;
	}
}
