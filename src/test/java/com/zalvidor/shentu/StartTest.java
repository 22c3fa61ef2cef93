package com.zalvidor.shentu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.db.Config;
import com.zalvidor.shentu.manager.DownloadManager;
import com.zalvidor.shentu.ui.activity.LogoActivity;
import com.zalvidor.shentu.ui.activity.MainActivity;
import com.zalvidor.shentu.ui.dialog.CustomAlertDialog;
import com.zalvidor.shentu.ui.dialog.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launch: logo, then after 2 s MainActivity checks the client version at the config URL. No
 * update server listens here, so the download fails and the retry alert shows its error code.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void logoOpensMainActivityWhichChecksClientVersion() throws Exception {
		LogoActivity logo = Robolectric.setupActivity(LogoActivity.class);
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			next = shadowOf(logo).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(logo.isFinishing());
		assertEquals("http://127.0.0.1:18080/ClientVersion.xml", Config.getInstance().getClientVersionURL());
		assertTrue(Config.getInstance().getUserProtocol().startsWith("<h3>用户协议</h3>"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertNotNull(main.getWindow().getDecorView().getBackground());
		assertEquals("正在检测最新客户端", text(shown(LoadingDialog.class), R.id.TextExplain));
		assertEquals(Constants.DownloadStep.CLIENT_VERSION, DownloadManager.getInstance().getDownloadStep());

		for (int i = 0; i < 200 && shown(CustomAlertDialog.class) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Dialog alert = shown(CustomAlertDialog.class);
		assertTrue(alert.isShowing());
		assertTrue(text(alert, R.id.TextContent).startsWith(
				"文件更新失败，错误码：" + Constants.ErrorCode.CLIENT_VERSION_DOWN.ordinal()));
		assertEquals("重试", text(alert, R.id.BtnOk));
	}

	private static Dialog shown(Class<?> type) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(dialog)) {
				return dialog;
			}
		}
		return null;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
