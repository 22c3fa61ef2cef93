/*
 * Exercises the floating user-centre panel under Robolectric after a login: the pages filled from
 * server data, tab switching with its highlight colours and icons, and the collapse button with
 * its one-time tip dialog. setUp logs in, makes AsyncTask background work run synchronously on the
 * calling thread, starts the activity and idles the main looper, so every test begins with the
 * loaded data already on screen. The three helpers read a TextView's text or current colour, or
 * the resource id an ImageView's drawable was created from, so icons can be compared by id.
 */
package com.melsara.sdk.floatwindow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsara.sdk.LoginTestBase;
import com.melsara.sdk.domain.WancmsUserInfo;
import com.melsara.sdk.util.PreferenceStore;
import com.melsara.sdk.view.TipDialog;
import com.zalvidor.shentu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FloatWebActivityTest extends LoginTestBase {
	private WancmsUserInfo user;
	private FloatWebActivity panel;

	@Before
	public void setUp() throws Exception {
		user = login("player01", "pass1234");
		// The executor override is set before the activity starts so the tasks it launches while
		// being created run inline; idle() then delivers the results they posted to the main
		// looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		panel = Robolectric.setupActivity(FloatWebActivity.class);
		idle();
	}

	private String text(int id) {
		return ((TextView) panel.findViewById(id)).getText().toString();
	}

	private int textColor(int id) {
		return ((TextView) panel.findViewById(id)).getCurrentTextColor();
	}

	private int icon(int id) {
		// getCreatedFromResId returns the drawable's source resource id, which lets the tests
		// compare icons by id rather than by drawable object.
		return shadowOf(((ImageView) panel.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pagesShowServerData() {
		assertEquals("账号：" + user.username, text(R.id.tv_username));
		assertEquals("平台币：0.00", text(R.id.tv_ptb));
		assertEquals("代金券：0.00", text(R.id.tv_djq));
		assertEquals("单日充值满100元返利10%", text(R.id.tv_rebate));
		assertEquals(View.VISIBLE, panel.findViewById(R.id.rl_vip).getVisibility());
		assertEquals(3, ((ListView) panel.findViewById(R.id.listView)).getAdapter().getCount());
		assertEquals("80005535", text(R.id.tv_customer_qq));
		assertEquals("55350001", text(R.id.tv_player_group));

		ListView activities = panel.findViewById(R.id.lv_activity);
		assertEquals(2, activities.getAdapter().getCount());
		// Passing a null convertView makes the adapter build a fresh row that carries the
		// adapter's own click listener. Clicking it hides the activity list and shows the web
		// view, and iv_cancel brings the list back.
		View row = activities.getAdapter().getView(0, null, activities);
		assertEquals("开服冲级赛", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		row.performClick();
		assertEquals(View.GONE, activities.getVisibility());
		assertEquals(View.VISIBLE, panel.findViewById(R.id.webview).getVisibility());
		panel.findViewById(R.id.iv_cancel).performClick();
		assertEquals(View.VISIBLE, activities.getVisibility());
	}

	@Test
	public void tabsSwitchPagesAndHighlight() {
		int orange = panel.getResources().getColor(R.color.orange);
		panel.findViewById(R.id.ll_tab2).performClick();
		// The top and bottom tab bars are kept in step: selecting top tab 2 moves the pager to
		// index 1 and also turns bottom tab 1's icon back to its normal drawable.
		assertEquals(1, panel.viewPager.getCurrentItem());
		assertEquals(orange, textColor(R.id.tv_tab2));
		assertNotEquals(orange, textColor(R.id.tv_tab1));
		assertEquals(R.drawable.aiqu_gift_selected, icon(R.id.iv_tab2));
		assertEquals(R.drawable.aiqu_rebate_normal, icon(R.id.iv_bottom_tab1));

		// Bottom tab 4 selects page 3 and highlights the matching top icon iv_tab4, so the sync
		// works in both directions.
		panel.findViewById(R.id.ll_bottom_tab4).performClick();
		assertEquals(3, panel.viewPager.getCurrentItem());
		assertEquals(orange, textColor(R.id.tv_bottom_tab4));
		assertEquals(R.drawable.aiqu_service_selected, icon(R.id.iv_tab4));

		panel.findViewById(R.id.ll_tab1).performClick();
		// Starting from page 0, btn_message jumps straight to page 3 and highlights the tab 4 text
		// like a tab click would.
		panel.findViewById(R.id.btn_message).performClick();
		assertEquals(3, panel.viewPager.getCurrentItem());
		assertEquals(orange, textColor(R.id.tv_tab4));
	}

	@Test
	public void collapseWithTipHidesIcon() {
		// The manager is set up with the panel and the float is shown first, so the exit path
		// below can be seen to hide it.
		FloatWindowManager.getInstance(panel);
		FloatWindowManager.showFloat();
		panel.findViewById(R.id.iv_shouqi).performClick();
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip instanceof TipDialog && tip.isShowing());

		// Clicking ll_tip switches the tip off: it stores "false" under isShowTip and swaps the
		// check icon for the crossout drawable.
		tip.findViewById(R.id.ll_tip).performClick();
		assertEquals("false", PreferenceStore.getInstance(panel).get("isShowTip"));
		assertEquals(R.drawable.wancms_crossout, shadowOf(((ImageView) tip.findViewById(R.id.iv_tip)).getDrawable()).getCreatedFromResId());
		// The exit button does three things, checked in turn: it hides the float, dismisses the
		// tip and finishes the panel.
		tip.findViewById(R.id.btn_exit).performClick();
		assertFalse(FloatWindowManager.isFloatShowing());
		assertFalse(tip.isShowing());
		assertTrue(panel.isFinishing());

		// the tip is not shown again: collapsing just closes
		FloatWebActivity next = Robolectric.setupActivity(FloatWebActivity.class);
		// ll_shouqi is the second collapse control. Because the preference written above outlives
		// the first activity, no new dialog is created: assertSame proves the latest dialog is
		// still the old tip. The panel just finishes and userCenterShowing is cleared.
		next.findViewById(R.id.ll_shouqi).performClick();
		assertSame(tip, ShadowDialog.getLatestDialog());
		assertTrue(next.isFinishing());
		assertFalse(FloatWindowManager.userCenterShowing);
	}
}
