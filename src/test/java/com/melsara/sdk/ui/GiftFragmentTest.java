/*
 * Follows one gift-code claim through the panel's gift page: the gift list, the code dialog and
 * its copy to the clipboard, the "my codes" list, and the remaining count after the claim.
 * AsyncTasks run inline, so each click followed by idle() leaves freshly loaded data on screen.
 * Rows are built straight from the list adapter.
 */
package com.melsara.sdk.ui;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsara.sdk.LoginTestBase;
import com.melsara.sdk.floatwindow.FloatWebActivity;
import com.melsara.sdk.view.CodeDialog;
import com.zalvidor.shentu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GiftFragmentTest extends LoginTestBase {

	@Before
	public void setUp() throws Exception {
		login("player01", "pass1234");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Builds a detached row through the adapter with no convertView; its buttons carry the
	 * adapter's listeners, so clicking them acts as a click on the real list would.
	 */
	private static View row(FloatWebActivity panel, int position) {
		ListView list = panel.findViewById(R.id.listView);
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void claimedCodeAppearsUnderMyCodes() {
		FloatWebActivity panel = Robolectric.setupActivity(FloatWebActivity.class);
		idle();
		panel.findViewById(R.id.ll_tab2).performClick();
		View gift = row(panel, 0);
		assertEquals("新手礼包", text(gift, R.id.tv_title));
		assertEquals("剩余20份  总共20份", text(gift, R.id.tv_count));

		// Claiming the first gift asks the server for a code and shows it in a CodeDialog; the
		// test reads the code through the dialog window's decor view.
		gift.findViewById(R.id.btn_copy).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CodeDialog);
		String code = text(dialog.getWindow().getDecorView(), R.id.tv_code);
		assertTrue(code.startsWith("LB1"));
		// The dialog's copy button puts the code on the clipboard and dismisses the dialog.
		dialog.findViewById(R.id.btn_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) panel.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertFalse(dialog.isShowing());

		// The codes tab now lists exactly one entry: the claimed gift with the same code, which
		// its copy button shows again.
		panel.findViewById(R.id.tv_code_tab).performClick();
		idle();
		assertEquals(1, ((ListView) panel.findViewById(R.id.listView)).getAdapter().getCount());
		View mine = row(panel, 0);
		assertEquals("新手礼包", text(mine, R.id.tv_title));
		assertEquals("礼包码：" + code, text(mine, R.id.tv_jianjie));
		mine.findViewById(R.id.btn_copy).performClick();
		assertEquals(code, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_code));

		// Back on the gift tab the list is reloaded, and the remaining count has dropped from 20
		// to 19 out of 20.
		panel.findViewById(R.id.tv_gift_tab).performClick();
		idle();
		assertEquals("剩余19份  总共20份", text(row(panel, 0), R.id.tv_count));
	}
}
