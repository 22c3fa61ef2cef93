/*
 * Gathers static helpers for the app: converting between half-width and full-width characters,
 * normalising punctuation and whitespace in text, scale factors from screen size, reading the
 * package version, a time-based MD5 signature, size formatting, logging, and recycling view
 * background bitmaps. The methods stand alone, except that the exception printers and
 * recycleBitmap write through log, and getSign builds on getUnixTime.
 */
package com.zalvidor.shentu.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class Tools 
{
	/**
	 * Each character below 127 is moved into the full-width block by adding 65248, and a space
	 * becomes the ideographic space, so 'A' (65) becomes U+FF21. Input must not be null, because
	 * toCharArray is called on it directly.
	 */
	public static String DBCToSBC(String input) 
	{
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) 
		{
			if (c[i] == ' ') 
			{
				c[i] = '\u3000';
			} 
			else if (c[i] < '\177') 
			{
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	/**
	 * Reverses DBCToSBC only for U+FF01 to U+FF5E and the ideographic space, and leaves every
	 * other character as it is: U+FF21 minus 65248 gives 65, 'A'. Null or empty input yields an
	 * empty string.
	 */
	public static String SBCToDBC(String input) 
	{
		if (input == null || "".equals(input)) 
		{
			return "";
		}
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) 
		{
			if (c[i] == '\u3000') 
			{
				c[i] = ' ';
			} 
			else if (c[i] > '\uFF00' && c[i] < '\uFF5F') 
			{
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/**
	 * Maps full-width brackets and punctuation to their ASCII forms, deletes the corner brackets
	 * matched by regEx, then trims, so "【a】！ " becomes "[a]!".
	 */
	public static String StringFilter(String str) throws PatternSyntaxException 
	{
		String regEx = "[『』]"; 
		// replaceAll takes regex patterns, but none of these characters is a regex metacharacter,
		// so each one is replaced literally.
		str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!").replaceAll("（", "(").replaceAll("）", ")")
			.replaceAll("：", ":").replaceAll("，", ",").replaceAll("。", ".").replaceAll("？", "?").replaceAll("；", ";").replaceAll("，", ",").replaceAll("！", "!");
		Pattern p = Pattern.compile(regEx);   
		Matcher m = p.matcher(str);   
		return m.replaceAll("").trim();   
	}
	 
	/**
	 * Ratio of the display height to 1080 pixels, so a height of 2160 gives 2.0; getScaleWidth
	 * does the same against 1794.
	 */
	public static float getScaleHeight(Context context) 
	{
		return context.getResources().getDisplayMetrics().heightPixels / 1080.0f;
	}
	
	public static float getScaleWidth(Context context) 
	{
		return context.getResources().getDisplayMetrics().widthPixels/ 1794.0f;
	}
	
	public static int getVersionCode(Activity activity)
	 {
	        // Stays 0 if the package lookup throws; getVersionName returns an empty string in that
	        // case.
	        int versionCode = 0;
	        try {
	            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
	            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return versionCode;
	 }
	 
	public static String getVersionName(Activity activity)
	 {
        String versionName = "";
        try {
          //获取软件版本名称，对应AndroidManifest.xml下android:versionName
           versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
           e.printStackTrace();
        }
        return versionName;
	}

	/**
	 * Two regex passes remove every newline, tab and space, so "a b", a tab, "c" and a newline
	 * give "abc".
	 */
	public static String trimString(String src)
	{
		String dest = "";
		Pattern p = Pattern.compile("\n|\t");
		Matcher m = p.matcher(src);
		dest = m.replaceAll("");
		p = Pattern.compile(" ");
		m = p.matcher(dest);
		dest = m.replaceAll("");
		return dest;
	}
	
	private static final String PRIVATE_KEY = "YOUR_SIGN_KEY";
	/**
	 * Builds an uppercased MD5 of the current Unix seconds with PRIVATE_KEY appended, so a call at
	 * second 100 hashes "100" followed by the key.
	 */
	public static String getSign()
	{
		// The time is read again here, so it changes every second.
		return MD5Util.getStrMD5(getUnixTime() + PRIVATE_KEY).toUpperCase();
	}
	
	public static String getUnixTime()
	{
		// Integer division truncates the millisecond clock to whole seconds.
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
	
	public static void printExceptionInfo(Exception e)
	{
        // The full stack trace is captured in a string and passed to log; the Throwable overload
        // below does the same for errors as well.
        StringWriter tReturnMessage = new StringWriter();
        PrintWriter tPrintWriter = new PrintWriter(tReturnMessage);
        e.printStackTrace(tPrintWriter);
        log(tReturnMessage.toString());
	}
	
	public static void printExceptionInfo(Throwable e)
	{
        StringWriter tReturnMessage = new StringWriter();
        PrintWriter tPrintWriter = new PrintWriter(tReturnMessage);
        e.printStackTrace(tPrintWriter);
        log(tReturnMessage.toString());
	}
	
	public static String convertKBToMB(long kb)
	{
		// Two decimals; the decimal separator follows the default locale.
		return String.format("%.2f", (double)kb / 1024);
	}
	
	public static String convertByteToKB(int length)
	{
		// Appends a K suffix, so 1536 bytes gives "1.50K" in a locale that uses a dot.
		return String.format("%.2f", (double)length / 1024) + "K";
	}
	
	public static String convertByteToMB(long length)
	{
		// Divides by 1024 twice, so 1048576 bytes gives "1.00".
		return String.format("%.2f", (double)length / 1024 / 1024);
	}
	
	public static void log(String strLog)
	{
		// Every message goes to logcat at verbose level under the tag cocos2dx.
		Log.v("cocos2dx", strLog);
	}
	
	/**
	 * A bitmap is recycled only when the background is a BitmapDrawable; any other drawable has
	 * its callback cleared instead. A null view or an already recycled bitmap is skipped.
	 */
	public static void recycleBitmap(View vg, String tag) 
	{
		if (vg != null) 
		{
			Bitmap bmp = null;
			if (vg.getBackground() != null)
			{
				try
				{
					bmp = ((BitmapDrawable) vg.getBackground()).getBitmap();
				}
				catch (ClassCastException e)
				{
					vg.getBackground().setCallback(null);
				}
			}
			if (bmp != null && !bmp.isRecycled()) 
			{
				bmp.recycle();
				log("释放 图片 = " + tag);
			}
		}
	}
}
