package com.zalvidor.shentu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.db.AppInfo;
import com.zalvidor.shentu.db.Config;
import com.zalvidor.shentu.manager.DownloadManager;
import com.zalvidor.shentu.ui.activity.LogoActivity;
import com.zalvidor.shentu.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launch: logo, then after 2 s MainActivity checks the client version at the config URL (the
 * update server stand-in); no upgrade, so it goes on to the game library and on to the server list.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends UpdateFlow {

	@Test
	public void logoOpensMainActivityWhichChecksClientVersion() throws Exception {
		LogoActivity logo = Robolectric.setupActivity(LogoActivity.class);
		Intent next = next(logo);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The logo finishes itself after starting MainActivity, so by this point Config has been
		// loaded and can be checked.
		until(logo::isFinishing);
		assertEquals("http://127.0.0.1:18080/ClientVersion.xml", Config.getInstance().getClientVersionURL());
		assertTrue(Config.getInstance().getUserProtocol().startsWith("<h3>用户协议</h3>"));

		// Built from the logo's intent, so MainActivity starts the way the logo launched it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertNotNull(main.getWindow().getDecorView().getBackground());

		// Once the step is past CLIENT_VERSION, ClientVersion.xml has been read and AppInfo holds
		// the values it named.
		until(() -> DownloadManager.getInstance().getDownloadStep().ordinal() > Constants.DownloadStep.CLIENT_VERSION.ordinal());
		assertEquals("http://127.0.0.1:18080/SoVersion.xml", AppInfo.getInstance().getSoVersionURL());
		assertEquals(2, AppInfo.getInstance().getOemNum());
		until(() -> shows(main, R.id.layoutSingleServerList2));
	}
}
