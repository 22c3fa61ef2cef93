/*
 * Keeps a most-recent-first list of recently used servers and saves it as an XML file in the
 * writable directory. Each entry is a string map with fixed keys such as GameID, ServerID,
 * ServerName, Res and AppID. One lazily created instance holds the list. hasRecentServer triggers
 * parseXml, which loads the file until one parse succeeds, and saveXml writes the same item
 * attributes back. The add, update, move and delete methods edit only the in-memory list, so
 * saveXml must be called before a change reaches disk.
 */
package com.zalvidor.shentu.db;

import com.zalvidor.shentu.MainApplication;
import com.zalvidor.shentu.util.FileUtil;
import com.zalvidor.shentu.util.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class RecentLoginServerList {
	private boolean isParsedXml = false;
	ArrayList<Map<String, String>> mGameArrayList = new ArrayList<Map<String, String>>();

	private static RecentLoginServerList instance = null;

	private RecentLoginServerList() {
	}

	public static RecentLoginServerList getInstance() {
		if (instance == null) {
			instance = new RecentLoginServerList();
		}
		return instance;
	}

	private boolean isFileExist() {
		File file = new File(getPath());
		return file.exists();
	}

	/**
	 * Moves the entry at index to the front and keeps the others in their relative order; an index
	 * outside the list throws from ArrayList.
	 */
	public void adjustIndexToFirst(int index) {
		Map<String, String> game = mGameArrayList.get(index);
		mGameArrayList.remove(index);
		mGameArrayList.add(0, game);
	}

	public void addMap(String GameID, String GroupName, String StartTime,
			String GroupDir, String OEMUrl, String ServerID, String ServerName, String Res,String AppID) {
		// When more than ten entries are held, the one at index 10 is dropped before the new entry
		// goes in at the front; starting from eleven entries this leaves eleven. No check is made
		// for an existing entry for the same server.
		if (mGameArrayList.size() > 10) {
			mGameArrayList.remove(10);
		}
		Map<String, String> game = new HashMap<String, String>();
		game.put("GameID", GameID);
		game.put("GroupName", GroupName);
		game.put("StartTime", StartTime);
		game.put("GroupDir", GroupDir);
		game.put("OEMUrl", OEMUrl);
		game.put("ServerID", ServerID);
		game.put("ServerName", ServerName);
		game.put("Res", Res);
		game.put("AppID", AppID);
		mGameArrayList.add(0, game);
	}

	public void deleteMap(int index) {
		// An index at or past the end of the list is ignored.
		if (mGameArrayList.size() > index) {
			mGameArrayList.remove(index);
		}
	}

	public ArrayList<Map<String, String>> getArrayList() {
		return mGameArrayList;
	}

	public String getPath() {
		return MainApplication.getInstance().getWritablePath()
				+ "/RecentLoginServerList.xml";
	}

	/**
	 * Returns the index of the first entry whose ServerID equals the argument, skipping entries
	 * without that key, or -1 when none matches.
	 */
	public int getServerIndex(String ServerID) {
		int index = -1;
		for (int i = 0; i < mGameArrayList.size(); i++) {
			Map<String, String> game = mGameArrayList.get(i);
			if (game.containsKey("ServerID")) {
				if (game.get("ServerID").equals(ServerID)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Works like the one-argument form, but both ServerID and ServerName must match; returns -1
	 * when no entry has both.
	 */
	public int getServerIndex(String ServerID,String ServerName) {
		int index = -1;
		for (int i = 0; i < mGameArrayList.size(); i++) {
			Map<String, String> game = mGameArrayList.get(i);
			if (game.get("ServerID").equals(ServerID)
					&& game.get("ServerName").equals(ServerName)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Parses only when the file exists; the answer then reflects the in-memory list, which may
	 * also hold entries added since.
	 */
	public boolean hasRecentServer() {
		boolean hasRecentServer = false;
		if (isFileExist()) {
			parseXml();
			if (mGameArrayList.size() > 0) {
				hasRecentServer = true;
			}
		}
		return hasRecentServer;
	}

	public void parseXml() {
		if (!isParsedXml) {

			FileInputStream is = null;
			try {
				File file = new File(getPath());
				if (!file.exists()) {
					return;
				}
				is = new FileInputStream(file);
				XmlPullParserFactory factory;
				factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp;
				xpp = factory.newPullParser();
				xpp.setInput(is, "UTF8");
				int evtType = xpp.getEventType();
				// The list is cleared only after the file has opened, so in-memory entries survive
				// when no file exists.
				mGameArrayList.clear();
				while (evtType != XmlPullParser.END_DOCUMENT) {
					switch (evtType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if (xpp.getName().equals("item")) {
							Map<String, String> game = new HashMap<String, String>();
							// XmlPullParser returns null for an absent attribute, so a missing
							// attribute is stored as a null map value.
							game.put("GameID",
									xpp.getAttributeValue(null, "GameID"));
							game.put("GroupName",
									xpp.getAttributeValue(null, "GroupName"));
							game.put("StartTime",
									xpp.getAttributeValue(null, "StartTime"));
							game.put("GroupDir",
									xpp.getAttributeValue(null, "GroupDir"));
							game.put("OEMUrl",
									xpp.getAttributeValue(null, "OEMUrl"));
							game.put("ServerID",
									xpp.getAttributeValue(null, "ServerID"));
							game.put("ServerName",
									xpp.getAttributeValue(null, "ServerName"));
							game.put("Res",
									xpp.getAttributeValue(null, "Res"));
							game.put("AppID",
									xpp.getAttributeValue(null, "AppID"));
							mGameArrayList.add(game);

						}
						break;
					default:
						break;
					}
					evtType = xpp.next();
				}
				// Set only after the whole document is read, so an I/O or parse error leaves it
				// false and a later call retries.
				isParsedXml = true;
			}catch(IOException e){
				Tools.printExceptionInfo(e);
			} catch (XmlPullParserException e) {
				Tools.printExceptionInfo(e);
			} finally {
				FileUtil.close(is);
			}

		}
	}

	public void saveXml() {
		try {
			File file = FileUtil.createFile(getPath());
			FileOutputStream fos = new FileOutputStream(file);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlSerializer serializer = factory.newSerializer();
			serializer.setOutput(fos, "UTF8");
			serializer.startDocument("UTF8", true);
			serializer.startTag(null, "root");
			serializer.attribute("", "desc", "");
			serializer.attribute("", "ver", "1");
			serializer.startTag(null, "group");

			// This group name is the same one RecentLoginAgentList writes; parseXml ignores it and
			// reads only item elements.
			serializer.attribute("", "name", "RecentAgentlist");
			serializer.attribute("", "desc", "");

			for (int index = 0; index < mGameArrayList.size(); ++index) {

				Map<String, String> game = mGameArrayList.get(index);
				serializer.startTag(null, "item");
				serializer.attribute("", "GameID", game.get("GameID"));
				serializer.attribute("", "GroupName", game.get("GroupName"));
				serializer.attribute("", "StartTime", game.get("StartTime"));
				serializer.attribute("", "GroupDir", game.get("GroupDir"));
				serializer.attribute("", "OEMUrl", game.get("OEMUrl"));
				serializer.attribute("", "ServerID", game.get("ServerID"));
				serializer.attribute("", "ServerName", game.get("ServerName"));
				serializer.attribute("", "Res", game.get("Res"));
				// an entry saved before AppID was written has none
				serializer.attribute("", "AppID", game.get("AppID") == null ? "" : game.get("AppID"));
				serializer.endTag(null, "item");
			}

			serializer.endTag(null, "group");
			serializer.endTag(null, "root");
			serializer.endDocument();
			fos.flush();
			fos.close();
		}catch(Exception e){
			Tools.printExceptionInfo(e);
		}
	}

	/**
	 * Finds the first entry matching both ServerID and ServerName and overwrites all its fields in
	 * place without moving it to the front. When none matches, nothing changes and no entry is
	 * added.
	 */
	public void updateMap(String GameID, String GroupName, String StartTime,
			String GroupDir, String OEMUrl, String ServerID, String ServerName,
			String Res, String AppID) {
		int index = -1;
		for (int i = 0; i < mGameArrayList.size(); i++) {
			Map<String, String> game = mGameArrayList.get(i);
			if (game.get("ServerID").equals(ServerID)
					&& game.get("ServerName").equals(ServerName)) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			Map<String, String> game = mGameArrayList.get(index);
			game.put("GameID", GameID);
			game.put("GroupName", GroupName);
			game.put("StartTime", StartTime);
			game.put("GroupDir", GroupDir);
			game.put("OEMUrl", OEMUrl);
			game.put("ServerID", ServerID);
			game.put("ServerName", ServerName);
			game.put("Res", Res);
			game.put("AppID", AppID);
		}

	}

}
