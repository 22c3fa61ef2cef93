/*
 * Reads the current game, server and resource choices from GlobalStatus and writes them into the
 * XML-backed lists and settings that the game loads. It also checks whether the downloaded native
 * library and the test library on disk still match their server descriptions. Each save method
 * first changes a list singleton in memory and then calls its save or saveXml, so the stored files
 * reflect the latest selection. The methods depend on GlobalStatus and the list singletons being
 * filled before they run.
 */
package com.zalvidor.shentu.manager;

import android.app.Activity;

import com.zalvidor.shentu.MainApplication;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.AgentList;
import com.zalvidor.shentu.db.AppInfo;
import com.zalvidor.shentu.db.FavoriteAgentList;
import com.zalvidor.shentu.db.GameStartSetting;
import com.zalvidor.shentu.db.OEMServerList;
import com.zalvidor.shentu.db.RecentLoginAgentList;
import com.zalvidor.shentu.db.RecentLoginServerList;
import com.zalvidor.shentu.db.ServerList;
import com.zalvidor.shentu.db.SharedPreference;
import com.zalvidor.shentu.db.SoInfo;
import com.zalvidor.shentu.db.TestSoInfo;
import com.zalvidor.shentu.model.Agent;
import com.zalvidor.shentu.model.Server;
import com.zalvidor.shentu.model.ServerIP;
import com.zalvidor.shentu.util.MD5Util;
import com.zalvidor.shentu.util.Tools;

import java.io.File;
import java.util.ArrayList;

public class DataManager {
	/**
	 * Created lazily on the first getInstance call and shared by every caller after that.
	 */
	private static DataManager instance = null;

	private DataManager() {

	}

	public static DataManager getInstance() {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}
	
	/**
	 * Removes the recent-login entry for the current server ID only when that server is no longer
	 * in the OEM server list; a server that still exists keeps its entry.
	 */
	public void deleteRecentServer(){
		Server server = OEMServerList.getInstance().getServerById(GlobalStatus.sServerID);
		if (server != null) {
			return;
		}
		
		int index = RecentLoginServerList.getInstance().getServerIndex(String.valueOf(GlobalStatus.sServerID));
		if (index != -1) {
			RecentLoginServerList.getInstance().deleteMap(index);
			RecentLoginServerList.getInstance().saveXml();
		}
	}
	
	/**
	 * Builds the paths from the current GlobalStatus values, so those values must be set first.
	 * For example, with sResourceType "resource4" and sServerID 7 the paths end in
	 * "/res/resource4", "/downres/res/resource4/tex" and "/res/extra/7".
	 */
	public void initResourcePath(){
		GlobalStatus.sOfficialResourcePath = 
			MainApplication.getInstance().getWritablePath() + "/res/" + GlobalStatus.sResourceType;
		GlobalStatus.sDownResourcePath = 
				MainApplication.getInstance().getWritablePath() + "/downres/res/" + GlobalStatus.sResourceType + "/tex";
		GlobalStatus.sExtraPath = 
				MainApplication.getInstance().getWritablePath() + "/res/extra/" + GlobalStatus.sServerID;
	}
	
	/**
	 * Returns true, meaning download again, when the library file is missing, no version is
	 * stored, the server version is newer, the size differs or the MD5 differs. It returns false
	 * only when every check passes. A stored version that is not a decimal integer makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public boolean isUpgradeSo(Activity activity){
		boolean isUpgrade = true;
		File file = new File(SoInfo.getInstance().getSoPath());
		if (file.exists()) {
			int serverVersion = SoInfo.getInstance().getVersion();
			String clientVersionStr = SharedPreference.getInstance().getSoVersion(activity);
			if (clientVersionStr == null) {
				return isUpgrade;
			}
			int clientVersion = Integer.parseInt(clientVersionStr);
			Tools.log("so server verison = " + serverVersion);
			Tools.log("so client version = " + clientVersion);
			if (serverVersion > clientVersion) {
				return isUpgrade;
			}
			// The size check is cheaper than hashing the whole file, so it runs first.
			if (file.length() != SoInfo.getInstance().getSize()) {
				Tools.log("test so server size = " + SoInfo.getInstance().getSize());
				Tools.log("test so client size = " + file.length());
				return isUpgrade;
			}
			
			String clientStr = MD5Util.getFileMD5(file);
			String serverStr = SoInfo.getInstance().getMD5();
			if (clientStr.equals(serverStr)) {
				isUpgrade = false;
			}
		}
		return isUpgrade;
	}
	
	/**
	 * Applies the same checks as isUpgradeSo to the test library, using its own stored version
	 * key. It logs the two MD5 values when they differ.
	 */
	public boolean isUpgradeTestSo(Activity activity){
		boolean isUpgrade = true;
		File file = new File(TestSoInfo.getInstance().getSoPath());
		if (file.exists()) {
			int serverVersion = TestSoInfo.getInstance().getVersion();
			String clientVersionStr = SharedPreference.getInstance().getTestSoVersion(activity);
			if (clientVersionStr == null) {
				return isUpgrade;
			}
			int clientVersion = Integer.parseInt(clientVersionStr);
			if (serverVersion > clientVersion) {
				Tools.log("test so server verison = " + serverVersion);
				Tools.log("test so client version = " + clientVersion);
				return isUpgrade;
			}
			
			if (file.length() != TestSoInfo.getInstance().getSize()) {
				Tools.log("test so server size = " + TestSoInfo.getInstance().getSize());
				Tools.log("test so client size = " + file.length());
				return isUpgrade;
			}
			
			String clientStr = MD5Util.getFileMD5(file);
			String serverStr = TestSoInfo.getInstance().getMD5();
			if (clientStr.equals(serverStr)) {
				isUpgrade = false;
			}else {
				Tools.log("test so server md5 = " + serverStr);
				Tools.log("test so client md5 = " + clientStr);
			}
		}
		return isUpgrade;
	}

	public boolean saveGameStartSetting(){		
		// Parsing first loads the existing settings, so only the grid width and package name are
		// overwritten when the file is saved.
		GameStartSetting.getInstance().parse();
		// Mapping from resource type to grid width: null or empty gives 48, "resource3" gives 48,
		// "resource4" gives 60, and any other value gives 64.
		if (GlobalStatus.sResourceType == null || GlobalStatus.sResourceType.isEmpty()) {
			GameStartSetting.getInstance().setGridWidth(48);//默认为48
		} else if (GlobalStatus.sResourceType.equals("resource3")) {
			GameStartSetting.getInstance().setGridWidth(48);
		} else if (GlobalStatus.sResourceType.equals("resource4")) {
			GameStartSetting.getInstance().setGridWidth(60);
		} else {
			GameStartSetting.getInstance().setGridWidth(64);
		}
		GameStartSetting.getInstance().setPackageName(AppInfo.getInstance().getPackageName());
		return GameStartSetting.getInstance().save();
	}
	
	public void saveRecentAgentList(){
		// Does nothing when no agent matches the current game ID.
		Agent agent = AgentList.getInstance().getAgentByGameID(GlobalStatus.sGameID);
		if (agent != null) {
			RecentLoginAgentList.getInstance().addAgent(agent);
			RecentLoginAgentList.getInstance().saveXml();
		}
	}

	public void saveServerList(){

		Server server = OEMServerList.getInstance().getServerById(GlobalStatus.sServerID);
		if (server == null) {
			return;
		}

		ServerIP serverIp = OEMServerList.getInstance().getServerIpById(server.getIpId());
		if (serverIp == null) {
			return;
		}

		String ipAndPorts = serverIp.getIpPorts();
		String[] pairs = ipAndPorts.split(";");
		if (pairs.length < 1) {
			return;
		}
		ArrayList<String> listStr = new ArrayList<String>();
		for (int i = 0; i < pairs.length; ++i) {
			String ipAndPort = pairs[i];
			String[] parts = ipAndPort.split(":");
			// One malformed pair stops the whole method before ServerList is changed, so the saved
			// list is never partly replaced.
			if (parts.length < 2) {
				Tools.log("ip format error");
				return;
			}
			// Each entry has the form name|ip|port|areaId, one entry per address.
			String serverString = server.getName() + "|" + parts[0] + "|" + parts[1] + "|" + server.getAreaId();
			listStr.add(serverString);
		}
		
		// Parsing before clearing keeps every map value that is not overwritten below.
		ServerList.getInstance().parseXml();
		ServerList.getInstance().clearServerInfos();
		ServerList.getInstance().setServerInfos(listStr);
		ServerList.getInstance().changeMapValue("m_AreaID", String.valueOf(server.getAreaId()));
		ServerList.getInstance().changeMapValue("m_GroupID", OEMServerList.getInstance().getMapInfo("groupid"));
		ServerList.getInstance().changeMapValue("m_AgentID", OEMServerList.getInstance().getMapInfo("agentid"));
		ServerList.getInstance().changeMapValue("m_MiniClientUrl", OEMServerList.getInstance().getMapInfo("miniclient"));
		ServerList.getInstance().changeMapValue("m_MiniClientUrl2", OEMServerList.getInstance().getMapInfo("miniclient2"));
		ServerList.getInstance().changeMapValue("m_oemID", "yijie");
		ServerList.getInstance().changeMapValue("m_RegisterUrl", OEMServerList.getInstance().getMapInfo("register"));
		ServerList.getInstance().changeMapValue("m_ContactUsUrl", OEMServerList.getInstance().getMapInfo("contactus"));
		ServerList.getInstance().changeMapValue("m_ChgePswdUrl", OEMServerList.getInstance().getMapInfo("changepasswd"));
		ServerList.getInstance().changeMapValue("m_FindPswdUrl", OEMServerList.getInstance().getMapInfo("findpasswd"));
		
		// Optional keys only overwrite when present, so a missing key leaves the previously stored
		// value in place.
		if (OEMServerList.getInstance().getMapInfo("tid") != null) {
			ServerList.getInstance().changeMapValue("m_PromoterID", OEMServerList.getInstance().getMapInfo("tid"));
		}
		if (OEMServerList.getInstance().getMapInfo("subname") != null) {
			ServerList.getInstance().changeMapValue("m_PromoterName", OEMServerList.getInstance().getMapInfo("subname"));
		}
		if (OEMServerList.getInstance().getMapInfo("usewndregister") != null) {
			ServerList.getInstance().changeMapValue("m_CloudGateList", OEMServerList.getInstance().getMapInfo("usewndregister"));
		}
		
		// 微信登录
		ServerList.getInstance().changeMapValue("m_WXAPPID", GlobalStatus.WechatAPPID);
		
		// 录像
		String recordupdownloadurl = OEMServerList.getInstance().getMapInfo("recordupdownloadurl");
		// Unlike the keys above, an empty string here also leaves the stored value unchanged.
		if (recordupdownloadurl != null && !recordupdownloadurl.equals("")) {
			ServerList.getInstance().changeMapValue("m_RecordUpDownloadUrl", recordupdownloadurl);
		}
	
		ServerList.getInstance().saveXml();
	}
	
	public void updateFavoriteAgentList(int index){
		// The index refers to the position in AgentList's own list. Calling this once adds the
		// agent to the favorites and calling it again removes it.
		Agent agent = AgentList.getInstance().getArrayList().get(index);
		if (agent == null) {
			return;
		}
		if (FavoriteAgentList.getInstance().isSaved(agent)) {
			FavoriteAgentList.getInstance().removeAgent(agent);
		}else {
			FavoriteAgentList.getInstance().addAgent(agent);
		}
		FavoriteAgentList.getInstance().saveXml();
	}

	/**
	 * A server that is missing is dropped from the recent list, as in deleteRecentServer. An entry
	 * matching both ID and name is updated and moved to the front. Otherwise a new entry is added.
	 */
	public void updateRecentServerList(){
		Server server = OEMServerList.getInstance().getServerById(GlobalStatus.sServerID);
		if (server == null) {
			int index = RecentLoginServerList.getInstance().getServerIndex(String.valueOf(GlobalStatus.sServerID));
			if (index != -1) {
				RecentLoginServerList.getInstance().deleteMap(index);
				RecentLoginServerList.getInstance().saveXml();
			}
			return;
		}
		
		String clientCode = GlobalStatus.sServerName;
		String resourceType = server.getResType();
		int index = RecentLoginServerList.getInstance().getServerIndex(String.valueOf(GlobalStatus.sServerID), GlobalStatus.sServerName);
		if ( index!= -1) {
			RecentLoginServerList.getInstance().updateMap(GlobalStatus.sGameID, "", "", "", "",
					String.valueOf(GlobalStatus.sServerID), clientCode, resourceType, GlobalStatus.sGroupAppID);
			RecentLoginServerList.getInstance().adjustIndexToFirst(index);
			RecentLoginServerList.getInstance().saveXml();
		}else{
			RecentLoginServerList.getInstance().addMap(GlobalStatus.sGameID, "", "", "", "",
					String.valueOf(GlobalStatus.sServerID), clientCode, resourceType, GlobalStatus.sGroupAppID);
			RecentLoginServerList.getInstance().saveXml();
		}
	}
}
