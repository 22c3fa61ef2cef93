/*
 * Runs MainActivity through the inherited UpdateFlow helpers against the update server, checking
 * what each server screen lists and what a tap on it selects. Picks are read back from
 * GlobalStatus static fields, so each assert must follow the tap that set them. Agent-list tests
 * reach that screen by setting the DownloadStep to AGENT_LIST and polling with until. The screen
 * changes only after the download manager acts, not when the call returns. Files written before
 * toServerList, such as the recent server list, are read while the screen is built, so they must
 * be written first.
 */
package com.zalvidor.shentu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.OEMServerList;
import com.zalvidor.shentu.db.RecentLoginAgentList;
import com.zalvidor.shentu.manager.DownloadManager;
import com.zalvidor.shentu.ui.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The server screens against the update server stand-in: the two single-platform lists (groupstyle
 * 2 and 1), and the common platform's agent list and multi-server list as MainActivity.showLayout
 * shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerScreensTest extends UpdateFlow {

	/**
	 * Reads a TextView's text inside one layout; the layout id is needed because the screens reuse
	 * the same view ids.
	 */
	private static String label(MainActivity main, int layoutId, int id) {
		return ((TextView) view(main, layoutId, id)).getText().toString();
	}

	// groupstyle 2: the server panel, the notice, contact and user agreement panels open and close; a pick shows the server
	@Test
	public void serverList2PanelsAndPick() throws Exception {
		// two recent servers, the first gone from the list: the grid shows only the second
		Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "RecentLoginServerList.xml").toPath(), ("<root><group><item ServerID=\"555\" ServerName=\"旧区\" Res=\"resource3\"/>"
				+ "<item ServerID=\"1002\" ServerName=\"龙腾二服\" Res=\"resource2\"/></group></root>").getBytes("UTF-8"));
		// The recent list was written before the activity starts so it is parsed with the rest.
		MainActivity main = toServerList();
		int s = R.id.layoutSingleServerList2;
		assertEquals(View.VISIBLE, view(main, s, R.id.LayoutSelectServer).getVisibility());
		view(main, s, R.id.BtnClose).performClick();
		// BtnClose hides the open server panel with INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, view(main, s, R.id.LayoutSelectServer).getVisibility());
		// Each row holds the button that opens a panel, the panel, and its close button.
		int[][] panels = {{R.id.BtnNotice, R.id.LayputNotice, R.id.BtnCloseNotice}, {R.id.btnContactUs, R.id.layoutContactUS, R.id.BtnCloseContactUs},
				{R.id.BtnUserAgreement, R.id.LayoutUserAgreement, R.id.BtnCloseUserAgreement}};
		for (int[] panel : panels) {
			view(main, s, panel[0]).performClick();
			assertEquals(View.VISIBLE, view(main, s, panel[1]).getVisibility());
			// While a panel is open the start button is disabled; closing the panel enables it
			// again.
			assertFalse(view(main, s, R.id.BtnStartGame).isEnabled());
			view(main, s, panel[2]).performClick();
			assertEquals(View.INVISIBLE, view(main, s, panel[1]).getVisibility());
			assertTrue(view(main, s, R.id.BtnStartGame).isEnabled());
		}
		assertEquals("欢迎来到神途！新区“龙腾”今日开启，首充双倍。", label(main, s, R.id.TextNotice));
		assertEquals("100200300 shentu_kefu", label(main, s, R.id.TextQQ) + " " + label(main, s, R.id.TextWechat));
		assertTrue(label(main, s, R.id.TextUserAgreement).startsWith("用户协议"));

		// The last-server button reopens the server panel.
		view(main, s, R.id.ImageBtnLastServer).performClick();
		assertEquals(View.VISIBLE, view(main, s, R.id.LayoutSelectServer).getVisibility());
		tap(main, s, R.id.ListViewCenter, 1);
		// The second group's servers are listed highest number first, so index 1 is 经典一服.
		assertEquals(Arrays.asList("经典二服", "经典一服"), rows(main, s, R.id.GridViewBottom));
		tap(main, s, R.id.GridViewBottom, 1);
		assertEquals("经典一服 正常", label(main, s, R.id.LabelServerName) + " " + label(main, s, R.id.LabelServerStatus));
		// One pick sets the server id, resource type and group app id together.
		assertEquals("101 resource3 shentu02", GlobalStatus.sServerID + " " + GlobalStatus.sResourceType + " " + GlobalStatus.sGroupAppID);
		// Only 龙腾二服 is shown among recent servers because 555 is not in the server list, so index
		// 0 below is 龙腾二服.
		assertEquals(Arrays.asList("龙腾二服"), rows(main, s, R.id.GridViewTop));
		tap(main, s, R.id.GridViewTop, 0);
		assertEquals("1002 龙腾二服", GlobalStatus.sServerID + " " + label(main, s, R.id.LabelServerName));
	}

	// groupstyle 1: recent servers, groups and the first group's servers; the recent server is chosen; group, server and
	// recent taps; four taps on the first group toggle the test servers
	@Test
	public void serverList1PicksAndStarts() throws Exception {
		// Changing groupstyle to 1 makes the other single-server layout show instead.
		edit("OemServerList.xml", "<groupstyle>2<", "<groupstyle>1<");
		// The recent server is chosen on entry, so sServerID is already 102 before any tap.
		recent("102", "经典二服");
		MainActivity main = toServerList();
		int s = R.id.layoutSingleServerList;
		assertTrue(shows(main, s));
		assertFalse(shows(main, R.id.layoutSingleServerList2));
		assertEquals(Arrays.asList("经典二服"), rows(main, s, R.id.ListViewLeft));
		assertEquals(Arrays.asList("龙腾新区", "经典老区"), rows(main, s, R.id.ListViewCenter));
		assertEquals(Arrays.asList("龙腾三服", "龙腾二服", "龙腾一服"), rows(main, s, R.id.ListViewRight));
		assertEquals(102, GlobalStatus.sServerID);
		tap(main, s, R.id.ListViewCenter, 1);
		assertEquals(Arrays.asList("经典二服", "经典一服"), rows(main, s, R.id.ListViewRight));
		tap(main, s, R.id.ListViewRight, 1);
		assertEquals(101, GlobalStatus.sServerID);
		tap(main, s, R.id.ListViewLeft, 0);
		assertEquals(102, GlobalStatus.sServerID);
		// Each round of four taps on the first group toggles the test servers: the first round
		// shows only 测试一服, the second brings back the normal list.
		for (String servers : new String[] {"[测试一服]", "[龙腾三服, 龙腾二服, 龙腾一服]"}) {
			for (int i = 0; i < 4; i++) {
				tap(main, s, R.id.ListViewCenter, 0);
			}
			assertEquals(servers, rows(main, s, R.id.ListViewRight).toString());
		}
		tap(main, s, R.id.ListViewCenter, 1);
		tap(main, s, R.id.ListViewRight, 1);
		// BtnStartGame2 is this layout's start button; the server list written for the game then
		// holds the pick as name|host|port|id.
		startGame(main, view(main, s, R.id.BtnStartGame2));
		assertTrue(read(main.getFilesDir(), "res/Setting/ServerList.xml").contains("经典一服|127.0.0.1|7101|101"));
	}

	// an agent started today, its date written with slashes, is a current one: listed first, before the older agents
	@Test
	public void agentWithSlashDateStartedTodayIsCurrent() throws Exception {
		// Formatted with slashes and no leading zeros, so the start-time parse must accept that
		// form.
		String today = new SimpleDateFormat("yyyy/M/d").format(new Date());
		edit("AgentList.xml", "<root>", "<root><item GroupID=\"4\" GroupName=\"NewAgent\" StartTime=\"" + today + " 00:00:00\" GroupDir=\"shentu4\" "
				+ "OEMUrl=\"http://127.0.0.1:18080/OemServerList.xml\" GameDesc=\"new\" Byname=\"st4\" AbleNew=\"0\" IsTest=\"0\"/>");
		MainActivity main = toServerList();
		// Setting the step directly sends the flow back to the agent list without a new launch.
		DownloadManager.getInstance().setDownloadStep(Constants.DownloadStep.AGENT_LIST);
		until(() -> shows(main, R.id.layoutAgentList));
		// A row starts with GroupName followed by the other fields, so a prefix check is enough.
		assertTrue(rows(main, R.id.layoutAgentList, R.id.ListViewCenter).get(0).startsWith("NewAgent "));
	}

	// common platform: agent list (search, favourite, recent agents, pick), then the multi-server list (toggle, back, pick, start)
	@Test
	public void agentListThenMultiServerList() throws Exception {
		// a recent server keeps the single list, shown again after each agent pick, from clearing the picked agent
		recent("102", "经典二服");
		MainActivity main = toServerList();
		Files.write(new File(main.getFilesDir(), "RecentLoginAgentList.xml").toPath(), ("<root><group><item GroupID=\"1\" GroupName=\"神途\" "
				+ "StartTime=\"2024-05-01 10:00:00\" GroupDir=\"shentu\" OEMUrl=\"http://127.0.0.1:18080/OemServerList.xml\" AbleNew=\"1\"/></group></root>").getBytes("UTF-8"));
		// The recent-agent file is written after start, so parseXml reloads it by hand.
		RecentLoginAgentList.getInstance().parseXml();
		DownloadManager.getInstance().setDownloadStep(Constants.DownloadStep.AGENT_LIST);
		until(() -> shows(main, R.id.layoutAgentList));
		int a = R.id.layoutAgentList;
		// Each agent row joins name, start time, description and the favourite label.
		assertEquals(Arrays.asList("神途 2024-05-01 10:00:00 经典传奇，三职业对战 收藏", "神途怀旧版 2023-01-15 09:30:00 原汁原味的怀旧服 收藏"),
				rows(main, a, R.id.ListViewCenter));
		// The tree shows the recent header, the recent agent itself, then the favourites header.
		assertEquals(Arrays.asList("最近登录", "神途", "我的收藏"), rows(main, a, R.id.ExpandableListViewServer));

		((TextView) view(main, a, R.id.EditTextSearch)).setText("怀旧");
		view(main, a, R.id.BtnSearch).performClick();
		ListView agents = (ListView) view(main, a, R.id.ListViewCenter);
		// After searching 怀旧, row 1, the matching agent, gets the highlight drawable as its
		// background.
		assertEquals(R.drawable.launcher_1851400109, shadowOf(agents.getAdapter().getView(1, null, agents).getBackground()).getCreatedFromResId());

		// The star saves that agent to FavoriteAgentList.xml and adds it under the favourites
		// group.
		agents.getAdapter().getView(1, null, agents).findViewById(R.id.ImageStar).performClick();
		assertTrue(read(main.getFilesDir(), "FavoriteAgentList.xml").contains("GroupID=\"2\" GroupName=\"神途怀旧版\""));
		assertEquals(Arrays.asList("最近登录", "神途", "我的收藏", "神途怀旧版"), rows(main, a, R.id.ExpandableListViewServer));

		for (int pick = 0; pick < 2; pick++) {
			// The single list is hidden before each pick so the wait below sees it shown again.
			main.findViewById(R.id.layoutSingleServerList2).setVisibility(View.INVISIBLE);
			if (pick == 0) {
				// The first pick comes from the list (GroupID 2), the second from the recent entry
				// in the tree (GroupID 1).
				tap(main, a, R.id.ListViewCenter, 1);
			} else {
				tap(main, a, R.id.ExpandableListViewServer, 1);
			}
			assertEquals(pick == 0 ? "2" : "1", GlobalStatus.sGameID);
			assertEquals("http://127.0.0.1:18080/OemServerList.xml", GlobalStatus.sOemURL);
			// the server list is fetched again
			until(() -> shows(main, R.id.layoutSingleServerList2));
		}

		int m = R.id.layoutMultiServerList;
		main.showLayout(Constants.LayoutType.MULTI_SERVER_LIST);
		until(() -> shows(main, m) && !shows(main, a));
		assertEquals(Arrays.asList("龙腾新区", "经典老区"), rows(main, m, R.id.ListViewLeft));
		assertEquals(Arrays.asList("龙腾三服", "龙腾二服", "龙腾一服"), rows(main, m, R.id.ListViewCenter));
		// On this screen five taps on the first group show the test servers, unlike the four that
		// toggle them on the groupstyle 1 screen.
		for (int i = 0; i < 5; i++) {
			tap(main, m, R.id.ListViewLeft, 0);
		}
		assertEquals(Arrays.asList("测试一服"), rows(main, m, R.id.ListViewCenter));
		// Back returns to the agent list and turns the test servers off.
		view(main, m, R.id.BtnBack).performClick();
		until(() -> shows(main, a) && !shows(main, m));
		assertFalse(OEMServerList.getInstance().getShowTestServer());

		main.showLayout(Constants.LayoutType.MULTI_SERVER_LIST);
		until(() -> shows(main, m));
		// Group 1 and then its second server select server 101.
		tap(main, m, R.id.ListViewLeft, 1);
		tap(main, m, R.id.ListViewCenter, 1);
		assertEquals(101, GlobalStatus.sServerID);
		startGame(main, view(main, m, R.id.BtnStartGame));
	}
}
