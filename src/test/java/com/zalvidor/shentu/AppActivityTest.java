/*
 * Drives the game activity under Robolectric after copying the native game library into the
 * launcher's writable so folder. It checks how calls on PlatformSDK reach the login framework,
 * device services and the game's natives. Most tests go through start, which keeps the built
 * activity in a field. The static startGame returns the controller so callers can drive lifecycle
 * steps. System.out is swapped for an in-memory stream before each test and restored after,
 * because the game's native callbacks are seen only as printed lines such as "[game] onLogout".
 * Login tests use the inherited helpers and the server object from LoginTestBase.
 */
package com.zalvidor.shentu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.melsara.sdk.LoginTestBase;
import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.floatwindow.FloatWindowManager;
import com.melsara.sdk.ui.LoginActivity;
import com.melsara.sdk.ui.TrumpetActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.AppInfo;
import com.zalvidor.shentu.db.SharedPreference;
import com.zalvidor.shentu.db.SoInfo;
import com.zalvidor.shentu.ui.activity.AppActivity;
import com.zalvidor.shentu.ui.activity.MainActivity;
import com.zalvidor.shentu.ui.dialog.CustomAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Base64;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * The game activity with the game stand-in library (built into java.library.path) put where the
 * launcher downloads it. A native library loads in one class loader per JVM, so every test that
 * starts AppActivity stays in this class, under this one Robolectric configuration. The SDK's server
 * stand-in runs for each test (LoginTestBase).
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest extends LoginTestBase {
	/**
	 * Collects everything printed during a test; native callbacks are asserted by substring search
	 * on it, and it is never cleared within a test, so earlier lines still match later asserts.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * The real System.out saved by captureOut, so restoreOut can put it back and echo the captured
	 * text to it.
	 */
	private PrintStream stdout;
	private AppActivity activity;

	@Before
	public void captureOut() {
		stdout = System.out;
		// Autoflush is true so each println lands in out at once, before an assert reads it.
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void restoreOut() {
		System.setOut(stdout);
		// Replays the captured output on the real stream so it still appears in the test log.
		stdout.print(out);
	}

	private ActivityController<AppActivity> start() throws Exception {
		ActivityController<AppActivity> controller = startGame();
		// Kept so tests can assert on the activity without going through the controller.
		activity = controller.get();
		return controller;
	}

	/** Puts the game stand-in library where the launcher downloads it and starts the game activity. */
	public static ActivityController<AppActivity> startGame() throws Exception {
		// The writable path plus so/armeabi-v7a is where the launcher puts its downloaded library;
		// the crash user data asserted in the first test repeats this same path.
		File so = new File(MainApplication.getInstance().getWritablePath() + "/so/armeabi-v7a/libcocos2dcpp.so");
		// The result of mkdirs is ignored because the folder may already exist from an earlier
		// test in this JVM.
		so.getParentFile().mkdirs();
		// REPLACE_EXISTING lets each test overwrite the copy left by an earlier one instead of
		// failing.
		Files.copy(Paths.get(System.getProperty("java.library.path"), "libcocos2dcpp.so"), so.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// setup runs create, start, postCreate, resume and visible, so the library is loaded
		// before the caller asserts.
		return Robolectric.buildActivity(AppActivity.class).setup();
	}

	// the game library runs: role data reach the login framework, pay stays unpaid, logout reaches
	// the game's natives through the channel; with no channel exit screen the game's exit closes the app
	@Test
	public void startLoadsGameLibraryAndJoinsLoginFramework() throws Exception {
		start();
		// Cocos2dxActivity keeps a static context, and it must be this activity for the natives to
		// call back into it.
		assertEquals(activity, Cocos2dxActivity.getContext());
		assertEquals("so exist " + MainApplication.getInstance().getWritablePath() + "/so/armeabi-v7a/libcocos2dcpp.so",
				CrashReport.getUserData(activity, "soPath"));
		// The five role values pass through to the channel helper's roleData in argument order,
		// joined here with spaces.
		PlatformSDK.yijieSetRoleData("r1", "勇者", 12, "s1", "一区");
		assertEquals("r1 勇者 12 s1 一区", String.join(" ", SFOnlineHelper.roleData));
		PlatformSDK.yijieSetData("enterServer", "r1", "勇者", 12, "s1", "一区", "100", "0", "", "t1", "t2");
		// The stored entry is a JSON string keyed by event name; neither the vip value "1" nor the
		// party name asserted below is among the arguments passed, so the activity fills them in.
		assertEquals("1", new JSONObject(SFOnlineHelper.data.get("enterServer")).getString("vip"));
		assertEquals("无帮派", new JSONObject(SFOnlineHelper.data.get("enterServer")).getString("partyName"));
		PlatformSDK.yijiePay("gold60", 6, 1, "order42");
		// The last line logged under the cocos2dx tag carries the pay outcome; with no payment
		// made it reads pay failed.
		assertEquals("pay failed", ShadowLog.getLogsForTag("cocos2dx").get(ShadowLog.getLogsForTag("cocos2dx").size() - 1).msg);
		PlatformSDK.yijieLogout();
		assertTrue(out.toString().contains("[game] onLogout"));
		PlatformSDK.yijieExit();
		assertTrue(activity.isFinishing());
	}

	// the game's login opens the SDK's login through the channel; a sub-account's login reaches the
	// game's natives (user, token = login time) and shows the float icon, which the lifecycle hides
	// and shows; destroying the game reports the logout
	@Test
	public void loginThroughTheChannelReachesTheGame() throws Exception {
		ActivityController<AppActivity> controller = start();
		register("hero01", "secret1");
		LoginActivity login = yijieLogin("hero01", "secret1");
		TrumpetActivity trumpet = Robolectric.buildActivity(TrumpetActivity.class, awaitStarted(TrumpetActivity.class)).setup().get();
		// Runs the service the login flow started; this has to happen before the login screen is
		// checked as finishing.
		runStartedService();
		assertTrue(login.isFinishing());
		pickNewSubAccount(trumpet, "大号");

		// The expected appuserid is the SDK user info's timeStramp string, URL-safe Base64 without
		// padding; for example the bytes of 1700000000 encode to MTcwMDAwMDAwMA.
		String token = Base64.getUrlEncoder().withoutPadding().encodeToString(WancmsSDKAppService.userInfo.timeStramp.getBytes());
		// The line is matched only up to extension=, so whatever follows it is not checked.
		assertTrue(out.toString().contains("[game] onYijieLogin type=true userid=com.zalvidor.shentu token=sy5535 username=hero01_1 appuserid="
				+ token + " extension="));
		assertTrue(FloatWindowManager.isFloatShowing());
		controller.pause();
		assertFalse(FloatWindowManager.isFloatShowing());
		controller.resume();
		assertTrue(FloatWindowManager.isFloatShowing());
		controller.pause().stop().destroy();
		assertFalse(FloatWindowManager.isFloatShowing());
		// The logout report reaches the server later, so this polls until the count is exactly
		// one.
		await(() -> server.logoutReports.size() == 1);
	}

	@Test
	public void failedLoginReachesTheGame() throws Exception {
		start();
		register("hero02", "secret2");
		// A wrong password; the natives get empty fields, extension 0 and the server's message.
		yijieLogin("hero02", "wrong22");
		// Awaited rather than asserted because the failure arrives only after the server
		// round-trip.
		await(() -> out.toString().contains("[game] onYijieLogin type=false userid= token= username= appuserid= extension=0 账号或密码错误"));
	}

	/** The game's login call, then the account on the SDK's login screen. */
	private LoginActivity yijieLogin(String username, String password) throws Exception {
		// This only asks the channel to open login; the LoginActivity intent is then caught with
		// awaitStarted and built by hand, since Robolectric does not launch started activities by
		// itself.
		PlatformSDK.yijieLogin();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, awaitStarted(LoginActivity.class)).setup().get();
		// Typing waits until the ll_login panel shows.
		await(() -> shown(login, "ll_login"));
		type(login, "et_username", username);
		type(login, "et_pwd", password);
		click(login, "btn_login");
		return login;
	}

	@Test
	public void batteryChangeReachesGame() throws Exception {
		start();
		// Level 30 of scale 60 gives 30 * 100 / 60 = 50 percent, the value asserted below;
		// discharging status makes batteryIsCharging false.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30)
				.putExtra(BatteryManager.EXTRA_SCALE, 60)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
		// The broadcast is delivered through the main looper, so queued work is idled before
		// reading.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(50, PlatformSDK.getBatteryLevel());
		assertFalse(PlatformSDK.batteryIsCharging());
	}

	// back closes the game; the login framework then has its exit say
	@Test
	public void backExits() throws Exception {
		ActivityController<AppActivity> controller = start();
		// The activity goes through a full stop and restart first, so back is tested on an
		// activity that has come back from stop.
		controller.pause().stop().restart().resume();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// Destroy completes the lifecycle after finishing so onDestroy also runs.
		controller.pause().stop().destroy();
	}

	// a result with no extras is not paid
	@Test
	public void resultWithoutExtrasShowsUnpaid() throws Exception {
		start();
		Intent request = new Intent(Intent.ACTION_VIEW);
		activity.startActivityForResult(request, 1);
		// receiveResult feeds onActivityResult with RESULT_OK and an empty intent; even with an OK
		// code, a result without extras counts as unpaid.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clipboard() throws Exception {
		start();
		PlatformSDK.setPasteboardText("邀请码 42");
		assertEquals("邀请码 42", PlatformSDK.getClipboardText());
	}

	@Test
	public void wifiAndSignalLevel() throws Exception {
		start();
		// With no network set, wifi reads as off and the signal level as 5.
		assertFalse(PlatformSDK.isWifiConnected());
		assertEquals(5, PlatformSDK.getNetSignalLevel());
		// The active network is set to a connected wifi one, and the wifi manager gets connection
		// info, before the checks below.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setBSSID("00:11:22:33:44:55");
		// The signal percent set here is what yields level 2 below.
		ShadowWifiManager.setSignalLevelInPercent(0.4f);
		shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		assertTrue(PlatformSDK.isWifiConnected());
		assertEquals(2, PlatformSDK.getNetSignalLevel());
	}

	// IMEI, else ANDROID_ID (also when the IMEI may not be read)
	@Test
	public void uuid() throws Exception {
		start();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		// With no device id set, getUUID falls back to ANDROID_ID.
		assertEquals("a1b2c3d4e5f60718", PlatformSDK.getUUID());
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setDeviceId("861234567890123");
		// Without the phone-state permission the device id is not read, so ANDROID_ID is returned
		// even though one is set.
		phone.setReadPhoneStatePermission(false);
		assertEquals("a1b2c3d4e5f60718", PlatformSDK.getUUID());
		phone.setReadPhoneStatePermission(true);
		assertEquals("861234567890123", PlatformSDK.getUUID());
	}

	@Test
	public void deviceType() throws Exception {
		start();
		ShadowBuild.setManufacturer("Xiaomi");
		ShadowBuild.setModel("MI 8");
		BluetoothAdapter.getDefaultAdapter().setName("小米手机");
		// Manufacturer, Bluetooth name and model are joined by colons.
		assertEquals("Xiaomi:小米手机:MI 8", PlatformSDK.getDeviceType());
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		// Without Bluetooth support the middle part is empty, but both colons remain.
		assertEquals("Xiaomi::MI 8", PlatformSDK.getDeviceType());
	}

	// read from sysfs: eth0, else wlan0
	@Test
	public void macAddress() throws Exception {
		start();
		// The expected value is computed from the host's own sysfs, so the test holds whether or
		// not those files exist; with neither present it expects the empty string.
		assertEquals(sysfs("eth0", sysfs("wlan0", "")), PlatformSDK.getMacAddress());
	}

	private static String sysfs(String net, String otherwise) throws Exception {
		File file = new File("/sys/class/net/" + net + "/address");
		// The whole file is read and trimmed, dropping its trailing newline.
		return file.exists() ? new String(Files.readAllBytes(file.toPath())).trim() : otherwise;
	}

	// a copy in <external>/<app name>/<millis>.jpg, and a media scan for it
	@Test
	public void saveImageToSystemMedia() throws Exception {
		start();
		// The client version is set first so AppInfo holds the app name used as the external
		// folder name.
		AppInfo.getInstance().setClientVersion(activity);
		File image = new File(activity.getCacheDir(), "shot.png");
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });
		assertTrue(PlatformSDK.saveImageToSystemMedia(image.getPath()));
		// Exactly one file is expected in the app-name folder, named by millis with a .jpg suffix
		// even though the source is a png.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "神途").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg"));
		// The first broadcast on the application is the media scan for the saved copy.
		Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved[0]), scan.getData());
		// A source file that does not exist makes the call return false.
		assertFalse(PlatformSDK.saveImageToSystemMedia(new File(activity.getCacheDir(), "none.png").getPath()));
	}

	// no app answers the link without QQ
	@Test
	public void joinQQGroup() throws Exception {
		start();
		assertTrue(PlatformSDK.joinQQGroup("qKey42"));
		String link = shadowOf(activity).getNextStartedActivity().getDataString();
		assertTrue(link.startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
		// The key ends the link URL-encoded, so k=qKey42 becomes k%3DqKey42.
		assertTrue(link.endsWith("k%3DqKey42"));
		// With checkActivities(true), a start that no activity resolves fails, so the same call
		// now returns false.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertFalse(PlatformSDK.joinQQGroup("qKey42"));
	}

	// FINISH without the downloaded library: its version is reset and the retry alert shows
	@Test
	public void soMissingAtFinishShowsRetry() {
		// Deletes the library copied by earlier tests so FINISH finds none.
		new File(SoInfo.getInstance().getSoPath()).delete();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GlobalStatus.sEnterGame = true;
		main.enterToGameActivity();
		CustomAlertDialog alert = (CustomAlertDialog) ShadowDialog.getLatestDialog();
		// The code in the message is the ordinal of SO_NOT_EXIST, so reordering ErrorCode changes
		// the expected text.
		assertEquals("文件更新失败， 错误码：" + Constants.ErrorCode.SO_NOT_EXIST.ordinal(),
				((TextView) alert.findViewById(R.id.TextContent)).getText().toString());
		assertEquals("重试", ((TextView) alert.findViewById(R.id.BtnOk)).getText().toString());
		// The saved library version is reset to "0".
		assertEquals("0", SharedPreference.getInstance().getSoVersion(main));
		// No activity is started, so the game is not entered.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
