package com.zalvidor.shentu;

import static com.melsara.sdk.LoginTestBase.click;
import static com.melsara.sdk.LoginTestBase.pickNewSubAccount;
import static com.melsara.sdk.LoginTestBase.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melsara.sdk.floatwindow.FloatWindowManager;
import com.melsara.sdk.ui.TrumpetActivity;
import com.zalvidor.shentu.ui.activity.LogoActivity;
import com.zalvidor.shentu.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashSet;

import standin.SdkServer;
import standin.UpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * Starts the app under Robolectric from its launcher activity, as Android would: each activity
 * that is started gets created in turn and the main looper's work runs. It brings up the update
 * server stand-in on 127.0.0.1:18080 (serving a copy of stubs/updateserver in the build folder) and
 * the SDK server stand-in on 18090, on Wi-Fi. It prints what each screen shows (activity, list and
 * dialog texts); on the server list it picks a server and taps start, and the update ends in the
 * game activity, where the game logs in through the SDK's screens as a new user (permission
 * requests are allowed; each service the app starts is run). Then one resource file changes on the server and the app starts a second time on
 * the same app data. Pictures of the server list and of the last screen go to target/server-list.png
 * and target/start.png.
 * Not a test: run it with -Dtest=StartApp (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartApp {
	// a start ends once nothing new shows for this long
	private static final long QUIET_MS = 6000;
	/**
	 * Upper bound on one follow(), 120 s, even if the screen keeps changing.
	 */
	private static final long MAX_MS = 120000;

	private String lastScreen = "";
	private ActivityController<? extends Activity> controller;

	@Test
	public void start() throws Exception {
		// The build folder is two levels above the .so; the server data copy and both pictures go
		// there.
		File build = UpdateFlow.SO.getParentFile().getParentFile();
		File data = new File(build, "updateserver");
		UpdateFlow.copyServerData(data);
		UpdateServer update = new UpdateServer(18080, data, UpdateFlow.SO);
		SdkServer sdk = new SdkServer(18090);
		Context app = RuntimeEnvironment.getApplication();
		// The network is set to Wi-Fi before the launcher starts, so its first check already sees
		// it.
		UpdateFlow.network(ConnectivityManager.TYPE_WIFI);
		try {
			System.out.println("=== first start");
			controller = Robolectric.buildActivity(LogoActivity.class).setup();
			follow();
			System.out.println("[StartApp] on the server list: tap 「龙腾新区」, 「龙腾二服」, then start");
			saveScreenshot(controller.get(), new File(build, "server-list.png"));
			// Position 0 in the centre list, then 1 in the bottom grid: the two entries the line
			// above names.
			tap(R.id.ListViewCenter, 0);
			tap(R.id.GridViewBottom, 1);
			startGame(app, true);
			// Kept because follow() replaces controller with each login screen it starts.
			ActivityController<? extends Activity> game = controller;
			System.out.println("[StartApp] the game logs in: PlatformSDK.yijieLogin()");
			PlatformSDK.yijieLogin();
			follow();
			Activity login = controller.get();
			System.out.println("[StartApp] a new user logs in as hero01, not registered yet");
			type(login, "et_username", "hero01");
			type(login, "et_pwd", "secret1");
			click(login, "btn_login");
			follow();
			System.out.println("[StartApp] hero01 registers on the register view");
			click(login, "tv_register");
			click(login, "btn_normalregister");
			type(login, "et_username", "hero01");
			type(login, "et_pwd", "secret1");
			click(login, "btn_game_in");
			follow();
			pickNewSubAccount((TrumpetActivity) controller.get(), "大号");
			follow();
			System.out.println("[StartApp] float icon showing=" + FloatWindowManager.isFloatShowing());
			game.pause().stop().destroy();

			String path = "/res/resource2/Setting/ItemName.ini";
			File file = new File(data, "update/full" + path);
			// The file's entry before the change, as the list holds it: path, size and MD5,
			// comma-separated.
			String line = path + "," + file.length() + "," + MD5Util.getFileMD5(file);
			Files.write(file.toPath(), "[item]\n1=金疮药\n2=回城卷\n3=屠龙刀\n4=裁决之杖\n".getBytes(StandardCharsets.UTF_8));
			String list = UpdateFlow.read(data, "update/md5/full.txt");
			// The entry gets the new size and MD5 so the second start sees the file as changed; if
			// the old line is not found, replace leaves the list unchanged.
			Files.write(new File(data, "update/md5/full.txt").toPath(), list.replace(line, path + "," + file.length() + "," + MD5Util.getFileMD5(file))
					.getBytes(StandardCharsets.UTF_8));
			System.out.println("=== on the server: a new " + path + "; second start (same app data: no .so download, no unzip)");
			// Same application, so the preferences and files from the first start are still there.
			controller = Robolectric.buildActivity(LogoActivity.class).setup();
			follow();
			System.out.println("[StartApp] on the server list: the recent server is chosen; tap start");
			startGame(app, false);
			saveScreenshot(controller.get(), new File(build, "start.png"));
		} finally {
			update.stop();
			sdk.stop();
		}
	}

	private void tap(int listId, int position) {
		// Both lists sit inside layoutSingleServerList2; the click passes no row view and uses the
		// position as the id.
		AdapterView<?> list = controller.get().findViewById(R.id.layoutSingleServerList2).findViewById(listId);
		list.performItemClick(null, position, position);
	}

	/** Taps start on the server list, follows the update into the game activity and prints what it wrote. */
	private void startGame(Context app, boolean printSettings) throws Exception {
		controller.get().findViewById(R.id.layoutSingleServerList2).findViewById(R.id.BtnStartGame).performClick();
		follow();
		printAppData(app);
		// The setting files are printed on the first start only; the empty array skips the loop.
		for (String name : printSettings ? new String[] {"res/GameStartSetting.xml", "res/Setting/ServerList.xml", "RecentLoginServerList.xml"} : new String[0]) {
			String xml = UpdateFlow.read(app.getFilesDir(), name);
			System.out.println(name + ":\n   " + xml.replace("><", ">\n   <"));
		}
		Activity game = controller.get();
		System.out.println("game activity: " + game.getClass().getSimpleName() + (game.isFinishing() ? ", finishing" : ", running"));
		// the game library as the process has it mapped
		for (String line : Files.readAllLines(Paths.get("/proc/self/maps"))) {
			// Prints the first mapping of the library only; nothing is printed if it is not
			// mapped.
			if (line.endsWith("/libcocos2dcpp.so")) {
				System.out.println("   loaded: " + line.substring(line.indexOf('/')));
				break;
			}
		}
	}

	/** Runs the current activity, and each it starts, until nothing new shows. */
	private void follow() throws Exception {
		Activity activity = controller.get();
		printScreen(activity);
		long quietSince = System.currentTimeMillis();
		long end = quietSince + MAX_MS;
		// Ends after QUIET_MS with no change on screen, or MAX_MS after the call; each printed
		// change restarts the quiet time.
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < QUIET_MS) {
			// one main-looper task at a time, so each screen on the way gets printed
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				// An idle looper can still get work posted from background threads; the short
				// sleep gives them time.
				Thread.sleep(20);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			// A started intent with no component is not one of the app's activities.
			if (next != null && next.getComponent() == null) {
				// not an activity of the app: a permission request, which the user allows
				System.out.println("   [" + next + "] " + next.getExtras() + ": allowed");
				// Runtime permission requests carry the permission names; an intent without them
				// is answered as the overlay screen, with overlays allowed and RESULT_OK.
				String[] names = next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
				if (names != null) {
					shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
					// A new int array is all zeros, which is PERMISSION_GRANTED for every name.
					activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, names, new int[names.length]);
				} else {
					ShadowSettings.setCanDrawOverlays(true);
					shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
				}
			} else if (next != null) {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				// setup() in two parts, to print what onCreate shows
				controller = Robolectric.buildActivity(type, next).create();
				activity = controller.get();
				printScreen(activity);
				controller.start().postCreate(null).resume().visible();
			}
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (service != null) {
				// Android runs the service the app starts
				System.out.println("   [service " + service.getComponent().getShortClassName() + "] " + service.getExtras());
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
						.create().startCommand(0, 1);
			}
			if (printScreen(activity)) {
				quietSince = System.currentTimeMillis();
			}
		}
	}

	/** The launcher's preferences and files, with the time each file was written. */
	private static void printAppData(Context app) {
		StringBuilder sb = new StringBuilder("app data:");
		for (String key : new String[] {"so_version", "so_size", "so_md5", "res_unzip", "downres_unzip"}) {
			// A missing key prints as empty after '='.
			sb.append(' ').append(key).append('=').append(app.getSharedPreferences("Cocos2dxPrefsFile", 0).getString(key, ""));
		}
		System.out.println(sb);
		printFiles(app.getFilesDir(), "");
	}

	private static void printFiles(File dir, String path) {
		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				printFiles(file, path + file.getName() + "/");
			} else {
				// %<tL reuses the same time for the milliseconds, e.g. 12:03:04.567.
				System.out.printf("   %s%s %d bytes, written %tT.%<tL%n", path, file.getName(), file.length(), file.lastModified());
			}
		}
	}

	/**
	 * Prints the activity's visible texts and the texts of the dialogs shown so far, when they
	 * changed. A dialog already hidden again is marked so.
	 */
	private boolean printScreen(Activity activity) {
		StringBuilder sb = new StringBuilder("== " + activity.getClass().getSimpleName());
		if (activity.isFinishing()) {
			sb.append(" (finishing)");
		}
		sb.append(texts(activity.getWindow().getDecorView()));
		// The set drops a dialog shown more than once and keeps the order they were shown in.
		for (Dialog dialog : new LinkedHashSet<Dialog>(ShadowDialog.getShownDialogs())) {
			// Only dialogs whose base context is this activity; the cast expects the dialog's
			// context to be a ContextWrapper.
			if (((ContextWrapper) dialog.getContext()).getBaseContext() == activity) {
				sb.append("\n   [").append(dialog.getClass().getSimpleName()).append(dialog.isShowing() ? "]" : ", hidden]")
						.append(texts(dialog.findViewById(android.R.id.content)));
			}
		}
		String screen = sb.toString();
		// An unchanged screen returns false, so follow() keeps counting the quiet time.
		if (screen.equals(lastScreen)) {
			return false;
		}
		lastScreen = screen;
		System.out.println(screen);
		return true;
	}

	private static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// A view that is neither a group nor an android.* class prints only its class name.
		if (!(view instanceof ViewGroup) && !view.getClass().getName().startsWith("android.")) {
			return " | [" + view.getClass().getSimpleName() + "]";
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			// Newlines become spaces so each text stays on one printed line.
			return text.isEmpty() ? "" : " | " + text.replace('\n', ' ');
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof AdapterView) {
			// a list: its adapter's rows, whether laid out yet or not
			AdapterView<?> list = (AdapterView<?>) view;
			sb.append(" | [");
			for (int i = 0; i < list.getCount(); i++) {
				// Each row is built fresh from the adapter with no view to reuse; its " | "
				// separators become spaces so a row reads as one entry.
				sb.append(i == 0 ? "" : ",").append(texts(list.getAdapter().getView(i, null, list)).replace(" | ", " "));
			}
			return sb.append(" ]").toString();
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				sb.append(texts(group.getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/**
	 * The activity's window with each showing dialog drawn centered on top.
	 */
	private static void saveScreenshot(Activity activity, File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// Uses the decor view's laid-out size; a width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				View view = dialog.getWindow().getDecorView();
				canvas.save();
				// Centres the dialog, e.g. a 960x540 window and a 400x300 dialog give an offset of
				// (280, 120).
				canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
				view.draw(canvas);
				canvas.restore();
			}
		}
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getPath());
	}
}
