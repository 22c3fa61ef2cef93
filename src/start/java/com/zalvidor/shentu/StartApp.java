package com.zalvidor.shentu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvidor.shentu.ui.activity.LogoActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric from its launcher activity, as Android would: each activity
 * that is started gets created in turn and the main looper's work runs. It prints what each screen
 * shows (activity and dialog texts) and saves a picture of the last screen to target/start.png.
 * Not a test: run it with -Dtest=StartApp (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartApp {
	// the run ends once nothing new shows for this long
	private static final long QUIET_MS = 6000;
	private static final long MAX_MS = 120000;

	private String lastScreen = "";

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(LogoActivity.class).setup().get();
		printScreen(activity);
		long quietSince = System.currentTimeMillis();
		long end = quietSince + MAX_MS;
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < QUIET_MS) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				activity = Robolectric.buildActivity(type, next).setup().get();
			}
			if (printScreen(activity)) {
				quietSince = System.currentTimeMillis();
			}
			Thread.sleep(50);
		}
		saveScreenshot(activity, new File("target/start.png"));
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
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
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
