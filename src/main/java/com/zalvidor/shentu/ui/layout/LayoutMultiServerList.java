/*
 * Shows the server picker for the current agent: a left list of server groups from OEMServerList,
 * a center list of the servers in the chosen group, and back and start-game buttons. Selecting a
 * group rebuilds the server list and auto-selects its first server. Selecting a server writes its
 * area ID and resource type into GlobalStatus, then calls DataManager.initResourcePath and
 * DownloadManager.changeServerID. setActivity supplies the MainActivity used for toasts, the
 * progress dialog and back navigation; until it is called, those steps are skipped. Five quick
 * taps on the first group toggle the display of test servers.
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

import com.zalvidor.shentu.R;
import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.OEMServerList;
import com.zalvidor.shentu.manager.DataManager;
import com.zalvidor.shentu.manager.DownloadManager;
import com.zalvidor.shentu.model.Server;
import com.zalvidor.shentu.model.ServerGroup;
import com.zalvidor.shentu.ui.activity.MainActivity;
import com.zalvidor.shentu.ui.adapter.ServerGroupListAdapter;
import com.zalvidor.shentu.ui.adapter.ServerListAdapter;
import com.zalvidor.shentu.util.DeviceUtil;
import com.zalvidor.shentu.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class LayoutMultiServerList extends RelativeLayout{
	private MainActivity       				mainActivity;	
	private Context 						context;
	private ServerGroupListAdapter			serverGroupListAdapter;
	private ServerListAdapter	  	serverListAdapter;
	/**
	 * The group index that refreshServerList and selectServer both pass to OEMServerList, so a
	 * server position means the same entry in both methods.
	 */
	private int                     		selectGroupIndex 			= 0;
	/**
	 * Counts quick taps on group 0; a tap anywhere else resets it to 0.
	 */
	private int			     				clickCount				= 0;
	private long 	     					lastClickTime			= 0;

	public LayoutMultiServerList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// 加载布局
		LayoutInflater.from(context).inflate(R.layout.fragment_multi_server_list, this);
		initView();
	}
	
	private void setVisibleSize(View view, double perc, String direction) {
		LayoutParams p = (LayoutParams) view.getLayoutParams();
		if (DeviceUtil.sPixelWidth != 0) {
			p.width  = (int) (DeviceUtil.sPixelWidth * perc);
			view.setLayoutParams(p);
		}
	}

	public void clickStartGameBtn() {
		// Set before the check below, so it is already true when the method returns early with the
		// toast.
		GlobalStatus.sEnterGame = true;
		if(GlobalStatus.sServerID == 0 || GlobalStatus.sGameID.isEmpty()){
			if(mainActivity != null)
				mainActivity.showToast("请先选择一个游戏版本");
			return;
		}
		DownloadManager.getInstance().setDownloadStep(Constants.DownloadStep.UPDATEINFO);
		if (mainActivity != null) {
			mainActivity.showDownloadResourceDialog();
			mainActivity.updateDownloadResourceDialog("正在下载版本文件", "进度：", 0, "更新阶段：更新官方资料", "进度：", 0);
		}
	}

	public void initView() {
		Button btn	= (Button)findViewById(R.id.BtnBack);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving the screen resets the tap sequence and turns test servers off again.
				clickCount 			= 0;
				lastClickTime   	= 0;

				OEMServerList.getInstance().setShowTestServer(false);
				if(mainActivity != null){
					mainActivity.showLayout(Constants.LayoutType.AGNET_LIST);
				}				
			}
		});
		 
		btn	= (Button)findViewById(R.id.BtnStartGame);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickCount 			= 0;
				lastClickTime   	= 0;
				clickStartGameBtn();
			}
		});
		
		// set view widths relative to the screen width
		RelativeLayout viewLeft = (RelativeLayout) findViewById(R.id.InnerLeftRelative);
		//left part takes 4/10 of the screen
		setVisibleSize(viewLeft, 0.4, "left");

		RelativeLayout viewCenter = (RelativeLayout) findViewById(R.id.InnerCenterRelative);
		//right part takes 6/10 of the screen
		setVisibleSize(viewCenter, 0.6, "right");

		//Left List
		ListView listView  		= (ListView) findViewById(R.id.ListViewLeft);
		serverGroupListAdapter 	= new ServerGroupListAdapter(context);
		listView.setAdapter(serverGroupListAdapter);
		serverGroupListAdapter.clear();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// five quick taps on the first group toggle the test servers
				if (position == 0) {
					long time 	= System.currentTimeMillis(); // 当前时间
					// Example: taps at 0, 400, 800, 1200 and 1600 ms each fall within 1000 ms of
					// the one before, so the count reaches 5 and the test servers toggle. A gap of
					// 1000 ms or more resets the count and does not select the group; the next tap
					// then starts a new sequence because lastClickTime is 0.
					if (((time - lastClickTime) < 1000) || lastClickTime == 0) {
						clickCount += 1;
						lastClickTime = time;
						selectGroup(position);
					} else {
						clickCount 		= 0;
						lastClickTime 	= 0;
					}
					if (clickCount == 5) {
						clickCount 		= 0;
						lastClickTime 	= 0;
						if(OEMServerList.getInstance().getShowTestServer()){
							OEMServerList.getInstance().setShowTestServer(false);
						}else{
							OEMServerList.getInstance().setShowTestServer(true);
						}
						// Rebuilding the groups also resets the selection to group 0 and reloads
						// its servers.
						refreshServerGroupList();
					}
				} else {
					lastClickTime = 0;
					clickCount = 0;				
					selectGroup(position);
				}
			}
		});

		//Center List
		listView					= (ListView) findViewById(R.id.ListViewCenter);
		serverListAdapter 			= new ServerListAdapter(context);
		listView.setAdapter(serverListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				selectServer(position);
				// Tapping a server breaks any tap sequence in progress.
				lastClickTime 		= 0;
				clickCount 			= 0;
			}
		});
	}
	
	public void refreshServerGroupList(){
		serverGroupListAdapter.clear();
		ArrayList<ServerGroup>	upperServerGroups			= OEMServerList.getInstance().getServerGroups();
		for (int i = 0; i < upperServerGroups.size(); i++) {
			   ServerGroup	serverGroup	= upperServerGroups.get(i);
			   // Null groups are skipped, so they get no title row.
			   if(serverGroup == null){
				   continue;
			   }
		       serverGroupListAdapter.addTitle(serverGroup.getName());
		}
		serverGroupListAdapter.setSelectItem(0);
		serverGroupListAdapter.notifyDataSetChanged();
		// Reset before refreshServerList, which reads this index.
		selectGroupIndex = 0;
		refreshServerList();
	}
	
	public void	  refreshServerList(){
		serverListAdapter.clear();
		List<Server> servers = OEMServerList.getInstance().getServerListByGroupIndex(selectGroupIndex);
		// When there is no list, the center pane stays empty and GlobalStatus.sServerID keeps its
		// previous value.
		if(servers == null){
			Tools.log("servers = null");
			return;
		}
		for(int i = 0; i < servers.size(); i++){
			serverListAdapter.addTitle(servers.get(i).getName());
		}
		serverListAdapter.notifyDataSetChanged();
		if(servers.size() > 0){
			// Auto-selects the first server so GlobalStatus and DownloadManager follow the group
			// that is shown.
			selectServer(0);
		}
	}
	
	public void selectGroup(int index){
		selectGroupIndex	= index;
		refreshServerList();		
		serverGroupListAdapter.setSelectItem(index);
		serverGroupListAdapter.notifyDataSetChanged();
	}
	
	public void selectServer(int index){
		List<Server> servers = OEMServerList.getInstance().getServerListByGroupIndex(selectGroupIndex);
		if(servers == null){
			return;
		}
		// An index at or beyond the list size, or a null entry, returns without changing any
		// state.
		if(servers.size() <= index){
			return;
		}
		Server	server = servers.get(index);
		if(server == null){
			return;			
		}
		// Both GlobalStatus fields are written before the DataManager and DownloadManager calls
		// that follow.
		GlobalStatus.sServerID 		= server.getAreaId();
		GlobalStatus.sResourceType	= server.getResType();			
		DataManager.getInstance().initResourcePath();			
		//change server
		DownloadManager.getInstance().changeServerID();
		
		serverListAdapter.setSelectItem(index);
		serverListAdapter.notifyDataSetChanged();
	}
	
	public void setActivity(Activity activity){
		// Throws ClassCastException for any Activity that is not a MainActivity.
		this.mainActivity	= (MainActivity) activity;
	}
	
	public void setClickTime(long clickTime){
		// Lets outside code reset or seed the quick-tap timing used by the group-0 handler.
		this.lastClickTime	= clickTime;
	}
	
	public void	setClickCount(int count){
		this.clickCount = count;
	}
}
