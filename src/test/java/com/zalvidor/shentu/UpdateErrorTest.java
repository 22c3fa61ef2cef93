package com.zalvidor.shentu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Process;
import android.view.WindowManager;

import com.zalvidor.shentu.constants.Constants.ErrorCode;
import com.zalvidor.shentu.ui.activity.MainActivity;
import com.zalvidor.shentu.util.MD5Util;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/**
 * The update flow's alerts: a file missing on the server (retry once it is there), a server list
 * that fails at every URL, the exit alert, a game library update off Wi-Fi, a resource file whose
 * md5 differs from its list, and a recent server no longer in the server list.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateErrorTest extends UpdateFlow {

	private static void waitForServerList(MainActivity main) throws Exception {
		until(() -> shows(main, R.id.layoutSingleServerList2));
	}

	@Test
	public void missingFileShowsRetryAndRetryRunsTheStepAgain() throws Exception {
		File soVersion = new File(root, "SoVersion.xml");
		File saved = new File(root, "SoVersion.saved");
		// Renamed rather than deleted: the server answers not found now, and the same content can
		// be put back later.
		soVersion.renameTo(saved);
		MainActivity main = start();
		Dialog alert = alert();
		assertEquals("文件更新失败，错误码：3", text(alert, R.id.TextContent));
		assertEquals("重试", text(alert, R.id.BtnOk));
		// the dialog theme's dim behind stays, and the alert takes focus
		assertEquals(WindowManager.LayoutParams.FLAG_DIM_BEHIND, alert.getWindow().getAttributes().flags
				& (WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE));

		// back on the server, but the game library it names is not
		saved.renameTo(soVersion);
		// SoVersion.xml is back but now names /so2/, where nothing is served yet, so the retry
		// fails with the next code.
		edit("SoVersion.xml", "/so/", "/so2/");
		alert.findViewById(R.id.BtnOk).performClick();
		// The same dialog object shows again with the new text, so the wait checks both that it is
		// showing and what it says.
		until(() -> alert.isShowing() && text(alert, R.id.TextContent).equals("文件更新失败，错误码：4"));

		File so = new File(root, "so2/armeabi-v7a/libcocos2dcpp.so");
		so.getParentFile().mkdirs();
		// The real library, so its size and md5 match what SoVersion.xml lists.
		Files.copy(SO.toPath(), so.toPath());
		alert.findViewById(R.id.BtnOk).performClick();
		waitForServerList(main);
		// The local copy lands under so/ whatever folder the server used.
		assertTrue(new File(main.getFilesDir(), "so/armeabi-v7a/libcocos2dcpp.so").isFile());
	}

	// a first install whose downloaded game library differs from its md5: no earlier version to stand for it, so retry
	@Test
	public void soWithOtherMd5OnFirstInstallShowsRetry() throws Exception {
		edit("SoVersion.xml", "/so/", "/so3/");
		File so = new File(root, "so3/armeabi-v7a/libcocos2dcpp.so");
		so.getParentFile().mkdirs();
		// Zeros of the same length: the size check passes, so only the md5 check can fail.
		Files.write(so.toPath(), new byte[(int) SO.length()]);
		MainActivity main = start();
		Dialog alert = alert();
		// Each code has its own message text, down to the comma and the space, so this one is
		// built from the enum.
		assertEquals("文件更新失败， 错误码：" + ErrorCode.SO_MD5.ordinal(), text(alert, R.id.TextContent));
		Files.copy(SO.toPath(), so.toPath(), StandardCopyOption.REPLACE_EXISTING);
		alert.findViewById(R.id.BtnOk).performClick();
		waitForServerList(main);
	}

	@Test
	public void serverListFailingAtEveryUrlShowsRetry() throws Exception {
		// With the file gone every server list request fails; 13 is the code once all of them
		// have.
		new File(root, "OemServerList.xml").delete();
		start();
		assertEquals("文件更新失败，错误码：13", text(alert(), R.id.TextContent));
	}

	@Test
	public void exitAlertOkExits() throws Exception {
		// Emptying the SoVersion URL gives code 10, an alert whose only button exits.
		edit("ClientVersion.xml", "<SoVersion>http://127.0.0.1:18080/SoVersion.xml<", "<SoVersion><");
		MainActivity main = start();
		Dialog alert = alert();
		assertEquals("文件更新失败,错误码：10", text(alert, R.id.TextContent));
		assertEquals("确认", text(alert, R.id.BtnOk));
		alert.findViewById(R.id.BtnOk).performClick();
		assertTrue(main.isFinishing());
		// ShadowProcess records the kill instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void soUpdateOffWifiAsksAndOkGoesOn() throws Exception {
		// Off Wi-Fi the game library download asks first, with its size in megabytes, e.g. "1.5M".
		network(ConnectivityManager.TYPE_MOBILE);
		MainActivity main = start();
		Dialog alert = alert();
		assertTrue(text(alert, R.id.TextContent), text(alert, R.id.TextContent).matches("当前非wifi状态， 需要更新[0-9.]+M\\. 是否继续"));
		alert.findViewById(R.id.BtnOk).performClick();
		waitForServerList(main);
		assertTrue(new File(main.getFilesDir(), "so/armeabi-v7a/libcocos2dcpp.so").isFile());
	}

	// a file whose md5 differs from its list: retry alert with the official, then the extra md5 code; retry after the fix goes on
	@Test
	public void fileWithOtherMd5ShowsRetryWithItsCode() throws Exception {
		// Swapping the two md5s makes both the official and the extra list fail. Fixing the
		// official list first lets the extra check fail next.
		String items = MD5Util.getFileMD5(new File(root, "update/full/res/resource2/Setting/ItemName.ini"));
		String notice = MD5Util.getFileMD5(new File(root, "extra/1003/Setting/ServerNotice.txt"));
		edit("update/md5/full.txt", items, notice);
		edit("extra/1003/filelist.txt", notice, items);
		MainActivity main = toServerList();
		// The resource update runs only on the start game tap, not on the way to the server list.
		view(main, R.id.layoutSingleServerList2, R.id.BtnStartGame).performClick();
		Dialog alert = alert();
		// Compared by prefix up to ".", since the message goes on after the code.
		assertTrue(text(alert, R.id.TextContent).startsWith("文件更新失败, 错误码：" + ErrorCode.OFFICIAL_MD5.ordinal() + "."));
		assertEquals("重试", text(alert, R.id.BtnOk));

		edit("update/md5/full.txt", notice, items);
		alert.findViewById(R.id.BtnOk).performClick();
		until(() -> alert.isShowing() && text(alert, R.id.TextContent).startsWith("文件更新失败, 错误码：" + ErrorCode.EXTRA_MD5.ordinal() + "."));
		edit("extra/1003/filelist.txt", items, notice);
		// The retry now passes both checks, so the tap must lead to the game activity.
		startGame(main, alert.findViewById(R.id.BtnOk));
	}

	// the recent server is no longer in the server list: its alert, and the recent entry is removed
	@Test
	public void serverMissingFromListShowsAlertAndDropsRecentEntry() throws Exception {
		// 555 is not in the served server list.
		recent("555", "旧区");
		MainActivity main = toServerList();
		view(main, R.id.layoutSingleServerList2, R.id.BtnStartGame).performClick();
		assertEquals("该区已经被合并至其他区，请重新选区", text(alert(), R.id.TextContent));
		assertFalse(read(main.getFilesDir(), "RecentLoginServerList.xml").contains("555"));
	}
}
