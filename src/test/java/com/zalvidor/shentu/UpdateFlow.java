/*
 * Gives the flow tests one shared harness: serve() starts one UpdateServer per test class on a
 * temporary root, and before every test reset() refills that root from stubs/updateserver, nulls
 * the launcher's singleton fields by reflection, clears GlobalStatus and sets Wi-Fi. Tests then
 * drive MainActivity through start or toServerList and wait with until, which alternates idling
 * the Robolectric main looper with short sleeps, so work posted back from other threads gets run.
 * next, alert and the view helpers read what the flow showed, and rows flattens each adapter row
 * into its text. edit, network and recent change the served files, the connection or the saved
 * recent server between those steps.
 */
package com.zalvidor.shentu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.AgentList;
import com.zalvidor.shentu.db.AppInfo;
import com.zalvidor.shentu.db.FavoriteAgentList;
import com.zalvidor.shentu.db.GameStartSetting;
import com.zalvidor.shentu.db.OEMServerList;
import com.zalvidor.shentu.db.RecentLoginAgentList;
import com.zalvidor.shentu.db.RecentLoginServerList;
import com.zalvidor.shentu.db.ServerList;
import com.zalvidor.shentu.db.SoInfo;
import com.zalvidor.shentu.db.TestSoInfo;
import com.zalvidor.shentu.db.UpdateInfo;
import com.zalvidor.shentu.manager.DialogManager;
import com.zalvidor.shentu.manager.DownloadManager;
import com.zalvidor.shentu.ui.activity.AppActivity;
import com.zalvidor.shentu.ui.activity.MainActivity;
import com.zalvidor.shentu.ui.dialog.CustomAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.UpdateServer;

/**
 * Base of the launcher's flow tests: the update server stand-in on 127.0.0.1:18080 serving a copy
 * of stubs/updateserver, the launcher's singletons as in a new process before each test, and
 * waiting for what the flow shows.
 */
public abstract class UpdateFlow {
	/**
	 * The whole java.library.path value is used as one parent directory, so the library is found
	 * only when that property holds a single entry.
	 */
	static final File SO = new File(System.getProperty("java.library.path"), "libcocos2dcpp.so");
	/**
	 * Created once per class; each reset overwrites its files from stubs/updateserver, so one
	 * test's edits do not reach the next, although files a test added and the copy lacks stay.
	 */
	static File root;
	private static UpdateServer server;

	@BeforeClass
	public static void serve() throws Exception {
		root = Files.createTempDirectory("updateserver").toFile();
		// The port is fixed, so a port already in use makes the whole class fail in its setup.
		server = new UpdateServer(18080, root, SO);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Before
	public void newProcess() throws Exception {
		// Runs before each test, so every test starts from the served copy and from singletons as
		// a new process would have them.
		reset();
	}

	/** Copies stubs/updateserver into dir. */
	static void copyServerData(File dir) throws Exception {
		Path from = Paths.get("stubs/updateserver");
		// Files.walk gives a stream; the cast to Iterable lets the for loop use its iterator, and
		// only regular files are copied.
		for (Path file : (Iterable<Path>) Files.walk(from).filter(Files::isRegularFile)::iterator) {
			// Keeps the layout below stubs/updateserver, e.g. stubs/updateserver/a/b.xml becomes
			// dir/a/b.xml, with its parent folders made on the next step.
			Path to = dir.toPath().resolve(from.relativize(file).toString());
			Files.createDirectories(to.getParent());
			Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** The served files as in stubs/updateserver, a new launcher process, on Wi-Fi. */
	static void reset() throws Exception {
		copyServerData(root);
		// Each listed class keeps its object in a static field; nulling it drops what the previous
		// test built. UpdateInfo and AgentList name that field single, the rest instance; a field
		// under another name makes getDeclaredField throw NoSuchFieldException and every test fail
		// before it starts.
		for (Class<?> type : new Class<?>[] {AppInfo.class, SoInfo.class, TestSoInfo.class, OEMServerList.class, RecentLoginServerList.class,
				ServerList.class, GameStartSetting.class, DownloadManager.class, DialogManager.class, UpdateInfo.class, AgentList.class,
				FavoriteAgentList.class, RecentLoginAgentList.class}) {
			Field field = type.getDeclaredField(type == UpdateInfo.class || type == AgentList.class ? "single" : "instance");
			field.setAccessible(true);
			field.set(null, null);
		}
		// These statics outlive a test in the same way and are set back by hand.
		GlobalStatus.sEnterGame = false;
		GlobalStatus.sGameID = "";
		// Wi-Fi is the default; a test that needs another connection calls network again
		// afterwards.
		network(ConnectivityManager.TYPE_WIFI);
	}

	static void network(int type) {
		Context app = RuntimeEnvironment.getApplication();
		// Robolectric's shadow ConnectivityManager reports this connected, available NetworkInfo
		// of the given type, subtype 0, as the active network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Replaces text in a served file (bytes kept as they are). */
	static void edit(String name, String from, String to) throws Exception {
		File file = new File(root, name);
		// ISO-8859-1 maps each byte to one char and back, so the replace leaves every other byte
		// unchanged, UTF-8 sequences included; from and to are matched byte for byte, which is
		// plain for ASCII text.
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		Files.write(file.toPath(), text.replace(from, to).getBytes(StandardCharsets.ISO_8859_1));
	}

	static String read(File dir, String path) throws Exception {
		// Decodes as UTF-8, unlike edit, which works on raw bytes.
		return new String(Files.readAllBytes(new File(dir, path).toPath()), StandardCharsets.UTF_8);
	}

	/** A recent server saved by an earlier start. */
	static void recent(String id, String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "RecentLoginServerList.xml");
		// One group with one item; id and name are inserted unescaped, so quotes or markup in them
		// would break the XML.
		Files.write(file.toPath(), ("<root><group><item ServerID=\"" + id + "\" ServerName=\"" + name + "\" Res=\"resource3\"/></group></root>").getBytes("UTF-8"));
	}

	static MainActivity start() {
		// setup runs create, start, postCreate, resume and visible, so the launch work is already
		// under way when this returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static MainActivity toServerList() throws Exception {
		MainActivity main = start();
		// The flow can end on either of two server list layouts, so either one showing counts as
		// arrival.
		until(() -> shows(main, R.id.layoutSingleServerList2) || shows(main, R.id.layoutSingleServerList));
		return main;
	}

	/** Runs the main looper's work until the condition holds, at most 20 s. */
	static void until(Callable<Boolean> condition) throws Exception {
		// 400 rounds of a 50 ms sleep give the limit; each round first runs the tasks due on the
		// main looper, so callbacks posted from other threads are handled between sleeps.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		// Throws AssertionError, failing the calling test.
		fail("timed out");
	}

	/** Waits for the activity to start another and returns its intent. */
	static Intent next(Activity activity) throws Exception {
		// A one-element array because the lambda may only capture effectively final locals yet
		// must hand the intent out.
		Intent[] next = new Intent[1];
		// Robolectric's getNextStartedActivity removes the intent it returns, so a second call to
		// next waits for the following start, not the same one.
		until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Taps the button (start, retry) and waits for the update to start the game activity. */
	static void startGame(MainActivity main, View button) throws Exception {
		button.performClick();
		// Only the target class of the intent is checked; AppActivity itself is not created.
		assertEquals(AppActivity.class.getName(), next(main).getComponent().getClassName());
	}

	static boolean shows(MainActivity main, int layoutId) {
		// A layout id missing from the activity gives null here and a NullPointerException.
		return main.findViewById(layoutId).getVisibility() == View.VISIBLE;
	}

	static View view(MainActivity main, int layoutId, int id) {
		return main.findViewById(layoutId).findViewById(id);
	}

	/**
	 * performItemClick with a null view calls the list's item click listener with that position
	 * and an id equal to the position.
	 */
	static void tap(MainActivity main, int layoutId, int listId, int position) {
		((AdapterView<?>) view(main, layoutId, listId)).performItemClick(null, position, position);
	}

	/** Waits for the alert and returns it. */
	static CustomAlertDialog alert() throws Exception {
		until(() -> shownAlert() != null);
		return shownAlert();
	}

	private static CustomAlertDialog shownAlert() {
		// getShownDialogs also lists dialogs already dismissed, so isShowing filters them; the
		// first showing CustomAlertDialog in that list is returned.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof CustomAlertDialog && dialog.isShowing()) {
				return (CustomAlertDialog) dialog;
			}
		}
		return null;
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The texts of each row of a list or grid. */
	static List<String> rows(MainActivity main, int layoutId, int listId) {
		AdapterView<?> list = (AdapterView<?>) main.findViewById(layoutId).findViewById(listId);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// With a null convertView each row is built afresh; its texts are joined with a space
			// after each and the trailing one trimmed, e.g. texts A and B give "A B".
			rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
		}
		return rows;
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		String text = "";
		// Views that are neither TextView nor ViewGroup add nothing to the text.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text += texts(((ViewGroup) view).getChildAt(i));
		}
		return text;
	}
}
