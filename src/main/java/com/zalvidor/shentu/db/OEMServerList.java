/*
 * Loads a server list XML file into one shared object and answers lookups from it. parseXML clears
 * all held data, then walks the file once, building server groups, IP entries, config key/value
 * pairs and two server lists, live and test, each also bucketed by the position of its group in
 * the group list. The isShowTestServer flag decides whether the by-group and by-id lookups read
 * the live or the test data, so it can be switched after parsing without reparsing.
 * sortServersDescByIDInGroupMap reorders the live buckets in place and has to run after parseXML,
 * which rebuilds them in file order.
 */
package com.zalvidor.shentu.db;

import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.model.Server;
import com.zalvidor.shentu.model.ServerGroup;
import com.zalvidor.shentu.model.ServerIP;
import com.zalvidor.shentu.util.FileUtil;
import com.zalvidor.shentu.util.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class OEMServerList {
	private static OEMServerList instance = null;
	/**
	 * Holds tag name to trimmed text for config children, plus the defaults parseXML seeds, so
	 * getMapInfo finds groupstyle, notice, TEL, QQ and WX even when the file lacks them.
	 */
	private Map<String, String> configMap = new HashMap<String, String>();
	/**
	 * False by default, so lookups read the live data until setShowTestServer(true).
	 */
	private boolean isShowTestServer = false;

	// 服务器组
	private ArrayList<ServerGroup> serverGroups = new ArrayList<ServerGroup>();
	// 服务器列表
	private ArrayList<Server> mServers = new ArrayList<Server>();
	// 测试服务器列表
	private ArrayList<Server> testServers = new ArrayList<Server>();
	// 服务器IP和端口列表
	private ArrayList<ServerIP> serverIPs = new ArrayList<ServerIP>();
	// 服务器组和列表的映射
	private Map<Integer, List<Server>> groupMap = new HashMap<Integer, List<Server>>();
	// 测试服务器组和列表的映射
	private Map<Integer, List<Server>> testGroupMap = new HashMap<Integer, List<Server>>();

	private OEMServerList() {
	}

	public static OEMServerList getInstance() {
		if (instance == null) {
			instance = new OEMServerList();
		}
		return instance;
	}

	/**
	 * Buckets a live server under the index of its group in serverGroups, not under the group id:
	 * with group ids [5, 9], a server with groupid 9 goes under key 1. A group is only in
	 * serverGroups once its end tag has been read, so a server whose group has not closed yet, or
	 * does not exist, lands in no bucket but still stays in mServers.
	 */
	private void updateGroupMap(Server server) {
		int groupId = server.getGroupId();
		int groupIndex = -1;
		for (int i = 0; i < serverGroups.size(); i++) {
			ServerGroup serverGroup = serverGroups.get(i);
			if (serverGroup.getId() == groupId) {
				groupIndex = i;
				break;
			}
		}

		if (groupIndex != -1) {
			if (groupMap.containsKey(groupIndex)) {
				List<Server> list = groupMap.get(groupIndex);
				list.add(server);
			} else {
				List<Server> list = new ArrayList<Server>();
				list.add(server);
				groupMap.put(groupIndex, list);
			}
		}
	}

	/**
	 * Same bucketing as updateGroupMap, using the same serverGroups indexes but filling
	 * testGroupMap.
	 */
	private void updateTestGroupMap(Server server) {
		int groupId = server.getGroupId();
		int groupIndex = -1;
		for (int i = 0; i < serverGroups.size(); i++) {
			ServerGroup serverGroup = serverGroups.get(i);
			if (serverGroup.getId() == groupId) {
				groupIndex = i;
				break;
			}
		}

		if (groupIndex != -1) {
			if (testGroupMap.containsKey(groupIndex)) {
				List<Server> list = testGroupMap.get(groupIndex);
				list.add(server);
			} else {
				List<Server> list = new ArrayList<Server>();
				list.add(server);
				testGroupMap.put(groupIndex, list);
			}
		}
	}

	/**
	 * Returns the held map itself, so caller changes affect later lookups.
	 */
	public Map<String, String> getMap() {
		return configMap;
	}

	/**
	 * Returns an empty string for keys the file and the seeded defaults both lack.
	 */
	public String getMapInfo(String key) {
		return (configMap.get(key) != null) ? configMap.get(key) : "";
	}

	/**
	 * index is a position in serverGroups, as used when bucketing; returns null, not an empty
	 * list, when no server was bucketed there.
	 */
	public List<Server> getServerListByGroupIndex(int index) {
		List<Server> list = null;
		if (isShowTestServer) {
			if (testGroupMap.containsKey(index)) {
				list = testGroupMap.get(index);
			}
		} else {
			if (groupMap.containsKey(index)) {
				list = groupMap.get(index);
			}
		}

		return list;
	}

	/**
	 * Linear search for the first server whose area id matches, in the test or live list as the
	 * flag selects; null if none.
	 */
	public Server getServerById(int id) {
		Server server = null;
		if (isShowTestServer) {
			for (int i = 0; i < testServers.size(); i++) {
				if (testServers.get(i).getAreaId() == id) {
					server = testServers.get(i);
					break;
				}
			}
		} else {
			for (int i = 0; i < mServers.size(); i++) {
				if (mServers.get(i).getAreaId() == id) {
					server = mServers.get(i);
					break;
				}
			}
		}

		return server;
	}

	public ServerGroup getServerGroupById(int id) {
		ServerGroup sg = null;
		for (int i = 0; i < serverGroups.size(); i++) {
			sg = serverGroups.get(i);
			if (sg.getId() == id)
				return sg;
		}
		return null;
	}

	public ArrayList<ServerGroup> getServerGroups() {
		return serverGroups;
	}

	/**
	 * First IP entry with that id, or null.
	 */
	public ServerIP getServerIpById(int id) {
		for (int i = 0; i < serverIPs.size(); i++) {
			if (serverIPs.get(i).getId() == id) {
				return serverIPs.get(i);
			}
		}
		return null;
	}

	public boolean getShowTestServer() {
		return isShowTestServer;
	}

	/**
	 * Returns false without touching held data when the file is empty or absent, since File.length
	 * returns 0 for both. Otherwise all state is cleared first, so an exception later leaves
	 * partly rebuilt lists and returns false.
	 */
	public boolean parseXML(String path) {
		boolean bRet = false;

		FileInputStream inStream = null;
		try {
			File f = new File(path);
			if (f.length() == 0) {
				return bRet;
			}
			inStream = new FileInputStream(f);

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			// The file is decoded as GB2312, not UTF-8.
			parser.setInput(inStream, "GB2312");

			int evtType = parser.getEventType();
			String tagName;
			ServerGroup serverGroup = null;
			boolean isInConfig = false;// 是否在config段落
			boolean isInServerList = false;// 是否在serverList段落
			boolean isInTestServerList = false;// 是否在serverlistfortest段落
			configMap.clear();
			serverGroups.clear();
			mServers.clear();
			testServers.clear();
			serverIPs.clear();
			groupMap.clear();
			testGroupMap.clear();
			// Seeded after clearing so these keys always exist; a config child with the same tag
			// overwrites them.
			configMap.put("groupstyle", "1");// 默认的应该是1
			configMap.put("notice", "");// 设置默认公告为空
			configMap.put("TEL", "");
			configMap.put("QQ", "");
			configMap.put("WX", "");

			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName().trim();
					if (tagName.equals("group")) {
						// The group is only added to serverGroups at its end tag, so servers that
						// follow it are bucketed only after it closes.
						serverGroup = new ServerGroup();
						String idStr = parser.getAttributeValue(null, "id");
						serverGroup.setId(Integer.parseInt(Tools
								.trimString(idStr)));
						String androidid = parser.getAttributeValue(null,
								"androidid");
						if (androidid != null) {
							serverGroup.setAppID(Tools.trimString(androidid));
						}
					} else if (tagName.equals("name") && serverGroup != null) {
						String name = Tools.trimString(parser.nextText());
						serverGroup.setName(name);
					} else if (tagName.equals("ip")) { // IP
						ServerIP serverIP = new ServerIP();
						String idStr = parser.getAttributeValue(null, "id");
						serverIP.setId(Integer.parseInt(Tools
								.trimString(idStr)));
						String ip = Tools.trimString(parser.nextText());
						serverIP.setIpPorts(ip);
						serverIPs.add(serverIP);
					} else if (tagName.equals("serverlistfortest")) {
						isInTestServerList = true;
						isInServerList = false;
					} else if (tagName.equals("serverlistv2")) {
						isInServerList = true;
					} else if (isInServerList && tagName.equals("server")) {
						int id = Integer.parseInt(Tools.trimString(parser
								.getAttributeValue(null, "id")));
						int ipId = Integer.parseInt(Tools.trimString(
								parser.getAttributeValue(null, "ip")));
						int groupId = Integer.parseInt(Tools.trimString(
								parser.getAttributeValue(null, "groupid")));
						int clientVerNo = Integer.parseInt(Tools.trimString(
								parser.getAttributeValue(null, "clientverno")));
						String resInfo = Tools.trimString(parser
								.getAttributeValue(null, "res"));
						String flag = parser.getAttributeValue(null, "flag");
						boolean isNew = false;
						boolean isRecommend = false;
						int status = 0;
						// Flags are matched by substring, so one flag value can mark a server both
						// new and recommended. stop takes precedence over hot, giving status 2,
						// then 1, otherwise 0.
						if (flag != null && !flag.equals("")) {
							isNew = flag.contains("new");
							isRecommend = flag.contains("recomend");
							// 判断是否显示
							if (flag.contains("stop")) {
								status = 2;
							} else if (flag.contains("hot")) {
								status = 1;
							}
						}
						// nextText moves the parser to this server's end tag, so the switch never
						// sees that END_TAG event.
						String name = parser.nextText();
						name = Tools.trimString(name);
						// Divider entries are dropped entirely: they appear in neither the list
						// nor any bucket.
						if (!name.equals("分割线")) { // 如果不是分割线，才加入
							Server server = new Server(ipId, id, groupId,
									name, resInfo, clientVerNo, isNew, isRecommend,
									status);
							updateGroupMap(server);
							mServers.add(server);
						}
					} else if (isInTestServerList && tagName.equals("server")) {
						int id = Integer.parseInt(Tools.trimString(parser
								.getAttributeValue(null, "id")));
						int ipId = Integer.parseInt(Tools.trimString(
								parser.getAttributeValue(null, "ip")));
						int groupId = Integer.parseInt(Tools.trimString(
								parser.getAttributeValue(null, "groupid")));
						int clientVerNo = Integer.parseInt(Tools.trimString(
								parser.getAttributeValue(null, "clientverno")));
						String resInfo = Tools.trimString(parser
								.getAttributeValue(null, "res"));
						String flag = parser.getAttributeValue(null, "flag");
						// Flags follow the same rules as the live branch; reading the name before
						// them changes nothing.
						String name = parser.nextText();
						boolean isNew = false;
						boolean isRecommend = false;
						int status = 0;
						if (flag != null && !flag.equals("")) {
							isNew = flag.contains("new");
							isRecommend = flag.contains("recomend");
							// 判断是否显示   stop：停售；hot：爆满
							if (flag.contains("stop")) {
								status = 2;
							} else if (flag.contains("hot")) {
								status = 1;
							}
						}
						name = Tools.trimString(name);
						if (!name.equals("分割线")) { // 如果不是分割线，才加入
							Server server = new Server(ipId, id, groupId,
									name, resInfo, clientVerNo, isNew, isRecommend,
									status);
							updateTestGroupMap(server);
							testServers.add(server);
						}
					} else if (tagName.equals("config")) {
						isInConfig = true;
					} else if(isInConfig){
						String propertyValue = Tools.trimString(parser.nextText());
						// On platforms other than common, wxappid also sets the global WeChat app
						// id; configMap gets the value either way.
						if(Constants.CUR_PLATFORM != Constants.PlatformType.common){
							if(tagName.equals("wxappid")){
								if(propertyValue != null){
									Tools.log("tag = " + tagName + "  wxappid = " + propertyValue);
									GlobalStatus.WechatAPPID = propertyValue;
								}
							}
						}
						configMap.put(tagName, propertyValue);
					}
					break;
				case XmlPullParser.END_TAG:
					// End tags are matched ignoring case, while start tags need an exact match.
					if (parser.getName().equalsIgnoreCase("group")
							&& serverGroup != null) {
						serverGroups.add(serverGroup);
						serverGroup = null;
					} else if (parser.getName().equalsIgnoreCase("config") && isInConfig) {
						isInConfig = false;
					} else if (parser.getName()
							.equalsIgnoreCase("serverlistv2")) {
						isInServerList = false;
					} else if (parser.getName().equalsIgnoreCase(
							"serverlistfortest")) {
						isInTestServerList = false;
					}
					break;

				default:
					break;
				}

				evtType = parser.next();
			}
			// Reached only when the loop runs to END_DOCUMENT without an exception.
			bRet = true;

		} catch (IOException e) {
			Tools.log("OEMServerList.xml IOException");
			Tools.printExceptionInfo(e);
		} catch (XmlPullParserException e) {
			Tools.log("OEMServerList.xml  XmlPullParserException");
			Tools.printExceptionInfo(e);
		} catch (Exception e) {
			Tools.log("OEMServerList.xml Exception");
			Tools.printExceptionInfo(e);
		} finally {
			FileUtil.close(inStream);
		}
		
		return bRet;
	}

	/**
	 * Switches which data the lookups read without reparsing.
	 */
	public void setShowTestServer(boolean isShowTestServer) {
		this.isShowTestServer = isShowTestServer;
	}

	/**
	 * Sorts each live group's list by area id, largest first; equal ids keep their order. Test
	 * groups are not sorted.
	 */
	public void sortServersDescByIDInGroupMap() {
		for (int id : groupMap.keySet()) {
			List<Server> serversInGroup = groupMap.get(id);
			Collections.sort(serversInGroup, new Comparator<Server>() {
				@Override
				public int compare(Server o1, Server o2) {
					// The arguments are reversed to sort descending; Integer.compare avoids the
					// overflow a subtraction could hit with extreme ids.
					return Integer.compare(o2.getAreaId(), o1.getAreaId());
				}
			});
		}
	}
}
