/*
 * Static methods for device data, clipboard access and saving images to the media library, plus
 * calls forwarded to a login and payment delegate, with native methods declared for results. init
 * must run first, since most methods read the stored activity and it is null until then. Battery
 * state is only cached: the setters store values and the getters return the last ones, or 0 and
 * false before any set. Clipboard writes move to the UI thread, while reads run on the caller's
 * thread.
 */
package com.zalvidor.shentu;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zalvidor.shentu.db.AppInfo;
import com.zalvidor.shentu.sdk.YijieDelegate;
import com.zalvidor.shentu.util.FileUtil;
import com.zalvidor.shentu.util.NetUtil;
import com.zalvidor.shentu.util.Tools;

import java.io.File;
import java.io.FileInputStream;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PlatformSDK {
    /**
     * Assigned only in init; every method that dereferences it depends on init having run.
     */
    private static Cocos2dxActivity cocosActivity;
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static int batteryLevel = 0;
    private static boolean batteryCharging = false;

    public static boolean batteryIsCharging() {
        return batteryCharging;
    }

    public static int getBatteryLevel() {
        return batteryLevel;
    }

    public static String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) cocosActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns the first item's text only when a primary clip exists and is described as
        // text/plain; otherwise the result is the empty string.
        return clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType("text/plain") ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : "";
    }

    public static String getDeviceType() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String name = adapter == null ? "" : adapter.getName();
        // Joins manufacturer, Bluetooth name and model with colons; with no adapter the middle is
        // empty, so manufacturer M and model X give "M::X".
        String ret = Build.MANUFACTURER + ":" + name + ":" + Build.MODEL;
        Tools.log("device type = " + ret);
        return ret;
    }

    public static String getMacAddress() {
        String macSerial = null;
        String path = "/sys/class/net/eth0/address";
        // Reads the eth0 file once into an 8 KB buffer; wlan0 is tried only when opening or
        // reading eth0 throws.
        try {
            FileInputStream fis = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int byteCount = fis.read(buffer);
            if (byteCount > 0) {
                macSerial = new String(buffer, 0, byteCount, "utf-8");
            }

            // An eth0 file that reads no bytes returns the empty string at once, without trying
            // wlan0.
            if (macSerial == null) {
                fis.close();
                return "";
            } else {
                fis.close();
            }
        } catch (Exception e) {
            path = "/sys/class/net/wlan0/address";
            try {
                FileInputStream fis = new FileInputStream(path);
                byte[] buffer = new byte[8192];
                int byteCount = fis.read(buffer);
                if (byteCount > 0) {
                    macSerial = new String(buffer, 0, byteCount, "utf-8");
                }
                fis.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Trimming removes surrounding whitespace, such as a line break read from the file.
        return macSerial == null ? "" : macSerial.trim();
    }

    public static int getNetSignalLevel() {
        // Starts at 5, the top of the 0 to 5 range that calculateSignalLevel gives for 6 levels,
        // so non-Wi-Fi connections and Wi-Fi without a BSSID report full strength.
        int level = 5;
        if (isWifiConnected()) {
            WifiManager wifiManager =(WifiManager) cocosActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo.getBSSID() != null) {
                level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 6);
            }
        }
        return level;
    }

    public static String getUUID() {
        Context context = Cocos2dxActivity.getContext();
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice = null;
        try {
            // Uses the static Cocos2dx context, while the fallback below uses the stored activity.
            tmDevice = tm.getDeviceId();
        } catch (SecurityException e) {
            // Without the right to read it, there is no device id.
        }
        String uuid = tmDevice;
        if (tmDevice == null) {
            try {
                uuid = Settings.Secure.getString(PlatformSDK.cocosActivity.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // When ANDROID_ID equals this fixed value, uuid is set back to tmDevice, which is
                // null on this path, so the method returns null.
                if ("9774d56d682e549c".equals(uuid)) {
                    uuid = tmDevice;
                }
            }catch (Exception e) {
                // Only a failure while reading ANDROID_ID yields "unknown"; a missing device id
                // with a readable ANDROID_ID returns the ANDROID_ID.
                return "unknown";
            }
        }
        return uuid;
    }

    public static boolean hasPayPlatform(int payType) {
        // Ignores payType and reports every payment type as available.
        return true;
    }

    public static void init(Activity activity) {
        cocosActivity = (Cocos2dxActivity) activity;
    }

    public static boolean isWifiConnected() {
        return NetUtil.getNetType(cocosActivity.getBaseContext()) == 1;
    }

    public static boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended unencoded to the end of a fixed deep-link URI.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                + key));
        boolean joined = false;
        try {
            // True once startActivity accepts the intent; any exception, such as no activity
            // handling the scheme, gives false.
            cocosActivity.startActivity(intent);
            joined = true;
        }catch (Exception e) {
            joined = false;
        }
        return joined;
    }

    /**
     * Declared native, so the bodies come from a loaded native library; calling one before it is
     * loaded throws UnsatisfiedLinkError.
     */
    public static native void onExit();

    public static native void onLogout();

    public static native void onPayResult(int result, String orderID);

    public static native void onYijieLogin( boolean type, String userid,  String token, String username,  String appuserid,  String extension);

    public static boolean saveImageToSystemMedia(String filePath) {
        try {
            boolean result = false;
            if (new File(filePath).exists()) {
                // The copy goes into a folder named after the app under external storage, with the
                // current millisecond time as the file name.
                File dir = new File(Environment.getExternalStorageDirectory() + "/" + AppInfo.getInstance().getAppName() + "/");
                String picName = String.valueOf(System.currentTimeMillis());
                String newPath = dir + "/" + picName + ".jpg";
                FileUtil.saveFile(filePath, newPath);

                File file = new File(newPath);
                // Success is judged only by whether the copy exists afterwards.
                if (file.exists()) {
                    // 首先把当前保存的文件添加到媒体库
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                    cocosActivity.sendBroadcast(intent);
                    result = true;
                }
            }
            return result;
        } catch (Exception e) {
            Tools.printExceptionInfo(e);
            return false;
        }
    }

    public static void setBatteryIsCharging(boolean charging) {
        batteryCharging = charging;
    }

    public static void setBatteryLevel(int level) {
        batteryLevel = level;
    }

    public static void setPasteboardText(final String text) {
        // The clipboard is set later on the UI thread, so this returns before the text is in
        // place, and an immediate getClipboardText may still see the old text.
        cocosActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ClipboardManager) cocosActivity.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("Label", text));
            }
        });
    }

    public static void yijieExit() {
        // Each delegate method passes the stored activity and its arguments unchanged to the
        // single YijieDelegate instance.
        YijieDelegate.getInstance().exit(cocosActivity);
    }

    public static void yijieLogin() {
        YijieDelegate.getInstance().doLogin(cocosActivity);
    }

    public static void yijieLogout() {
        YijieDelegate.getInstance().doLogOut(cocosActivity);
    }

    public static void yijiePay(String orderID, int gold, int real, String extension) {
        YijieDelegate.getInstance().pay(cocosActivity, orderID, gold, real, extension);
    }

    public static void yijieSetData(String type, String roleid, String rolename, int rolegrade, String serverid, String servername, String viplevel, String partyname, String balance, String ext1, String ext2) {
        YijieDelegate.getInstance().setData(cocosActivity, type, roleid, rolename, rolegrade, serverid, servername, viplevel, partyname, balance, ext1, ext2);
    }

    public static void yijieSetRoleData(String roleid, String rolename, int rolegrade, String serverid, String servername) {
        YijieDelegate.getInstance().setRoleData(cocosActivity, roleid, rolename, rolegrade, serverid, servername);
    }
}
