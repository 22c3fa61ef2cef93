/*
 * Builds the agent-picker screen as two panes. The left pane is an expandable list with recent
 * logins as group 0 and favorites as group 1; the center pane lists every agent from AgentList and
 * has a search box. Picking an agent in either pane copies its OEM URL and ID into GlobalStatus
 * and sets the download step back to OEMSERVERLIST, so its server list is read again. The
 * constructor runs initView, which creates both adapters, and every other method depends on them.
 * List data is loaded once, when updateUI calls refreshAgentList; the favorite buttons later
 * rebuild the favorites group and re-expand both groups.
 */
package com.zalvidor.shentu.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.shentu.R;
import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.AgentList;
import com.zalvidor.shentu.db.AppInfo;
import com.zalvidor.shentu.db.FavoriteAgentList;
import com.zalvidor.shentu.db.RecentLoginAgentList;
import com.zalvidor.shentu.db.SoInfo;
import com.zalvidor.shentu.manager.DataManager;
import com.zalvidor.shentu.manager.DownloadManager;
import com.zalvidor.shentu.model.Agent;
import com.zalvidor.shentu.ui.adapter.AgentListAdapter;
import com.zalvidor.shentu.ui.adapter.RecentLoginListAdapter;
import com.zalvidor.shentu.util.DeviceUtil;
import com.zalvidor.shentu.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class LayoutAgentList extends RelativeLayout{
	private Context 						context;
	private ExpandableListView             	expandableListView;
	private AgentListAdapter        		agentListAdapter;
	private RecentLoginListAdapter       	recentListAdapter;
	/**
	 * Set by updateUI after its first call, so the version labels and refreshAgentList run only
	 * once for each instance.
	 */
	private boolean                  		alreadyUpdateUI    	= false;

	public LayoutAgentList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// 加载布局
		LayoutInflater.from(context).inflate(R.layout.fragment_agent_list, this);
		// Must come after inflate, because initView finds every child view by id in the inflated
		// layout.
		initView();
	}

	/**
	 * Group 0 reads the recent-login list and group 1 the favorites; the index must match the
	 * order of addGroupItem calls in initView.
	 */
	private void selectAgent(int groupIndex, int childIndex){
		// For a group index other than 0 or 1, item stays null and the method returns without
		// changing any state.
		Agent item	= null;
		if(groupIndex == 0){
			item =	RecentLoginAgentList.getInstance().getArrayList().get(childIndex);
		}else if(groupIndex == 1){
			item = FavoriteAgentList.getInstance().getArrayList().get(childIndex);
		}
		if (item == null) {
			return;
		}		
		GlobalStatus.sOemURL 	= item.getOemUrl();
		GlobalStatus.sGameID 	= item.getID();
		//agent changed, will refresh multi-server list, read server info again.
		DownloadManager.getInstance().setDownloadStep(Constants.DownloadStep.OEMSERVERLIST);
		
		// Only the left pane's highlight moves here; the center list keeps whatever selection it
		// had.
		recentListAdapter.setSelectItem(groupIndex, childIndex);
		recentListAdapter.notifyDataSetChanged();
	}
	
	private void setVisibleSize(View view, double perc, String direction) {
		// When sPixelWidth is 0 the width from the layout XML is kept. Otherwise, with a 1920 px
		// screen and perc 0.30, the width becomes (int)576.0 = 576 px.
		LayoutParams p 	= (LayoutParams) view.getLayoutParams();
		if (DeviceUtil.sPixelWidth != 0) {
			p.width  = (int) (DeviceUtil.sPixelWidth * perc);
			view.setLayoutParams(p);
		}
	}
	
	public void clickBtnSearch(){
		EditText editText	= (EditText)findViewById(R.id.EditTextSearch);
		// Trimming means leading or trailing spaces do not affect the match, and input made only
		// of spaces returns here.
		String	 agentName 	= editText.getText().toString().trim();
		if(agentName.isEmpty()){
			return;
		}
		ArrayList<Agent> arrayList	= AgentList.getInstance().getArrayList();
		int 			 searchIndex= -1;
		// Stops at the first name that contains the text as a substring (String.contains,
		// case-sensitive), so searching the same text again always lands on the same agent.
		for (int i = 0; i < arrayList.size(); i++) {
			Agent item	= arrayList.get(i);
			String name	= item.getName();
			if(name.contains(agentName)){
				Tools.log("find agent = " + i + " name " + name);
				searchIndex = i;
				break;
			}
		}
		if(searchIndex != -1){
			agentListAdapter.setSelectItem(searchIndex);
			agentListAdapter.notifyDataSetChanged();
			
			// The AgentList index can be used as a list position because refreshAgentList adds
			// rows in AgentList order.
			ListView listView	= (ListView)findViewById(R.id.ListViewCenter);
			listView.smoothScrollToPosition(searchIndex);
		}
	}

	public void initView() {
		Button btn	= (Button)findViewById(R.id.BtnSearch);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickBtnSearch();
			}
		});
		
		// set view widths relative to the screen width
		RelativeLayout viewLeft = (RelativeLayout) findViewById(R.id.InnerLeftRelative);
		// The 0.30 and 0.70 shares together add up to the full screen width.
		setVisibleSize(viewLeft, 0.30, "left");

		RelativeLayout viewCenter = (RelativeLayout) findViewById(R.id.InnerCenterRelative);
		setVisibleSize(viewCenter, 0.70, "center");

		// Center List View
		ListView listView  = (ListView) findViewById(R.id.ListViewCenter);
		agentListAdapter = new AgentListAdapter(context);
		listView.setAdapter(agentListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The list position is used directly as an AgentList index, which holds because
				// rows were added in that order.
				selectAgent(position);
			}
		});
		// Set Favorite Button Click Event
		agentListAdapter.setOnItemBtnClickListener(new AgentListAdapter.onItemBtnListener() {
			@Override
			public void onBtnClick(int position) {
				// DataManager runs first so that refreshFavoriteList, called below, reads the
				// favorites list after the change.
				DataManager.getInstance().updateFavoriteAgentList(position);		
				agentListAdapter.changeFavoriteStatus(position);
				agentListAdapter.notifyDataSetChanged();
				
				refreshFavoriteList();
				notifyRecentListDataChanged();
			}
		});

		EditText editText	= (EditText) findViewById(R.id.EditTextSearch);
		// Keeps the soft keyboard from opening a full-screen editor.
		editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
		// Left List View
		expandableListView				= (ExpandableListView) findViewById(R.id.ExpandableListViewServer);
		recentListAdapter 				= new RecentLoginListAdapter(context);
		expandableListView.setAdapter(recentListAdapter);
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				selectAgent(groupPosition, childPosition);
				return true;
			}
		});
		// The order of these calls fixes the group indexes 0 and 1 used by selectAgent and
		// addChildItem.
		recentListAdapter.addGroupItem("最近登录");	
		recentListAdapter.addGroupItem("我的收藏");
	}
	
	public void	notifyRecentListDataChanged(){
		// Expands every group so that rebuilt children are visible without the user opening each
		// group.
		for (int i = 0; i < recentListAdapter.getGroupCount(); i++) {
			expandableListView.expandGroup(i);
		}
		recentListAdapter.notifyDataSetChanged();
	}

	public void refreshAgentList() {
		List<String>  itemList = new ArrayList<String>();
		ArrayList<Agent> arrayList 	= RecentLoginAgentList.getInstance().getArrayList();
		for (int i = 0; i < arrayList.size(); i++) {
			itemList.add(arrayList.get(i).getName());
		}
		// Names keep RecentLoginAgentList order, so a child index in group 0 maps back to the same
		// list index in selectAgent.
		recentListAdapter.addChildItem(0, itemList);
		refreshFavoriteList();
		notifyRecentListDataChanged();
		
		
		ArrayList<Agent> agents = AgentList.getInstance().getArrayList();
		for (int i = 0; i < agents.size(); i++) {
			String agentName 	= agents.get(i).getName();
			String agentDesc 	= agents.get(i).getDesc();
			String startTime	= agents.get(i).getStartTime();
			// Assumes startTime holds at least 16 characters with year, month, day, hour and
			// minute at fixed offsets. sTime is built but the raw startTime is what reaches the
			// adapter.
			String sTime 		= startTime.substring(0, 4) + "年" + startTime.substring(5, 7) + "月" +
							 	  startTime.substring(8, 10) + "日" + startTime.substring(11, 13) + "点" + 
								  startTime.substring(14, 16) + "分";
			boolean isFavorite  = false;
			// Compares by ID against each favorite, stopping at the first match; the cost is
			// agents × favorites.
			for (int j = 0; j < FavoriteAgentList.getInstance().getArrayList().size(); j++) {
				if(FavoriteAgentList.getInstance().getArrayList().get(j).getID().equals(agents.get(i).getID())){
					isFavorite	= true;
					break;
				}
			}				
			boolean isNewGame 			= agents.get(i).getIsNew();
			boolean isHotGame 			= agents.get(i).getIsHot();
			// Favorite, new and hot flags travel with each row so the adapter can draw them.
			agentListAdapter.addItem(agentName, agents.get(i).getStartTime(), agentDesc, isFavorite, isNewGame, isHotGame);
		}
		agentListAdapter.notifyDataSetChanged();
	}
	
	public void	refreshFavoriteList(){
		List<String>  itemList = new ArrayList<String>();
		ArrayList<Agent> arrayList 	= FavoriteAgentList.getInstance().getArrayList();
		for (int i = 0; i < arrayList.size(); i++) {
			itemList.add(arrayList.get(i).getName());
		}
		// Group 1 gets the favorites' names in list order, matching the favorites lookup in
		// selectAgent.
		recentListAdapter.addChildItem(1, itemList);
	}
	
	public void selectAgent(int index) {
		// An index at or beyond the list size is ignored, so a stale list position cannot throw
		// here.
		if(AgentList.getInstance().getArrayList().size() > index){
			Agent item	= AgentList.getInstance().getArrayList().get(index);
			if (item == null) {
				return;
			}
			GlobalStatus.sOemURL 	= item.getOemUrl();
			GlobalStatus.sGameID 	= item.getID();
			//agent changed, will refresh multi-server list, read server info again.
			DownloadManager.getInstance().setDownloadStep(Constants.DownloadStep.OEMSERVERLIST);
			
			agentListAdapter.setSelectItem(index);
			agentListAdapter.notifyDataSetChanged();	
		}
	}

	public void updateUI() {
		// A later call skips the labels and lists entirely, even if the agent data has changed in
		// the meantime.
		if (!alreadyUpdateUI) {
			TextView textViewAppVersion 	= (TextView) findViewById(R.id.LabelAppVersion);
			textViewAppVersion.setText("App v" + AppInfo.getInstance().getVersionName());

			TextView textViewNavVersion 	= (TextView) findViewById(R.id.LabelSoVersion);
			textViewNavVersion.setText("Nav v" + SoInfo.getInstance().getName());			

			refreshAgentList();
		}
		alreadyUpdateUI = true;
	}
}
