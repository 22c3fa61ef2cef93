package com.zalvidor.shentu;

import static com.zalvidor.shentu.UpdateFlow.alert;
import static com.zalvidor.shentu.UpdateFlow.root;
import static com.zalvidor.shentu.UpdateFlow.shows;
import static com.zalvidor.shentu.UpdateFlow.text;
import static com.zalvidor.shentu.UpdateFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Process;

import com.zalvidor.shentu.ui.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/**
 * The update flow's alerts: a file missing on the server (retry once it is there), a server list
 * that fails at every URL, the exit alert, and a game library update off Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateErrorTest {

	@BeforeClass
	public static void serve() throws Exception {
		UpdateFlow.serve();
	}

	@AfterClass
	public static void stop() {
		UpdateFlow.stop();
	}

	@Before
	public void reset() throws Exception {
		UpdateFlow.reset();
	}

	private static void waitForServerList(MainActivity main) throws Exception {
		until(() -> shows(main, R.id.layoutSingleServerList2));
	}

	@Test
	public void missingFileShowsRetryAndRetryRunsTheStepAgain() throws Exception {
		File soVersion = new File(root, "SoVersion.xml");
		File saved = new File(root, "SoVersion.saved");
		soVersion.renameTo(saved);
		MainActivity main = UpdateFlow.start();
		Dialog alert = alert();
		assertEquals("文件更新失败，错误码：3", text(alert, R.id.TextContent));
		assertEquals("重试", text(alert, R.id.BtnOk));

		// back on the server, but the game library it names is not
		saved.renameTo(soVersion);
		UpdateFlow.edit("SoVersion.xml", "/so/", "/so2/");
		alert.findViewById(R.id.BtnOk).performClick();
		until(() -> alert.isShowing() && text(alert, R.id.TextContent).equals("文件更新失败，错误码：4"));

		File so = new File(root, "so2/armeabi-v7a/libcocos2dcpp.so");
		so.getParentFile().mkdirs();
		Files.copy(UpdateFlow.SO.toPath(), so.toPath());
		alert.findViewById(R.id.BtnOk).performClick();
		waitForServerList(main);
		assertTrue(new File(main.getFilesDir(), "so/armeabi-v7a/libcocos2dcpp.so").isFile());
	}

	@Test
	public void serverListFailingAtEveryUrlShowsRetry() throws Exception {
		new File(root, "OemServerList.xml").delete();
		UpdateFlow.start();
		assertEquals("文件更新失败，错误码：13", text(alert(), R.id.TextContent));
	}

	@Test
	public void exitAlertOkExits() throws Exception {
		UpdateFlow.edit("ClientVersion.xml", "<SoVersion>http://127.0.0.1:18080/SoVersion.xml<", "<SoVersion><");
		MainActivity main = UpdateFlow.start();
		Dialog alert = alert();
		assertEquals("文件更新失败,错误码：10", text(alert, R.id.TextContent));
		assertEquals("确认", text(alert, R.id.BtnOk));
		alert.findViewById(R.id.BtnOk).performClick();
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void soUpdateOffWifiAsksAndOkGoesOn() throws Exception {
		UpdateFlow.network(ConnectivityManager.TYPE_MOBILE);
		MainActivity main = UpdateFlow.start();
		Dialog alert = alert();
		assertTrue(text(alert, R.id.TextContent), text(alert, R.id.TextContent).matches("当前非wifi状态， 需要更新[0-9.]+M\\. 是否继续"));
		alert.findViewById(R.id.BtnOk).performClick();
		waitForServerList(main);
		assertTrue(new File(main.getFilesDir(), "so/armeabi-v7a/libcocos2dcpp.so").isFile());
	}
}
