/*
 * Static helpers that read device, screen, package and install-source details for the SDK.
 * buildDeviceMsg fills a DeviceMsg, taking the user agent from getUserAgent and choosing
 * identifier and carrier fields by keyType. loadMetaData copies manifest meta-data into static
 * fields of WancmsSDKAppService and ApiUrls, and a channel that getChannel finds inside the
 * installed package overrides the manifest agent. The remaining methods query the PackageManager
 * or the default display to check installed apps, launch one, or classify the screen size.
 */
package com.melsara.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.DeviceMsg;

import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SystemUtil {
	
	public SystemUtil() {
	}

	 /**
	  * keyType 1 and 4 read the same telephony data, 2 uses ANDROID_ID and also saves it under
	  * "imei" in PreferenceStore, and 3 sends "0" with a refusal label; any other value leaves
	  * imeil, ProvidersName and userip at DeviceMsg defaults. getUserAgent creates a WebView, and
	  * WebView creation generally has to happen on the main thread.
	  */
	 public static DeviceMsg buildDeviceMsg(Context cont, int keyType) {
	        TelephonyManager telephonyManager = (TelephonyManager) cont.getSystemService(Context.TELEPHONY_SERVICE);
	        DeviceMsg msg = new DeviceMsg();
	        msg.deviceinfo = "android" + android.os.Build.VERSION.RELEASE;
	        msg.devicename = android.os.Build.MODEL;
	        msg.userua = getUserAgent(cont);
	        msg.net_type = NetTypeUtil.getNetType(cont);

	        DisplayMetrics dm = new DisplayMetrics();
	        ((WindowManager) cont.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
	        // Vertical dpi comes first, then horizontal, e.g. ydpi 420.0 and xdpi 400.0 give
	        // "420.0*400.0".
	        msg.dpi = dm.ydpi + "*" + dm.xdpi;

	        switch (keyType) {
	            case 1:
	                msg.imeil = telephonyManager.getDeviceId();
	                String IMSI = telephonyManager.getSubscriberId();
	                // The IMSI prefix selects a carrier label; an IMSI with none of the four
	                // listed prefixes leaves ProvidersName unset.
	                if (IMSI == null || IMSI.equals("")) {
	                    msg.ProvidersName = "设备无sim卡";
	                } else if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
	                    msg.ProvidersName = "中国移动";
	                } else if (IMSI.startsWith("46001")) {
	                    msg.ProvidersName = "中国联通";
	                } else if (IMSI.startsWith("46003")) {
	                    msg.ProvidersName = "中国电信";
	                }
	                // userip receives the telephony network type code, not an address.
	                msg.userip = telephonyManager.getNetworkType();
	                break;
	            case 2:
	                msg.imeil = Settings.System.getString(cont.getContentResolver(), Settings.System.ANDROID_ID);
	                // Substituting "0" keeps both the stored preference and the report from
	                // holding null.
	                if (msg.imeil==null) {
	                	msg.imeil = "0";
	                }
	                /**
	                 * 保存设备标识
	                 */
	                PreferenceStore.getInstance(cont).put("imei", msg.imeil);
	                msg.ProvidersName = "用户拒绝提供运营商信息";
	                msg.userip = 0;
	                break;
	            case 3:
	                msg.imeil = "0";
	                msg.ProvidersName = "用户拒绝提供运营商信息";
	                msg.userip = 0;
	                break;
	            case 4:
	                // Identical to case 1.
	                msg.imeil = telephonyManager.getDeviceId();
	                String IMSI2 = telephonyManager.getSubscriberId();
	                if (IMSI2 == null || IMSI2.equals("")) {
	                    msg.ProvidersName = "设备无sim卡";
	                } else if (IMSI2.startsWith("46000") || IMSI2.startsWith("46002")) {
	                    msg.ProvidersName = "中国移动";
	                } else if (IMSI2.startsWith("46001")) {
	                    msg.ProvidersName = "中国联通";
	                } else if (IMSI2.startsWith("46003")) {
	                    msg.ProvidersName = "中国电信";
	                }
	                msg.userip = telephonyManager.getNetworkType();
	                break;
	        }
	        return msg;
	    }
	 
		//获取移动设备的ua
		public static String getUserAgent(Context context){
			// A zero-size WebView exists only to read the default user-agent string and is
			// destroyed right after to release its resources.
			WebView webView = new WebView(context);
			webView.layout(0, 0, 0, 0);
			WebSettings settings = webView.getSettings();
			String ua = settings.getUserAgentString();
			webView.destroy();
			return ua;
		}
		/**
		 * 判断一个app是否存在
		 * @param context
		 * @param packageName
		 * @return
		 */
		public static boolean isAppInstalled(Context context, String packageName) {
			PackageManager pm = context.getPackageManager();
			boolean installed = false;
			// Absence is signalled by NameNotFoundException; the package name must match exactly.
			try {
				pm.getApplicationInfo(packageName,
						PackageManager.GET_META_DATA);
				installed = true;
			} catch (PackageManager.NameNotFoundException e) {
				installed = false;
			}
			return installed;
		}
		
		/**
		 * 获取游戏配置初始化信息
		 * @param context
		 */
		public static void loadMetaData(Context context) {
				PackageManager packageManager = context.getPackageManager();
				  try {
					  // The channel is read first so that, once the meta-data values are assigned,
					  // it can override WANCMS_AGENT.
					  String channel=getChannel(context);
					  ApplicationInfo app = packageManager.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
					    Bundle metaData = app.metaData;
					    if (metaData != null) {
					    	// Bundle.getInt returns 0 for a missing or non-int key, so appId or
					    	// gameId becomes "0" in that case.
					    	WancmsSDKAppService.appId =""+ metaData.getInt("WANCMS_APPID");
					    	WancmsSDKAppService.gameId = ""+metaData.getInt("WANCMS_GAMEID");
					    	WancmsSDKAppService.agent = metaData.getString("WANCMS_AGENT");//渠道标识
					    	
					    	int wancmsDebug = metaData.getInt("WANCMS_DEBUG");//是否是debug模式
					    	// Debug mode is on only when WANCMS_DEBUG is exactly 1.
					    	ApiUrls.debug = wancmsDebug == 1;
					    	ApiUrls.appId = metaData.getString("WX_APP_ID");
					    	ApiUrls.appSecret = metaData.getString("WX_APP_SECRET");
					    	
					    	// A non-empty channel from the package entry name wins over the
					    	// manifest agent; with null metaData nothing here is assigned.
					    	if (channel!=null && !"".equals(channel)) {
					    		WancmsSDKAppService.agent = channel;
							}
					    }
					  } catch (NameNotFoundException e) {
						  e.printStackTrace();
					  }
				}
		public static boolean hasPackage(Context con,String pack)
		{
			boolean flag = false;
			PackageManager pm = con.getPackageManager();
			// Scans every installed package and compares names ignoring case, unlike the exact
			// lookup in isAppInstalled.
			List<PackageInfo> packs = pm.getInstalledPackages(0);
			if (packs != null) {
				for (int i = 0; i < packs.size(); i++) {
					if (packs.get(i).packageName
							.equalsIgnoreCase(pack)) {
						flag = true;
						break;
					}
				}
			}
			return flag;
		}
		/**
		 * 获取渠道信息
		 * @param context
		 * @return
		 */
		public static String getChannel(Context context) {  
			ApplicationInfo appinfo = context.getApplicationInfo();
			String sourceDir = appinfo.sourceDir;
			String ret = "";
			ZipFile zipfile = null;
			try {
				// Opens the installed APK as a zip and takes the first entry whose name starts
				// with META-INF/gamechannel.
				zipfile = new ZipFile(sourceDir);
				Enumeration<?> entries = zipfile.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = ((ZipEntry) entries.nextElement());
					String entryName = entry.getName();
					if (entryName.startsWith("META-INF/gamechannel")) {
						ret = entryName;
						break;
					}
				}
			 	} catch (IOException e) {
			 		e.printStackTrace();
			 	} finally {
			 		if (zipfile != null) {
			 			try {
			 				// Closing in finally releases the file even if the scan throws.
			 				zipfile.close();
			 			} catch (IOException e) {
			 				e.printStackTrace();
			 			}
			 		}
			 	}
			// The channel is the text after the first underscore: "META-INF/gamechannel_abc" or
			// "META-INF/gamechannel_abc_x" both give "abc". No match, a read error, or a name with
			// no underscore leaves one piece, so "" is returned.
			String[] split = ret.split("_");
			if (split != null && split.length >= 2) {
				return split[1];
			}else {
				return "";
			}
		}

		public static void launchApp(Context context, String packageName) {
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			// Does nothing when the package has no launch intent, e.g. it is not installed.
			if (launchIntent != null) {
				context.startActivity(launchIntent);
			}
		}

		public static boolean hasSpecialLauncher(Context cont){
			boolean flag = false;
			PackageManager pm = cont.getPackageManager();
			List<PackageInfo> packs = pm.getInstalledPackages(0);
			if (packs != null) {
				for (int i = 0; i < packs.size(); i++) {
					String packageName = packs.get(i).packageName;
					// True as soon as either of two specific launcher package names is found;
					// names must match exactly.
					if (packageName.equals("com.bignox.launcher") || packageName.equals("com.vphone.launcher")) {
						flag = true;
						break;
					}
				}
			}
			return flag;
		}

		public static boolean isAlipayInstalled(Context context) {
			Uri uri = Uri.parse("alipays://platformapi/startApp");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			ComponentName componentName = intent.resolveActivity(context.getPackageManager());
			// True when some activity can handle a VIEW intent for that URI scheme.
			return componentName != null;
		}

		/**
		 * 判断设备是否是平板
		 * @param context
		 * @return
		 */
		public static boolean isTablet(Context context) {
			Display display = ((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			// Diagonal inches from pixels divided by dpi per axis, e.g. 1080/420 ≈ 2.57 and
			// 2340/420 ≈ 5.57 give √(6.61+31.04) ≈ 6.14, which meets the 6.0 threshold.
			double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
			double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
			double screenInches = Math.sqrt(x + y);
			return screenInches >= 6.0;
		}
}
