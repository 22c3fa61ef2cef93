/*
 * Builds a server-selection screen from an inflated layout: a list of server groups, a grid of the
 * servers in the chosen group, a grid of up to three recently used servers, and overlay panels for
 * a notice, contact details and a user agreement. Each selection path writes the chosen server's
 * id, name, resource type and group app id into static GlobalStatus fields, then calls
 * DataManager.initResourcePath and DownloadManager.changeServerID so they follow the new choice.
 * updateUI fills the labels and calls initInfo, which preselects the first recent server or else
 * the first group. The start button checks GlobalStatus.sServerID and switches to the download
 * flow through the activity passed to setActivity. Toasts and dialogs are skipped while that
 * activity is unset.
 */
package com.zalvidor.shentu.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.shentu.R;
import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.AppInfo;
import com.zalvidor.shentu.db.Config;
import com.zalvidor.shentu.db.OEMServerList;
import com.zalvidor.shentu.db.RecentLoginServerList;
import com.zalvidor.shentu.db.SoInfo;
import com.zalvidor.shentu.manager.DataManager;
import com.zalvidor.shentu.manager.DownloadManager;
import com.zalvidor.shentu.model.Server;
import com.zalvidor.shentu.model.ServerGroup;
import com.zalvidor.shentu.ui.activity.MainActivity;
import com.zalvidor.shentu.ui.adapter.ServerGroupList2Adapter;
import com.zalvidor.shentu.ui.adapter.ServerList2Adapter;
import com.zalvidor.shentu.util.FileUtil;
import com.zalvidor.shentu.util.Tools;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LayoutSingleServerList2 extends RelativeLayout {
	private Context context;
	private MainActivity mainActivity;
	
	private RelativeLayout layoutSelectServer;
	private RelativeLayout layoutTop;
	private RelativeLayout layoutBottom;
	private RelativeLayout layoutNotice;
	private RelativeLayout layoutContactUs;
	private RelativeLayout layoutUserAgreement;
	
	private ImageButton btnShowServerlist;
	private Button btnShowNotice;
	private Button btnContactUs;
	private Button btnShowUserAgreement;
	private Button btnStartGame;
	
	private ServerList2Adapter loginListAdapter;
	private ServerGroupList2Adapter serverGroupListAdapter;
	private ServerList2Adapter serverListAdapter;
	private ArrayList<Integer> recentLoginIndexes = new ArrayList<Integer>();//最近登录格子对应的最近登录列表序号
	
	/**
	 * touchCount and touchTime hold the tap-counting state for onTouchEvent.
	 * selectServerGroupIndex is the group whose servers fill the bottom grid, and both
	 * refreshServerList and selectServer read it.
	 */
	private int touchCount;
    private long touchTime;
	private int selectServerGroupIndex;
	
	/**
	 * Any exception from inflation or initView is logged and swallowed, so the view may be left
	 * with some of its fields unset.
	 */
	public LayoutSingleServerList2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		touchCount = 0;
		touchTime = 0;
		try {
			LayoutInflater.from(context).inflate(R.layout.fragment_single_server_list2, this);
			initView();
		} catch (Exception e) {
			Tools.printExceptionInfo(e);
		}
	}
	
	/**
	 * Switches all five main buttons together: false when an overlay panel opens and true when it
	 * closes, so nothing behind the panel reacts to taps.
	 */
	private void setBtnEnable(boolean enable) {
		btnStartGame.setEnabled(enable);
		btnShowServerlist.setEnabled(enable);
		btnShowNotice.setEnabled(enable);
		btnContactUs.setEnabled(enable);
		btnShowUserAgreement.setEnabled(enable);
	}
	
	/**
	 * Does nothing, to either the labels or GlobalStatus, when no server has this id. Status 0
	 * shows as normal and 1 as full, and any other value shows as maintenance.
	 */
	private void updateWillLoginServer(int serverID, String sServerName) {
		Server server = OEMServerList.getInstance().getServerById(serverID);
		if (server != null) {
			TextView textViewServerName = (TextView)findViewById(R.id.LabelServerName);
			TextView textViewServerStatus = (TextView)findViewById(R.id.LabelServerStatus);
			ImageView imageViewServerStatus = (ImageView)findViewById(R.id.ImageServerStatus);

			textViewServerName.setText(sServerName);
			if (server.getStatus() == 0) {
				textViewServerStatus.setText("正常"); 
				textViewServerStatus.setTextColor(getResources().getColor(R.color.colorFont9));
				imageViewServerStatus.setBackground(getBitMap(R.drawable.image03));
			 }
			 else if (server.getStatus() == 1) {
				textViewServerStatus.setText("爆满"); 
				textViewServerStatus.setTextColor(getResources().getColor(R.color.colorFont8));
				imageViewServerStatus.setBackground(getBitMap(R.drawable.image05));
			 }
			 else {
				textViewServerStatus.setText("维护"); 
				textViewServerStatus.setTextColor(getResources().getColor(R.color.colorFont));
				imageViewServerStatus.setBackground(getBitMap(R.drawable.image04));
			 }
			
			
			// The stored id is the server's area id rather than the argument. The global fields
			// are written before the two manager calls so those calls run after the selection is
			// updated.
			GlobalStatus.sServerID = server.getAreaId();
			GlobalStatus.sServerName = sServerName;
			GlobalStatus.sResourceType = server.getResType();
			DataManager.getInstance().initResourcePath();	
			DownloadManager.getInstance().changeServerID();
		}
	}
	
	/**
	 * An sServerID of 0 means nothing is selected, since every select method resets it to 0 before
	 * looking a server up. If the stored id no longer matches any server, the recent entry is
	 * deleted and the recent grid is rebuilt instead of starting.
	 */
	public void clickStartGameBtn() {
		if (GlobalStatus.sServerID == 0) {
			if (mainActivity != null) {
				mainActivity.showToast("请先选择一个游戏版本");
			}
		}
		else {
			// if the recent login server has been deleted
			Server server = OEMServerList.getInstance().getServerById(GlobalStatus.sServerID);
			if (server == null) {
				DataManager.getInstance().deleteRecentServer();	
				refreshRecentLoginList();
				if (mainActivity != null) {
					mainActivity.showAlertDialog(Constants.AlertDialogType.NULL, "该区已经被合并至其他区，请重新选区");
				}
			}
			else {
				GlobalStatus.sEnterGame = true;
				Tools.log("server id = " + GlobalStatus.sServerID + " name = " + GlobalStatus.sServerName);
				// switch下载界面
				layoutSelectServer.setVisibility(View.INVISIBLE);
				layoutBottom.setVisibility(View.INVISIBLE);
				// The download step is set before the dialog opens, and the dialog starts with
				// both progress values at 0.
				DownloadManager.getInstance().setDownloadStep(Constants.DownloadStep.UPDATEINFO);
				// 显示下载
				if (mainActivity != null) {
					mainActivity.showDownloadResourceDialog();
					mainActivity.updateDownloadResourceDialog("正在下载版本文件", "进度：", 0, "更新阶段：更新官方资料", "进度：", 0);
				}
			}
		}
	}
	
	/**
	 * Decodes with RGB_565, which stores two bytes per pixel instead of four and drops any alpha
	 * channel, so transparency in these drawables is not kept. The stream is closed once decoding
	 * ends. If decoding fails, decodeStream returns null and the drawable holds no bitmap.
	 */
	public BitmapDrawable getBitMap(int drawableResID) {
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inPreferredConfig = Bitmap.Config.RGB_565;
	    options.inPurgeable = true;
	    options.inInputShareable = true;
	    InputStream stream = getResources().openRawResource(drawableResID);
	    Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
	    FileUtil.close(stream);
	    return new BitmapDrawable(getResources(), bitmap);
	}

	public void hideNotice() {
		layoutNotice.setVisibility(View.INVISIBLE);
	}

	/**
	 * Re-enables exactly the three buttons that showServerList disables. The start and show-list
	 * buttons are not affected.
	 */
	public void hideServerList() {
		layoutSelectServer.setVisibility(View.INVISIBLE);
		btnShowUserAgreement.setEnabled(true);
		btnShowNotice.setEnabled(true);
		btnContactUs.setEnabled(true);
	}

	/**
	 * Clears the selection and rebuilds all three lists. refreshServerList uses the current
	 * selectServerGroupIndex and may already select server 0, and the branch below then overrides
	 * that choice.
	 */
	public void initInfo() {
		GlobalStatus.sServerID = 0;
		refreshServerGroupList();
		refreshServerList();
		refreshRecentLoginList();
		loginListAdapter.setSelectItem(-1);
		loginListAdapter.notifyDataSetChanged();
		    
		// selectRecentLoginServer(0) picks recent entry 0. If that entry's server was dropped from
		// the grid, recentLoginIndexes.indexOf(0) is -1 and no cell is highlighted.
		if (RecentLoginServerList.getInstance().hasRecentServer()) {
			selectRecentLoginServer(0);
		}
		else {
			selectServerGroup(0);
		}
	}
	
	/**
	 * Looks up the views, gives them decoded backgrounds and wires the listeners. The three
	 * adapters are created empty here and filled later by the refresh methods, which is why the
	 * refresh methods check their adapters for null.
	 */
	public void initView() {
		
		((ImageView)findViewById(R.id.imageView8)).setBackground(getBitMap(R.drawable.image05));
		((ImageView)findViewById(R.id.imageView9)).setBackground(getBitMap(R.drawable.image03));
		
		layoutSelectServer = (RelativeLayout)findViewById(R.id.LayoutSelectServer);
		layoutSelectServer.setBackground(getBitMap(R.drawable.image54));
		
		layoutNotice = (RelativeLayout)findViewById(R.id.LayputNotice);
		layoutNotice.setBackground(getBitMap(R.drawable.image55));
		
		layoutUserAgreement = (RelativeLayout)findViewById(R.id.LayoutUserAgreement);
		layoutUserAgreement.setBackground(getBitMap(R.drawable.image55));
		
		layoutTop = (RelativeLayout)findViewById(R.id.LayoutTop);
		layoutBottom = (RelativeLayout)findViewById(R.id.LayoutBottom);
		
		layoutContactUs = (RelativeLayout)findViewById(R.id.layoutContactUS);
		
		btnShowServerlist = (ImageButton)findViewById(R.id.ImageBtnLastServer);
		btnShowServerlist.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
		        showServerList();
		    }
		});
		
		Button btn = (Button)findViewById(R.id.BtnClose);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
		        hideServerList();
		    }
		});
		
		TextView textViewUserAgreement = (TextView)findViewById(R.id.TextUserAgreement);
		// The user agreement is read from Config and parsed as HTML only once, here.
		textViewUserAgreement.setText(Html.fromHtml(Config.getInstance().getUserProtocol()));
		
		btnShowUserAgreement = (Button)findViewById(R.id.BtnUserAgreement);
		btnShowUserAgreement.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
				layoutUserAgreement.setVisibility(View.VISIBLE);
				// Opening any overlay disables the start button as well, and each close handler
				// re-enables all five buttons.
				setBtnEnable(false);
		    }
		});
		
		btn = (Button)findViewById(R.id.BtnCloseUserAgreement);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
		        layoutUserAgreement.setVisibility(View.INVISIBLE);
		        setBtnEnable(true);
		    }
		});
		
		btnShowNotice = (Button)findViewById(R.id.BtnNotice);
		btnShowNotice.setBackground(getBitMap(R.drawable.image57));
		btnShowNotice.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
				showNotice();
		        setBtnEnable(false);
		    }
		});
		
		
		btn = (Button)findViewById(R.id.BtnCloseNotice);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
				hideNotice();
		        setBtnEnable(true);
		    }
		});
		
		btnContactUs = (Button)findViewById(R.id.btnContactUs);
		btnContactUs.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
				layoutContactUs.setVisibility(View.VISIBLE);
		        setBtnEnable(false);
		    }
		});
		
		btn = (Button)findViewById(R.id.BtnCloseContactUs);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
				layoutContactUs.setVisibility(View.INVISIBLE);
				setBtnEnable(true);
		    }
		});
		
		btnStartGame = (Button)findViewById(R.id.BtnStartGame);
		btnStartGame.setBackground(getBitMap(R.drawable.image51));
		btnStartGame.setOnClickListener(new View.OnClickListener() {
			
			@Override
		    public void onClick(View v) {
				clickStartGameBtn();
		    }
		});
		
		ImageView imageView = (ImageView)findViewById(R.id.ProgressBg);
		imageView.setBackground(getBitMap(R.drawable.progressbar_bg));
		
		ListView listView = (ListView)findViewById(R.id.ListViewCenter);
		serverGroupListAdapter = new ServerGroupList2Adapter(context);
		listView.setAdapter(serverGroupListAdapter);
		serverGroupListAdapter.clear();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
            @Override  
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {  
        		selectServerGroup(position);
			}
		});
		
		GridView gridView2 = (GridView)findViewById(R.id.GridViewBottom);
		serverListAdapter = new ServerList2Adapter(context);
		gridView2.setAdapter(serverListAdapter);
		serverListAdapter.clear();
		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
            @Override  
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {  
        		selectServer(position);
			}
		});
		// The grid's built-in press highlight is replaced by a transparent drawable, so only the
		// adapter's setSelectItem marks a cell.
		gridView2.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
		
		
		GridView gridView = (GridView)findViewById(R.id.GridViewTop);
		loginListAdapter = new ServerList2Adapter(context);
		gridView.setAdapter(loginListAdapter);
		loginListAdapter.clear();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
            @Override  
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {  
        		// The grid position is mapped back to the full recent list. For example, if recent
        		// entry 0's server is gone, recentLoginIndexes is [1, 2], and tapping cell 0
        		// selects recent entry 1.
        		selectRecentLoginServer(recentLoginIndexes.get(position));
			}
		});
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
            long curTime = System.currentTimeMillis();
            if ((curTime - touchTime) >= 2000 && touchTime != 0)
            {
                touchCount = 1;
                touchTime = curTime;
            } else {
                touchCount ++;
                touchTime = curTime;
            }
            // five quick taps toggle the test servers
            if (touchCount >= 5)
            {
                // Both counters return to 0 so the next toggle needs five new taps. The group list
                // is then rebuilt and group 0 is selected, because the set of groups may have
                // changed.
                touchCount = 0;
                touchTime = 0;
                boolean v = OEMServerList.getInstance().getShowTestServer();
                OEMServerList.getInstance().setShowTestServer(!v);
                refreshServerGroupList();
                selectServerGroup(0);
            }
            break;
          }

        }
        return super.onTouchEvent(event); 
    }
	
	/**
	 * A null recent list leaves the grid as it was. Integer.parseInt throws NumberFormatException
	 * on a missing or non-numeric ServerID.
	 */
	public void refreshRecentLoginList() {
		ArrayList<Map<String, String>> arrayList = RecentLoginServerList.getInstance().getArrayList();
		if (arrayList != null) {
			loginListAdapter.clear();
			recentLoginIndexes.clear();
			for (int i = 0; i < arrayList.size(); i++) {
				int nServerID = Integer.parseInt(arrayList.get(i).get("ServerID"));
				Server server = OEMServerList.getInstance().getServerById(nServerID);
				// Only the first three recent entries can appear, and an entry whose server is no
				// longer in the server list is dropped; recentLoginIndexes keeps each cell's
				// position in the recent list.
				if (server != null && i < 3) {
					loginListAdapter.addTitle(arrayList.get(i).get("ServerName"), server.getIsNew(), server.getStatus(), server.getIsRecommend());
					recentLoginIndexes.add(i);
				}
			}
			loginListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Rebuilds the titles and moves the highlight to row 0. selectServerGroupIndex and the server
	 * grid are left unchanged, so callers follow up with selectServerGroup.
	 */
	public void refreshServerGroupList() {
		if (serverGroupListAdapter != null) {
			serverGroupListAdapter.clear();
			List<ServerGroup> groups = OEMServerList.getInstance().getServerGroups();
			for (int i = 0; i < groups.size(); i++) {
				ServerGroup g = groups.get(i);
				if (g != null) {
					serverGroupListAdapter.addTitle(g.getName());
				}
			}
			serverGroupListAdapter.setSelectItem(0);
			serverGroupListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Fills the grid from the group at selectServerGroupIndex. When that group has servers,
	 * selecting server 0 also overwrites the GlobalStatus selection.
	 */
	public void refreshServerList() {
		if (serverListAdapter != null) {
			serverListAdapter.clear();
			List<Server> servers = OEMServerList.getInstance().getServerListByGroupIndex(selectServerGroupIndex);
			if (servers != null) {
				for (int i = 0; i < servers.size(); i++) 
				{
					Server s = servers.get(i);
					serverListAdapter.addTitle(s.getName(), s.getIsNew(), s.getStatus(), s.getIsRecommend());
				}
				serverListAdapter.notifyDataSetChanged();
				if (servers.size() > 0) {
					selectServer(0);
				}
			}
		}
	}
	
	/**
	 * The id and resource type are reset first, so an index past the end of the list leaves
	 * nothing selected. If the entry's server no longer exists, sServerID keeps the stored id
	 * while updateWillLoginServer changes nothing. clickStartGameBtn then finds no server and
	 * deletes the entry.
	 */
	public void selectRecentLoginServer(int index) {
		ArrayList<Map<String, String>> arrayList = RecentLoginServerList.getInstance().getArrayList();
		if (arrayList != null) {
			GlobalStatus.sServerID = 0;
			GlobalStatus.sResourceType = "";
			if (index < arrayList.size()) {
				// The index refers to the full recent list; the grid cell showing it is found
				// through recentLoginIndexes.
				GlobalStatus.sServerID = Integer.parseInt(arrayList.get(index).get("ServerID"));
				GlobalStatus.sServerName = arrayList.get(index).get("ServerName");
				Server server = OEMServerList.getInstance().getServerById(GlobalStatus.sServerID);
				if (server != null) {
					GlobalStatus.sResourceType = server.getResType();
					int groupID = server.getGroupId();
					ServerGroup sg = OEMServerList.getInstance().getServerGroupById(groupID);
					if (sg != null) {
						GlobalStatus.sGroupAppID = sg.getAppID();
					}
				}
				DataManager.getInstance().initResourcePath();	
				DownloadManager.getInstance().changeServerID();
				loginListAdapter.setSelectItem(recentLoginIndexes.indexOf(index));
				loginListAdapter.notifyDataSetChanged();
				
				// Clearing the group grid's highlight keeps only the recent grid marked.
				serverListAdapter.setSelectItem(-1);
				serverListAdapter.notifyDataSetChanged();
				updateWillLoginServer(GlobalStatus.sServerID, arrayList.get(index).get("ServerName"));
			}
		}
	}
	
	/**
	 * sServerID is reset to 0 first. An index past the end leaves it at 0 with an empty name, and
	 * a null entry returns early, before any highlight or label changes.
	 */
	public void selectServer(int index) {
		GlobalStatus.sServerID = 0;
		String sServerName = "";
		List<Server> list = OEMServerList.getInstance().getServerListByGroupIndex(selectServerGroupIndex);
		if (list != null && index < list.size()) {
			Server server = list.get(index);
			if (server == null) return;
			
			sServerName = server.getName();
			GlobalStatus.sServerID = server.getAreaId();
			GlobalStatus.sServerName = server.getName();
			GlobalStatus.sResourceType = server.getResType();
		}
		
		// Clamps -1 to group 0 before the group list is re-highlighted.
		if(selectServerGroupIndex == -1) selectServerGroupIndex = 0;	
		serverGroupListAdapter.setSelectItem(selectServerGroupIndex);
		serverGroupListAdapter.notifyDataSetInvalidated();
		
		DataManager.getInstance().initResourcePath();			
		DownloadManager.getInstance().changeServerID();
		
		// Picking from the group grid clears the highlight in the recent-login grid;
		// selectRecentLoginServer does the reverse, so only one grid shows a selection.
		serverListAdapter.setSelectItem(index);
		serverListAdapter.notifyDataSetChanged();
		loginListAdapter.setSelectItem(-1);
		loginListAdapter.notifyDataSetChanged();
		updateWillLoginServer(GlobalStatus.sServerID, sServerName);
	}
	
	/**
	 * Clears the server grid and the game id before loading the new group. refreshServerList may
	 * already select server 0, and selectServer(0) runs again afterwards. For an empty group, that
	 * call finds no list entry and sets sServerID to 0.
	 */
	public void selectServerGroup(int nID) {
		if (serverGroupListAdapter.getCount() >= nID) {
			serverGroupListAdapter.setSelectItem(nID);
			serverGroupListAdapter.notifyDataSetInvalidated();
			serverListAdapter.clear();
			serverListAdapter.notifyDataSetChanged();
		
        	GlobalStatus.sServerID = 0;
        	GlobalStatus.sGameID = "";
        	this.selectServerGroupIndex = nID;
        	List<ServerGroup> list = OEMServerList.getInstance().getServerGroups();
        	// The group app id is updated only when the index is within the group list and the
        	// entry is not null. Otherwise the previous value stays.
        	if (list != null && list.size() > nID) {
        		ServerGroup g = list.get(nID);
		    	if (g !=null) {
		    		GlobalStatus.sGroupAppID = g.getAppID();
		    	}
	    	}
        	refreshServerList();
        	selectServer(0);
		}
	}
	
	/**
	 * Any activity other than a MainActivity throws ClassCastException here.
	 */
	public void setActivity(Activity activity) {
		mainActivity = (MainActivity)activity;
	}
	
	public void showNotice() {
		layoutNotice.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Disables only the three secondary buttons, so start and show-list stay usable while the
	 * panel is open.
	 */
	public void showServerList() {
		layoutSelectServer.setVisibility(View.VISIBLE);
		btnShowUserAgreement.setEnabled(false);
		btnShowNotice.setEnabled(false);
		btnContactUs.setEnabled(false);
	}
	
	/**
	 * The contact and notice texts come from the server list's map under the keys notice, qq, wx,
	 * tel and mainurl.
	 */
	public void updateUI() {
		((TextView)findViewById(R.id.LabelAppVersion)).setText("App v" + AppInfo.getInstance().getVersionName());
		((TextView)findViewById(R.id.LabelSoVersion)).setText("Nav v" + SoInfo.getInstance().getName());
		((TextView)findViewById(R.id.TextNotice)).setText(OEMServerList.getInstance().getMapInfo("notice"));
		((TextView)findViewById(R.id.TextQQ)).setText(OEMServerList.getInstance().getMapInfo("qq"));
		((TextView)findViewById(R.id.TextWechat)).setText(OEMServerList.getInstance().getMapInfo("wx"));
		((TextView)findViewById(R.id.TextPhone)).setText(OEMServerList.getInstance().getMapInfo("tel"));
		((TextView)findViewById(R.id.TextWebsite)).setText(OEMServerList.getInstance().getMapInfo("mainurl"));
	
		initInfo();
		
		if (RecentLoginServerList.getInstance().hasRecentServer()) {
			ArrayList<Map<String, String>> arrayList = RecentLoginServerList.getInstance().getArrayList();
			// Returning here also skips showServerList, so the panel stays as it was.
			if (arrayList == null) return;
			// Uses recent entry 0 even if the grid hid it. If its server is gone,
			// updateWillLoginServer changes nothing and the labels set by initInfo remain.
			updateWillLoginServer(Integer.parseInt(arrayList.get(0).get("ServerID")), arrayList.get(0).get("ServerName"));
		}
		
		showServerList();
	}
}
