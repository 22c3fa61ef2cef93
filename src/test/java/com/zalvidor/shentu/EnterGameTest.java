package com.zalvidor.shentu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;

import com.zalvidor.shentu.ui.activity.MainActivity;
import com.zalvidor.shentu.ui.dialog.DownloadDialog;
import com.zalvidor.shentu.util.MD5Util;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Start game on the server list: UPDATEINFO, the official and extra catalogs and files, the test
 * library for a test server, the game's settings at FINISH and the game activity's start (its
 * intent: AppActivityTest creates the activity); a second start downloads only what changed.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterGameTest extends UpdateFlow {
	/**
	 * The groupstyle 2 single-server screen.
	 */
	private static final int SCREEN = R.id.layoutSingleServerList2;

	@Test
	public void startUpdatesResourcesAndStartsGameSecondStartOnlyWhatChanged() throws Exception {
		MainActivity main = toServerList();
		File dir = main.getFilesDir();
		// the game's resource type, saved in its settings, is kept when they are written again
		String setting = read(dir, "res/GameStartSetting.xml").replace("<group name=\"StartSetting\" desc=\"\">",
				"<group name=\"StartSetting\" desc=\"\"><data type=\"int\" name=\"m_ResourceType\" value=\"2\"/>");
		Files.write(new File(dir, "res/GameStartSetting.xml").toPath(), setting.getBytes("UTF-8"));
		startGame(main, view(main, SCREEN, R.id.BtnStartGame));
		// MainActivity finishes once it has started the game, which marks the end of the update.
		until(main::isFinishing);
		// 龙腾三服 (resource2): its official files, not resource3's; the zip unzipped into its own folder and removed
		assertEquals(read(root, "update/full/res/resource2/Setting/ItemName.ini"), read(dir, "res/resource2/Setting/ItemName.ini"));
		assertEquals("ok", read(dir, "res/resource2/ui/icons/btn_ok.txt"));
		assertFalse(new File(dir, "res/resource2/ui/icons.zip").exists());
		assertFalse(new File(dir, "res/resource3").exists());
		assertEquals(read(root, "extra/1003/Setting/ServerNotice.txt"), read(dir, "res/extra/1003/Setting/ServerNotice.txt"));
		assertTrue(new File(dir, "res/full.txt").isFile() && new File(dir, "res/extra/1003/filelist.txt").isFile());
		// The settings are rewritten with the game's values, such as m_GridWidth 64, while the
		// saved m_ResourceType of 2 is kept.
		assertTrue(read(dir, "res/GameStartSetting.xml").contains("name=\"m_GridWidth\" value=\"64\""));
		assertTrue(read(dir, "res/GameStartSetting.xml").contains("name=\"m_ResourceType\" value=\"2\""));
		assertTrue(read(dir, "res/Setting/ServerList.xml").contains("<vec value=\"龙腾三服|127.0.0.1|7001|1003\" />"));
		assertTrue(read(dir, "RecentLoginServerList.xml").contains("ServerID=\"1003\" ServerName=\"龙腾三服\" Res=\"resource2\" AppID=\"shentu01\""));
		// the download dialog's last progress: the extra files, all done
		Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DownloadDialog).findFirst().get();
		assertEquals("更新阶段：更新代理资料 100%", text(dialog, R.id.TextTitle3) + " " + text(dialog, R.id.TextProcess2));

		// a second start downloads only what changed
		File notice = new File(dir, "res/extra/1003/Setting/ServerNotice.txt");
		File icon = new File(dir, "res/resource2/ui/icons/btn_ok.txt");
		// An old modification time marks these files. A file downloaded again would get a new one,
		// and the check below would fail.
		notice.setLastModified(1000);
		icon.setLastModified(1000);

		reset();
		String path = "/res/resource2/Setting/ItemName.ini";
		File served = new File(root, "update/full" + path);
		// A catalog line has the form path,size,md5. The old line is captured before the file
		// changes so it can be swapped for the new one.
		String line = path + "," + served.length() + "," + MD5Util.getFileMD5(served);
		Files.write(served.toPath(), "[item]\n1=金疮药\n".getBytes("UTF-8"));
		// Only ItemName.ini's catalog entry now differs from the local copy.
		edit("update/md5/full.txt", line, path + "," + served.length() + "," + MD5Util.getFileMD5(served));
		// a new file of another resource type is not fetched
		File other = new File(root, "update/full/res/resource3/Setting/Skill.ini");
		Files.write(other.toPath(), "[skill]\n".getBytes("UTF-8"));
		Files.write(new File(root, "update/md5/full.txt").toPath(), ("/res/resource3/Setting/Skill.ini," + other.length() + ","
				+ MD5Util.getFileMD5(other) + ",0\n").getBytes("UTF-8"), StandardOpenOption.APPEND);
		// the recent server 龙腾三服 is chosen
		main = toServerList();
		startGame(main, view(main, SCREEN, R.id.BtnStartGame));
		// path.substring(4) strips "/res", so "res" + "/resource2/Setting/ItemName.ini" gives the
		// local file.
		assertEquals("[item]\n1=金疮药\n", read(dir, "res" + path.substring(4)));
		assertEquals(1000, notice.lastModified());
		assertEquals(1000, icon.lastModified());
		assertFalse(new File(dir, "res/resource3").exists());
	}

	// five taps on the screen show the test servers; a server with clientverno 1 also fetches the test library
	@Test
	public void testServerFetchesTestLibrary() throws Exception {
		MainActivity main = toServerList();
		for (int i = 0; i < 5; i++) {
			// The same down event at (10,10) is sent five times. The fifth tap reveals the test
			// servers.
			main.findViewById(SCREEN).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		}
		assertEquals(Arrays.asList("测试一服"), rows(main, SCREEN, R.id.GridViewBottom));
		startGame(main, view(main, SCREEN, R.id.BtnStartGame));
		assertEquals(MD5Util.getFileMD5(SO), MD5Util.getFileMD5(new File(main.getFilesDir(), "testSo/armeabi-v7a/libcocos2dcpp.so")));
		// The stored test library version matches the test server's clientverno of 1.
		assertEquals("1", main.getSharedPreferences("Cocos2dxPrefsFile", 0).getString("test_so_version", ""));
	}
}
