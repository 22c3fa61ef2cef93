/*
 * Holds the game's start-up settings in one shared object and moves them to and from
 * res/GameStartSetting.xml under the application's writable path. parse reads data elements from
 * that file and overwrites the fields whose names match, leaving the defaults in place for
 * anything absent. save rebuilds the whole file from the fields, and parse reads that same file
 * back. The grid width and package can be changed through setters, and only a later save writes
 * them out. The login name is the only value read back through a getter.
 */
package com.zalvidor.shentu.db;

import com.zalvidor.shentu.MainApplication;
import com.zalvidor.shentu.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Single shared instance; every field starts at a default that parse may overwrite.
 */
public class GameStartSetting {
	private static GameStartSetting instance = null;
	private int mResourceType = 0;
	/**
	 * Yes/no options are kept as the raw attribute text, not as booleans; parse stores whatever
	 * value string it finds.
	 */
	private String mSaveLoginName = "true";
	private String mLoginName = "";
	private String mIsFullScreen = "true";
	/**
	 * Defaults to 2, but save always writes 0 for this entry, so a save followed by a parse turns
	 * it into 0.
	 */
	private int mScreenSizeIndex = 2;
	private String mUseSkinFrame = "true";
	/**
	 * Terrain width and height and the grid width are read with Integer.parseInt and written back
	 * with String.valueOf, so they round-trip exactly.
	 */
	private int mTerrainWidth = 2;
	private int mTerrainHeight = 4;
	private int mGridWidth = 48;
	private String mPackage = "";
	private String mWXToken="";
	private int mLastloginAccoutType=0;
	
	private GameStartSetting(){
	}
	
	/**
	 * Creates the instance on first call and returns the same object afterwards; there is no
	 * locking around the null check.
	 */
	public static GameStartSetting getInstance(){
		if(instance == null){
			instance = new GameStartSetting();
		}
		return instance;
	}
	
	public String getLoginName(){
		return mLoginName;
	}
	
	/**
	 * Reads the settings file if it exists and overwrites matching fields in place; nothing is
	 * reset first, so values already set in memory survive for entries the file lacks.
	 */
	public void parse() {
		FileInputStream inStream = null;
		try {
			String path = MainApplication.getInstance().getWritablePath();
			path = path + "/res/GameStartSetting.xml";
			File f = new File(path);
			// A missing file is not an error: the method returns with every field unchanged.
			if(f.exists()) {
				inStream = new FileInputStream(f);
	
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();
				// UTF-8 matches the encoding save writes with.
				parser.setInput(inStream, "UTF-8");
	
				int evtType = parser.getEventType();
				while (evtType != XmlPullParser.END_DOCUMENT) {
					String tag;
					switch (evtType) {
						case XmlPullParser.START_DOCUMENT:
								break;
						// Start tags other than data skip the inner break and fall through into
						// the END_TAG case, which only breaks, so they are ignored.
						case XmlPullParser.START_TAG:
							tag = parser.getName();
							if (tag.equals("data")) {
								String name = parser.getAttributeValue(null, "name");
								String value = parser.getAttributeValue(null, "value");
	
								// The include and using entries that save writes under global are
								// also data tags, but their names match none of these branches, so
								// they change nothing.
								if (name.equals("m_ResourceType")) {
									// A non-numeric value throws NumberFormatException, which
									// neither catch clause handles, so it leaves parse after the
									// finally block; fields assigned before it keep their new
									// values.
									mResourceType = Integer.parseInt(value);
								}
								else if (name.equals("m_SaveLoginName")) {
									mSaveLoginName = value;
								}
								else if (name.equals("m_LoginName")) {
									mLoginName = value;
								}
								else if (name.equals("m_ScreenSizeIndex")) {
									mScreenSizeIndex = Integer.parseInt(value);
								}
								else if (name.equals("m_IsFullScreen")) {
									mIsFullScreen = value;
								}
								else if (name.equals("m_UseSkinFrame")) {
									mUseSkinFrame = value;
								}
								else if (name.equals("m_TerrainWidth")) {
									mTerrainWidth = Integer.parseInt(value);
								}
								else if (name.equals("m_TerrainHeight")) {
									mTerrainHeight = Integer.parseInt(value);
								}
								else if (name.equals("m_GridWidth")) {
									mGridWidth = Integer.parseInt(value);
								}
								else if (name.equals("m_Package")) {
									mPackage = value;
								}
								else if (name.equals("m_WXToken")) {
									mWXToken = value;
								}
								else if (name.equals("m_LastLoginAccoutType")) {
									mLastloginAccoutType = Integer.parseInt(value);
								}
								break;
							}
	
						case XmlPullParser.END_TAG:
								break;
					}
					evtType = parser.next();
				}
			}
		} catch(IOException e) {
			e.printStackTrace();
		}	catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			FileUtil.close(inStream);
		}
	}
	
	/**
	 * Rewrites the whole file from the current fields and returns true, or false if any exception
	 * occurs while creating or writing it.
	 */
	public boolean save(){
		boolean ret = true;
		FileOutputStream fos = null;
		try {
			String path = MainApplication.getInstance().getWritablePath();
			path = path + "/res/GameStartSetting.xml";
			File f = FileUtil.createFile(path);
			fos = new FileOutputStream(f);
			XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
			serializer.setOutput(fos, "utf-8"); 
			{
				serializer.startDocument("UTF8", true);
				{
					serializer.startTag(null, "root");
					// The root description and version are fixed text, not taken from any field.
					serializer.attribute("", "desc", "游戏初始化");
					serializer.attribute("", "ver", "1");
					{
						// The global block is the same on every save and does not depend on the
						// settings.
						serializer.startTag(null, "global");
						{
							{ 
								serializer.startTag(null, "data");
								serializer.attribute("", "type", "include");
								serializer.attribute("", "name", "wtypes.h");
								serializer.attribute("", "desc", "");
								serializer.endTag(null, "data");
							}
							{ 
								serializer.startTag(null, "data");
								serializer.attribute("", "type", "include");
								serializer.attribute("", "name", "ClassInfo.h");
								serializer.attribute("", "desc", "类自生成所需");
								serializer.endTag(null, "data");
							}
							{ 
								serializer.startTag(null, "data");
								serializer.attribute("", "type", "includestd");
								serializer.attribute("", "name", "string");
								serializer.attribute("", "desc", "");
								serializer.endTag(null, "data");
							}
							{ 
								serializer.startTag(null, "data");
								serializer.attribute("", "type", "using");
								serializer.attribute("", "name", "std::string");
								serializer.attribute("", "desc", "使用std中的名字string");
								serializer.endTag(null, "data");
							}
						}
						serializer.endTag(null, "global");
						{
							serializer.startTag(null, "class");
							serializer.attribute("", "classfile", "GameStartSetting.h");
							serializer.attribute("", "name", "GameStartSetting");
							serializer.attribute("", "desc", "");
							{
								serializer.startTag(null, "group");
								serializer.attribute("", "name", "StartSetting");
								serializer.attribute("", "desc", "");
								{
									{ 
										serializer.startTag(null, "data");
										serializer.attribute("", "type", "int");
										serializer.attribute("", "name", "m_ResourceType");
										serializer.attribute("", "value", String.valueOf(mResourceType));
										serializer.attribute("", "desc", "读取方式");
										serializer.endTag(null, "data");
									}
									{
										serializer.startTag(null, "data");
										serializer.attribute("", "type", "bool");
										serializer.attribute("", "name", "m_SaveLoginName");
										serializer.attribute("", "value", String.valueOf(mSaveLoginName));
										serializer.attribute("", "desc", "保存登录名");
										serializer.endTag(null, "data");
									}
									{
										serializer.startTag(null, "data");
										serializer.attribute("", "type", "string");
										serializer.attribute("", "name", "m_LoginName");
										serializer.attribute("", "value", String.valueOf(mLoginName));
										serializer.attribute("", "desc", "保存登录名");
										serializer.endTag(null, "data");
									}
									{
										serializer.startTag(null, "data");
										serializer.attribute("", "type", "int");
										serializer.attribute("", "name", "m_ScreenSizeIndex");
										// Written as the constant 0, not mScreenSizeIndex, so the
										// in-memory index is not persisted.
										serializer.attribute("", "value", "0");
										serializer.attribute("", "desc", "分辨率");
										serializer.endTag(null, "data");
									}
									{ 
										serializer.startTag(null, "data");
										serializer.attribute("", "type", "bool");
										serializer.attribute("", "name", "m_IsFullScreen");
										// Written as the constant true, not mIsFullScreen; the
										// same holds for m_UseSkinFrame below.
										serializer.attribute("", "value", "true");
										serializer.attribute("", "desc", "是否全屏");
										serializer.endTag(null, "data");
									}
									{ 
										serializer.startTag(null, "data");
										serializer.attribute("", "type", "bool");
										serializer.attribute("", "name", "m_UseSkinFrame");
										serializer.attribute("", "value", "true");
										serializer.attribute("", "desc", "");
										serializer.endTag(null, "data");
									}
									{ 
										serializer.startTag(null, "data");
										serializer.attribute("", "type", "int");
										serializer.attribute("", "name", "m_TerrainWidth");
										serializer.attribute("", "value", String.valueOf(mTerrainWidth));
										serializer.attribute("", "desc", "");
										serializer.endTag(null, "data");
									}
									{ 
										serializer.startTag(null, "data");
										serializer.attribute("", "type", "int");
										serializer.attribute("", "name", "m_TerrainHeight");
										serializer.attribute("", "value", String.valueOf(mTerrainHeight));
										serializer.attribute("", "desc", "");
										serializer.endTag(null, "data");
									}
									{ 
										serializer.startTag(null, "data");
										serializer.attribute("", "type", "int");
										serializer.attribute("", "name", "m_GridWidth");
										serializer.attribute("", "value", String.valueOf(mGridWidth));
										serializer.attribute("", "desc", "");
										serializer.endTag(null, "data");
									}
									{ 
										serializer.startTag(null, "data");
										serializer.attribute("", "type", "string");
										serializer.attribute("", "name", "m_Package");
										serializer.attribute("", "value", mPackage);
										serializer.attribute("", "desc", "");
										serializer.endTag(null, "data");
									}
									{ 
										serializer.startTag(null, "data");
										serializer.attribute("", "type", "string");
										serializer.attribute("", "name", "m_WXToken");
										serializer.attribute("", "value", mWXToken);
										serializer.attribute("", "desc", "");
										serializer.endTag(null, "data");
									}
									{ 
										serializer.startTag(null, "data");
										serializer.attribute("", "type", "int");
										serializer.attribute("", "name", "m_LastLoginAccoutType");
										serializer.attribute("", "value", String.valueOf(mLastloginAccoutType));
										serializer.attribute("", "desc", "");
										serializer.endTag(null, "data");
									}
								}
								serializer.endTag(null, "group");
							}
							serializer.endTag(null, "class");
						}
						serializer.endTag(null, "root");
					}
				}
				serializer.endDocument();
				// The stream is closed here on success; the finally block closes it on every path,
				// including after an exception.
				fos.flush();
				fos.close();
			}
		}catch (Exception e) {
	        // FileOutputStream has already truncated the file, so a failure while serializing
	        // leaves it partly written and the next parse may stop early or pick up fewer entries.
	        e.printStackTrace();
	        ret = false;
	    } finally {
			FileUtil.close(fos);
		}
		return ret;
	}
	
	/**
	 * Changes memory only; call save to persist the new width.
	 */
	public void setGridWidth(int gridWidth){
		mGridWidth = gridWidth;
	}
	
	public void setPackageName(String packageName){
		mPackage = packageName;
	}

	/**
	 * Leaves out the package, token and last login account type.
	 */
	@Override
	public String toString() {
		return "GameStartSetting [mResourceType=" + mResourceType
				+ ", mSaveLoginName=" + mSaveLoginName + ", mLoginName="
				+ mLoginName + ", mIsFullScreen=" + mIsFullScreen
				+ ", mScreenSizeIndex=" + mScreenSizeIndex + ", mUseSkinFrame="
				+ mUseSkinFrame + ", mTerrainWidth=" + mTerrainWidth
				+ ", mTerrainHeight=" + mTerrainHeight + ", mGridWidth="
				+ mGridWidth + "]";
	}
	
}
