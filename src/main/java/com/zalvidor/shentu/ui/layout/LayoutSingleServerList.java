/*
 * Builds a three-column server picker: recent logins on the left, server groups in the center, and
 * the chosen group's servers on the right. Each selection writes the chosen server's id, name and
 * resource type into GlobalStatus statics. It then asks DataManager to rebuild the resource path
 * and DownloadManager to react to the new server, and moves the highlight so one column shows the
 * choice. updateUI fills all three columns and preselects the first recent login if there is one,
 * otherwise the first group. The start button checks that the chosen id still exists in
 * OEMServerList before the download dialog opens.
 */
package com.zalvidor.shentu.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.shentu.R;
import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.AppInfo;
import com.zalvidor.shentu.db.OEMServerList;
import com.zalvidor.shentu.db.RecentLoginServerList;
import com.zalvidor.shentu.db.SoInfo;
import com.zalvidor.shentu.manager.DataManager;
import com.zalvidor.shentu.manager.DownloadManager;
import com.zalvidor.shentu.model.Server;
import com.zalvidor.shentu.model.ServerGroup;
import com.zalvidor.shentu.ui.activity.MainActivity;
import com.zalvidor.shentu.ui.adapter.LoginListAdapter;
import com.zalvidor.shentu.ui.adapter.ServerGroupListAdapter;
import com.zalvidor.shentu.ui.adapter.ServerListAdapter;
import com.zalvidor.shentu.util.DeviceUtil;
import com.zalvidor.shentu.util.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 游戏服务器列表布局
 */
public class LayoutSingleServerList extends RelativeLayout {

	/**
	 * Host activity for toasts, alerts and the download dialog; every use below is guarded against
	 * null.
	 */
	private MainActivity mainActivity;
	private ServerListAdapter serverListAdapter;
	private LoginListAdapter loginListAdapter;
	private ServerGroupListAdapter serverGroupListAdapter;
	private Button btnStartGame;
	private TextView textTipSelectAgent;
	private Context context;
	/**
	 * Index of the group whose servers fill the right column; refreshServerList and selectServer
	 * both read it.
	 */
	private int selectServerGroupIndex = 0;
	/**
	 * clickCount and lastClickTime track rapid taps on the first group; a lastClickTime of 0 means
	 * no streak is running.
	 */
	private int clickCount = 0;
	private long lastClickTime = 0;

	public LayoutSingleServerList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		LayoutInflater.from(context).inflate(R.layout.fragment_single_server_list, this);
		initView();
	}
	
	/**
	 * 按屏幕宽度的比例设置View的宽度
	 */
	private void setVisibleSize(View visibleView, double rate, String direction) {
		// The width is a fraction of the screen width: with sPixelWidth 1280 and rate .23, (int)
		// 294.4 gives 294. When sPixelWidth is 0 the width from the layout file is kept.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)visibleView.getLayoutParams();
		if (DeviceUtil.sPixelWidth != 0)
		 {
			param.width = (int) (DeviceUtil.sPixelWidth * rate);
			visibleView.setLayoutParams(param);
		} 
	}

	public void clearServerListView() {
		// Shows the pick-a-server tip, hides the start button and empties the right column.
		textTipSelectAgent.setVisibility(View.VISIBLE);
		btnStartGame.setVisibility(View.INVISIBLE);	
		serverListAdapter.clear();
		serverListAdapter.notifyDataSetChanged();
	}
	
	public void clickStartGameBtn() {
		GlobalStatus.sEnterGame = true;
		// Every selection path resets sServerID to 0 before setting it, so 0 here means no server
		// is chosen.
		if (GlobalStatus.sServerID == 0) {
			if (mainActivity != null) {
				mainActivity.showToast("请先选择一个游戏版本");	
			}
		} else {
			// A remembered id that the current server list no longer holds is deleted from recent
			// servers, and the left column is rebuilt.
			if (OEMServerList.getInstance().getServerById(GlobalStatus.sServerID) == null) {
				DataManager.getInstance().deleteRecentServer();
				refreshRecentLoginList();
				if (mainActivity != null) {
					mainActivity.showAlertDialog(Constants.AlertDialogType.NULL, "该区已经被合并至其他区，请在右侧服务器列表重新选区");
				}
			} else {
				// Hiding the button stops a second press while the download runs; the step is set
				// to UPDATEINFO before the dialog opens.
				btnStartGame.setVisibility(View.INVISIBLE);
				DownloadManager.getInstance().setDownloadStep(Constants.DownloadStep.UPDATEINFO);
				if (mainActivity != null) {
					mainActivity.showDownloadResourceDialog();
					mainActivity.updateDownloadResourceDialog("正在下载版本文件", "进度：", 0, "更新阶段：更新官方资料", "进度：", 0);
			    }
			}
		}
	}

	public void initView() {
		//开始游戏按钮
		btnStartGame = (Button)findViewById(R.id.BtnStartGame2);
		btnStartGame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickStartGameBtn();
			}
		});
		//选择区服提示
		textTipSelectAgent = (TextView)findViewById(R.id.TextTipSelectAgent);
		
		RelativeLayout leftRelative = (RelativeLayout) findViewById(R.id.InnerLeftRelative);
		// The three columns take 23%, 32% and 36% of the screen width.
		setVisibleSize(leftRelative, .23, "left");
		RelativeLayout centerRelative = (RelativeLayout) findViewById(R.id.InnerCenterRelative);
		setVisibleSize(centerRelative, .32, "center");
		RelativeLayout rightRelative = (RelativeLayout) findViewById(R.id.InnerRightRelative);
		setVisibleSize(rightRelative, .36, "right");
		
		// 初始化区服列表
		// 左栏：上次登录区服列表
		ListView leftListView = (ListView)findViewById(R.id.ListViewLeft);
		loginListAdapter = new LoginListAdapter(context);
		leftListView.setAdapter(loginListAdapter);
		loginListAdapter.clear();
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectRecentLoginServer(position);
			}
		});

		// 中栏：分组列表
		ListView centerListView = (ListView)findViewById(R.id.ListViewCenter);
		
		serverGroupListAdapter = new ServerGroupListAdapter(context);
		centerListView.setAdapter(serverGroupListAdapter);
		centerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position != 0) {
					// A tap on any group other than the first ends the streak.
					clickCount = 0;
					lastClickTime = 0;
					selectServerGroup(position);
				} 
				// 连续快速点击第一个分组可切换是否显示测试服
				else {
					long currentTime = System.currentTimeMillis();
					// 距离上一次点击在一秒以内，或为首次点击
					if (currentTime - lastClickTime < 1000 || lastClickTime == 0) {
						clickCount++;
						lastClickTime = currentTime;
						selectServerGroup(position);
					} else {
						clickCount = 0;
						lastClickTime = 0;
						selectServerGroup(position);
					}
					// 连续点击达到四次时切换
					if (clickCount == 4) {
						// After the flip, the group column is rebuilt from OEMServerList and the
						// first group is selected again.
						clickCount = 0;
						lastClickTime = 0;
						// 获取配置
						boolean currentSetting = OEMServerList.getInstance().getShowTestServer();
						// 取反
						OEMServerList.getInstance().setShowTestServer(!currentSetting);
						// 重新刷新
						refreshServerGroupList();
						selectServerGroup(0);
					}
				}
			}
		});

		// 右栏：游戏服务器列表
		ListView rightListView = (ListView)findViewById(R.id.ListViewRight);
		serverListAdapter = new ServerListAdapter(context);
		rightListView.setAdapter(serverListAdapter);
		rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(
					AdapterView<?> parent, View view, int position, long id) {
				selectServer(position);	
			}
		});
	}

	/**
	 * 刷新最近登录列表
	 */
	public void refreshRecentLoginList() {
		
		// Each entry maps ServerName, ServerID and Res; only ServerName is listed here. If the
		// list is null the adapter keeps its old rows.
		ArrayList<Map<String,String>> recentServers = RecentLoginServerList.getInstance().getArrayList();
		if (recentServers != null) {
			loginListAdapter.clear();
			String serverName;
			for (int i = 0; i < recentServers.size(); ++i) {
				serverName = recentServers.get(i).get("ServerName");
				loginListAdapter.addTitle(serverName);
			}
			loginListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 刷新服务器组数据
	 */
	public void refreshServerGroupList() {
		
		if (serverGroupListAdapter != null) {
			serverGroupListAdapter.clear();
			ArrayList<ServerGroup> serverGroups = OEMServerList.getInstance().getServerGroups();
			ServerGroup serverGroup;
			// Null groups are skipped, and the highlight goes back to the first row.
			for (int i = 0; i < serverGroups.size(); ++i) {
				serverGroup = serverGroups.get(i);
				if (serverGroup != null) {
					serverGroupListAdapter.addTitle(serverGroup.getName());
				}
			}
			serverGroupListAdapter.setSelectItem(0);
			serverGroupListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 刷新服务器列表
	 */
	public void refreshServerList() {

		if (serverListAdapter != null) {
			serverListAdapter.clear();
			// When the group has servers, the first one is selected at once, which writes it into
			// GlobalStatus.
			List<Server> servers = OEMServerList.getInstance().getServerListByGroupIndex(selectServerGroupIndex);
			if (servers != null) {
				for (int i = 0; i < servers.size(); ++i) {
					serverListAdapter.addTitle(servers.get(i).getName());
				}
				serverListAdapter.notifyDataSetChanged();
				
				// 刷新当前分组时默认选择第一个
				if (servers.size() > 0) {
					selectServer(0);
				}
			} else {
				Tools.log("servers = null");
			}
		}
	}
	
	public void selectRecentLoginServer(int selectedIndex) {

		ArrayList<Map<String,String>> recentLoginList = RecentLoginServerList.getInstance().getArrayList();
		if (recentLoginList != null) {
			// Id and resource type are reset first, so an index past the end leaves id 0 and an
			// empty resource type.
			GlobalStatus.sServerID = 0;
			GlobalStatus.sResourceType = "";
			if (selectedIndex < recentLoginList.size()) {
				try {
					GlobalStatus.sServerID = Integer.parseInt(recentLoginList.get(selectedIndex).get("ServerID"));
					GlobalStatus.sServerName = recentLoginList.get(selectedIndex).get("ServerName");
				} catch (Exception e) {
					Tools.printExceptionInfo(e);
					// If ServerID cannot be parsed, the id falls back to 1 and the name to empty.
					GlobalStatus.sServerID = 1;
					GlobalStatus.sServerName = "";
				}
				// Read after the try, so the resource type is set even when parsing failed.
				GlobalStatus.sResourceType = recentLoginList.get(selectedIndex).get("Res");
				// 更新版本路径
				DataManager.getInstance().initResourcePath();
				DownloadManager.getInstance().changeServerID();
				// 更新选中项状态
				loginListAdapter.setSelectItem(selectedIndex);
				loginListAdapter.notifyDataSetChanged();
				// Clearing the other two columns with -1 leaves the recent row as the only marked
				// choice.
				serverListAdapter.setSelectItem(-1);
				serverListAdapter.notifyDataSetChanged();
				serverGroupListAdapter.setSelectItem(-1);
				serverGroupListAdapter.notifyDataSetChanged();
				
				btnStartGame.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 选择服务器
	 */
	public void selectServer(int selectedIndex) {

		// The button shows even when the index is past the end; the id then stays 0, so
		// clickStartGameBtn only shows the pick-a-version toast.
		btnStartGame.setVisibility(View.VISIBLE);
		textTipSelectAgent.setVisibility(View.INVISIBLE);
		GlobalStatus.sServerID = 0;
		GlobalStatus.sServerName = "";
		List<Server> servers = OEMServerList.getInstance().getServerListByGroupIndex(selectServerGroupIndex);
		if (servers != null) {
			if (servers.size() > selectedIndex) {
				Server server = servers.get(selectedIndex);
				// A null entry returns early, leaving id 0 and no highlights changed.
				if (server == null) {
					return;
				}
				GlobalStatus.sServerID = server.getAreaId();
				GlobalStatus.sServerName = server.getName();
				GlobalStatus.sResourceType = server.getResType();
			}
		} 
		
		// An index of -1 becomes 0 before the group row is highlighted.
		if (selectServerGroupIndex == -1) {
			selectServerGroupIndex = 0;
		}
		// 设置侧边栏区服组的对应区服组高亮
		serverGroupListAdapter.setSelectItem(selectServerGroupIndex);
		serverGroupListAdapter.notifyDataSetInvalidated();

		// 更新版本路径
		DataManager.getInstance().initResourcePath();
		DownloadManager.getInstance().changeServerID();
		// 更新右侧具体区服列表高亮选中项
		serverListAdapter.setSelectItem(selectedIndex);
		serverListAdapter.notifyDataSetChanged();
		
		// 更新左侧最近登陆选中项(置空)
		loginListAdapter.setSelectItem(-1);
		loginListAdapter.notifyDataSetChanged();
	}

	public void selectServerGroup(int selectedIndex) {

		// The steps run in order: highlight the group, empty the right column, reset sServerID and
		// sGameID, store the index, then rebuild the right column from that index.
		if (serverGroupListAdapter.getCount() >= selectedIndex) {
			textTipSelectAgent.setVisibility(View.INVISIBLE);
			btnStartGame.setVisibility(View.VISIBLE);
			// 更新侧边栏区服组高亮项
			serverGroupListAdapter.setSelectItem(selectedIndex);
			serverGroupListAdapter.notifyDataSetInvalidated();
			
			// 清除原来的服务器列表选中项和列表
			clearServerListView();
			
			GlobalStatus.sServerID = 0;
			GlobalStatus.sGameID = "";
			
			selectServerGroupIndex = selectedIndex;

			ArrayList<ServerGroup> serverGroups = OEMServerList.getInstance().getServerGroups();
			if (serverGroups != null && serverGroups.size() > selectedIndex
					&& serverGroups.get(selectedIndex) != null) {
			}
			
			// 刷新当前服务器列表
			refreshServerList();
			// Runs even for an empty group; selectServer then leaves the id at 0.
			selectServer(0);
		}
	}

	public void setActivity(Activity activity) {
		 // mainActivity stays null until this is called, so toasts and dialogs are skipped.
		 this.mainActivity = (MainActivity) activity;
	}
	
	public void setClickCount(int count){
	 // Passing 0 here and to setClickTime restarts the four-tap streak.
	 clickCount = count;
	}
	
	public void setClickTime(long time){
    lastClickTime = time;
	}
	
	public void updateUI() {
		
		TextView versionCode = (TextView)findViewById(R.id.LabelVersionCode);
		// The labels show the version name from AppInfo and the name from SoInfo.
		versionCode.setText("App v" + AppInfo.getInstance().getVersionName());
		
		TextView soVersion = (TextView)findViewById(R.id.LabelSoVersion);
		soVersion.setText("Nav v" + SoInfo.getInstance().getName());
		
		// The id is cleared and the right column emptied before the three columns are rebuilt.
		GlobalStatus.sServerID = 0;
		clearServerListView();
		serverGroupListAdapter.clear();
		
		// 初始化中间服务器分组列表
		refreshServerGroupList();
		// 初始化右侧具体区服列表
		refreshServerList();
		// 初始化左侧最近登录列表
		refreshRecentLoginList();
		//  清除左侧最近登入高亮
		loginListAdapter.setSelectItem(-1);
		loginListAdapter.notifyDataSetChanged();
		
		// The first recent login is preferred, because selectRecentLoginServer clears the group
		// and server highlights; without one, the first group and its first server are chosen.
		if (RecentLoginServerList.getInstance().hasRecentServer()) {
			selectRecentLoginServer(0);
		} else {
			selectServerGroup(0);
		}
	}
}
