package com.zalvidor.shentu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalvidor.shentu.ui.activity.LogoActivity;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Starts the app under Robolectric from its launcher activity, as Android would: each activity
 * that is started gets created in turn and the main looper's work runs. It brings up the update
 * server stand-in on 127.0.0.1:18080 (stubs/updateserver) and the SDK server stand-in on 18090,
 * on Wi-Fi. It prints what each screen shows (activity, list and dialog texts), then starts the app
 * a second time on the same app data, and saves a picture of the last screen to target/start.png.
 * Not a test: run it with -Dtest=StartApp (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartApp {
	// a start ends once nothing new shows for this long
	private static final long QUIET_MS = 6000;
	private static final long MAX_MS = 120000;

	private String lastScreen = "";

	@Test
	public void start() throws Exception {
		File so = new File(System.getProperty("java.library.path"), "libcocos2dcpp.so");
		UpdateServer update = new UpdateServer(18080, new File("stubs/updateserver"), so);
		SdkServer sdk = new SdkServer(18090);
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		try {
			System.out.println("=== first start");
			ActivityController<? extends Activity> last = run();
			printAppData(app);
			last.pause().stop().destroy();
			System.out.println("=== second start (same app data: no .so download, no unzip)");
			last = run();
			printAppData(app);
			saveScreenshot(last.get(), new File(so.getParentFile().getParentFile(), "start.png"));
		} finally {
			update.stop();
			sdk.stop();
		}
	}

	/** Runs from LogoActivity until nothing new shows; returns the last activity's controller. */
	private ActivityController<? extends Activity> run() throws Exception {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(LogoActivity.class).setup();
		Activity activity = controller.get();
		printScreen(activity);
		long quietSince = System.currentTimeMillis();
		long end = quietSince + MAX_MS;
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < QUIET_MS) {
			// one main-looper task at a time, so each screen on the way gets printed
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(20);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				// setup() in two parts, to print what onCreate shows
				controller = Robolectric.buildActivity(type, next).create();
				activity = controller.get();
				printScreen(activity);
				controller.start().postCreate(null).resume().visible();
			}
			if (printScreen(activity)) {
				quietSince = System.currentTimeMillis();
			}
		}
		return controller;
	}

	/** The launcher's preferences and files, with the time each file was written. */
	private static void printAppData(Context app) {
		StringBuilder sb = new StringBuilder("app data:");
		for (String key : new String[] {"so_version", "so_size", "so_md5", "res_unzip", "downres_unzip"}) {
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
		for (Dialog dialog : new LinkedHashSet<Dialog>(ShadowDialog.getShownDialogs())) {
			if (((ContextWrapper) dialog.getContext()).getBaseContext() == activity) {
				sb.append("\n   [").append(dialog.getClass().getSimpleName()).append(dialog.isShowing() ? "]" : ", hidden]")
						.append(texts(dialog.findViewById(android.R.id.content)));
			}
		}
		String screen = sb.toString();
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
		if (!(view instanceof ViewGroup) && !view.getClass().getName().startsWith("android.")) {
			return " | [" + view.getClass().getSimpleName() + "]";
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			return text.isEmpty() ? "" : " | " + text.replace('\n', ' ');
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof AdapterView) {
			// a list: its adapter's rows, whether laid out yet or not
			AdapterView<?> list = (AdapterView<?>) view;
			sb.append(" | [");
			for (int i = 0; i < list.getCount(); i++) {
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
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				View view = dialog.getWindow().getDecorView();
				canvas.save();
				canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
				view.draw(canvas);
				canvas.restore();
			}
		}
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getPath());
	}
}
