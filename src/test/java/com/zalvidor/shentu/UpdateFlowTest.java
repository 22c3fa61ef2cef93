/*
 * Runs MainActivity through the whole update against the served files and checks what it leaves:
 * the game library in the files dir matching SO by MD5, the values saved in Cocos2dxPrefsFile,
 * unzipped assets, and the server list rows with the values OEMServerList parsed.
 */
package com.zalvidor.shentu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.zalvidor.shentu.db.OEMServerList;
import com.zalvidor.shentu.ui.activity.MainActivity;
import com.zalvidor.shentu.util.MD5Util;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The update flow from MainActivity to the server list against the update server stand-in: game
 * library, bundled assets, server list (its groupstyle 1 screen: ServerScreensTest).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest extends UpdateFlow {

	// the first start downloads the game library and unzips the bundled assets; the second does neither again
	@Test
	public void firstStartDownloadsSoAndUnzipsAssetsSecondSkipsThem() throws Exception {
		MainActivity main = toServerList();
		File so = new File(main.getFilesDir(), "so/armeabi-v7a/libcocos2dcpp.so");
		String md5 = MD5Util.getFileMD5(SO);
		assertEquals(md5, MD5Util.getFileMD5(so));
		SharedPreferences prefs = main.getSharedPreferences("Cocos2dxPrefsFile", 0);
		// One joined string compares all six saved values at once: version 1, name 1.0.1, SO's
		// size and MD5, and both unzip flags 1; a mismatch shows the whole line.
		assertEquals("1|1.0.1|" + SO.length() + "|" + md5 + "|1|1", prefs.getString("so_version", "") + "|" + prefs.getString("so_name", "")
				+ "|" + prefs.getString("so_size", "") + "|" + prefs.getString("so_md5", "") + "|" + prefs.getString("res_unzip", "")
				+ "|" + prefs.getString("downres_unzip", ""));
		File unzipped = new File(main.getFilesDir(), "res/GameStartSetting.xml");
		assertTrue(unzipped.isFile());
		assertTrue(new File(main.getFilesDir(), "downres/res/resource2/tex/loading.png").isFile());

		// A fixed modification time on the library and a deleted unzipped file show whether the
		// second start rewrote either: both staying as left means neither step ran again.
		so.setLastModified(1000);
		unzipped.delete();
		toServerList();
		assertEquals(1000, so.lastModified());
		assertFalse(unzipped.exists());
	}

	@Test
	public void serverListFromTheSecondUrlShowsGroupsServersAndRecentServers() throws Exception {
		// Saved before start so the recent grid has exactly this one entry to show.
		recent("102", "经典二服");
		MainActivity main = toServerList();
		assertTrue(shows(main, R.id.layoutSingleServerList2));
		assertEquals(Arrays.asList("龙腾新区", "经典老区"), rows(main, R.id.layoutSingleServerList2, R.id.ListViewCenter));
		assertEquals(Arrays.asList("龙腾三服", "龙腾二服", "龙腾一服"), rows(main, R.id.layoutSingleServerList2, R.id.GridViewBottom));
		assertEquals(Arrays.asList("经典二服"), rows(main, R.id.layoutSingleServerList2, R.id.GridViewTop));
		OEMServerList list = OEMServerList.getInstance();
		assertEquals("100200300|400-000-0000", list.getMapInfo("qq") + "|" + list.getMapInfo("tel"));
		// Status, new and recommend values of three servers looked up by id, joined into one
		// string so a single assertion covers them.
		assertEquals("2 1 0 true true", list.getServerById(1001).getStatus() + " " + list.getServerById(1002).getStatus() + " "
				+ list.getServerById(1003).getStatus() + " " + list.getServerById(1003).getIsNew() + " " + list.getServerById(1003).getIsRecommend());
	}
}
