/*
 * Holds a list of server-info strings and a key-value map of website settings, both loaded from
 * and saved to res/Setting/ServerList.xml under the writable path. parseXml reads the file until
 * one parse succeeds. It takes the value of every vec element into the list, and the name and
 * value of each data element inside a group named website into the map. saveXml writes a fixed
 * global and class header, then the server group with its vec entries, then the website group,
 * which parseXml reads back into the same two collections.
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

public class ServerList 
{
	private boolean mIsParsedXml;
	private ArrayList<String> mServerInfos;
	private Map<String, String>	mWebsiteMap;
	
	 private static ServerList instance = null;
	 private ServerList()
	 {
		 mIsParsedXml = false;
		 mServerInfos = new ArrayList<String>();
		 mWebsiteMap = new HashMap<String, String>();
	 }
	 
	 public static ServerList getInstance()
	 {
		 if(instance == null)
			 instance = new ServerList();
		return instance; 
	 }
	
	 /**
	  * Stores the caller's list object itself, so later changes the caller makes to it show up in
	  * what saveXml writes.
	  */
	 public void setServerInfos(ArrayList<String> serverInfos) 
	 {
		 mServerInfos = serverInfos;
	 }
	
	 public ArrayList<String> getServerInfos()
	 {
		 return mServerInfos;
	 }
	 
	 public String getMapValue(String key)
	 {
		 return mWebsiteMap.get(key);
	 }
	 
	 public void changeMapValue(String key, String value)
	 {
		 mWebsiteMap.put(key, value);
	 }

	 public void clearServerInfos()
	 {
		 mServerInfos.clear();
	 }
	 
	 public void parseXml() 
	{
		// The list is not cleared before parsing, so vec values are appended to whatever it
		// already holds, including a list set through setServerInfos.
		if(!mIsParsedXml)
		{
			FileInputStream input = null;
			
			try
			{
				boolean isWebsite = false;
				
				String txtFileUri = MainApplication.getInstance().getWritablePath() + "/res/Setting/ServerList.xml";
				 
				File txtFile = new File(txtFileUri);
				if(!txtFile.exists())
				{
					return;
				}
				input = new FileInputStream(txtFile);
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(input, "UTF-8");

				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					switch (eventType)
					{
					case XmlPullParser.START_DOCUMENT:
						break;
						
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						// vec elements are collected wherever they occur, not only inside the
						// ServerList group.
						if(name.equals("vec"))
						{
							String serverInfo = parser.getAttributeValue(null, "value");
							mServerInfos.add(serverInfo);
						}
						else if (name.equals("group"))
						{
							// data entries are only collected inside the "website" group
							String groupName = parser.getAttributeValue(null, "name");
							if("website".equals(groupName))
							{
								isWebsite = true;
							}
						}
						else if ("data".equals(name) && isWebsite)
						{
							// Reached only between a website group's start and end tags, so the
							// data elements in the global header never reach the map.
							String key = parser.getAttributeValue(null, "name");
							String value = parser.getAttributeValue(null, "value");
							mWebsiteMap.put(key, value);
						}
						break;

					case XmlPullParser.END_TAG:
						// Any closing group tag ends the website section; it is matched here
						// ignoring case, while the opening check is case-sensitive.
						if (parser.getName().equalsIgnoreCase("group"))
						{
							isWebsite = false;
						}
						break;
					}
					eventType = parser.next();
				}
				// Only a complete parse sets the flag; a missing file or an exception leaves it
				// false, so the next call reads the file again.
				mIsParsedXml = true;
		}
		
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		catch (XmlPullParserException ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			FileUtil.close(input);
		}
	}
}
	public void saveXml() 
	{
		try
		{
			Tools.log("save ServerList");
			File file = FileUtil.createFile(MainApplication.getInstance().getWritablePath() + "/res/Setting/ServerList.xml");
			FileOutputStream fos = new FileOutputStream(file);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlSerializer serializer = factory.newSerializer();
			serializer.setOutput(fos,"utf-8");
			serializer.startDocument("utf-8", true);
		
			serializer.startTag(null, "root");                              
			serializer.attribute("", "desc", "\u670d\u52a1\u5668\u5217\u8868");
			serializer.attribute("", "ver", "1");
			
			// The global and class sections are written with fixed contents, and parseXml does not
			// read them back.
			serializer.startTag(null, "global"); 
			serializer.startTag(null, "data");
			serializer.attribute("", "type", "include");
			serializer.attribute("", "name", "wtypes.h");
			serializer.attribute("", "desc", "");
			serializer.endTag(null, "data");

			serializer.startTag(null, "data");
			serializer.attribute("", "type", "include");
			serializer.attribute("", "name", "GlobalDefs.h");
			serializer.attribute("", "desc", "");
			serializer.endTag(null, "data");
			
			serializer.startTag(null, "data");
			serializer.attribute("", "type", "include");
			serializer.attribute("", "name", "ClassInfo.h");
			serializer.attribute("", "desc", "");
			serializer.endTag(null, "data");
			
			serializer.startTag(null, "data");
			serializer.attribute("", "type", "includestd");
			serializer.attribute("", "name", "string");
			serializer.attribute("", "desc", "");
			serializer.endTag(null, "data");
			
			 serializer.startTag(null, "data");
			serializer.attribute("", "type", "using");
			serializer.attribute("", "name", "std::string");
			serializer.attribute("", "desc", "");
			serializer.endTag(null, "data");
			serializer.endTag(null, "global");
			
			serializer.startTag(null, "class");
			serializer.attribute("", "classfile", "GameServerList.h");
			serializer.attribute("", "name", "GameServerList");
			serializer.attribute("", "desc", "");
			
			serializer.startTag(null, "group");
			serializer.attribute("", "name", "ServerList");
			serializer.attribute("", "desc", "");
			
			serializer.startTag(null, "data");
			serializer.attribute("", "type", "vector");
			serializer.attribute("", "eref", "string");
			serializer.attribute("", "name", "m_ServerInfo");
			serializer.attribute("", "value", "");
			serializer.attribute("", "desc", "");
			
			// An empty list still gets one vec element with a fixed default value, so a save
			// followed by a reload yields a list with that single entry.
			if(mServerInfos.size()>0)
			{
				for(int index=0; index<mServerInfos.size(); ++index)
				{
					serializer.startTag(null, "vec");
					serializer.attribute("", "value", mServerInfos.get(index));
					serializer.endTag(null, "vec");
				}
			}
			else
			{
				serializer.startTag(null, "vec");
				serializer.attribute("", "value", "\u65e0|127.0.0.1|9002|1");
				serializer.endTag(null, "vec");
			}
			

		    serializer.endTag(null, "data");

			serializer.endTag(null, "group");
			
			serializer.startTag(null, "group");
			serializer.attribute("", "name", "website");
			serializer.attribute("", "desc", "\u7f51\u7ad9");
			
			// HashMap iteration has no fixed order, so website entries may be written in a
			// different order on each save; a null value is written as an empty string.
			for(String key : mWebsiteMap.keySet())
			{
				serializer.startTag(null, "data");
				serializer.attribute("", "type", "string");
				serializer.attribute("", "name", key);
				if(mWebsiteMap.get(key) != null)
				{
					serializer.attribute("", "value",mWebsiteMap.get(key));
				}
				else
				{
					serializer.attribute("", "value","");
				}
				serializer.attribute("", "desc", "");
				serializer.endTag(null, "data");
			}
			
		    serializer.endTag(null, "group");
			
			serializer.endTag(null, "class");
			serializer.endTag(null, "root");
			serializer.endDocument();
			fos.flush();
			fos.close();
		}catch(Exception e){
			Tools.printExceptionInfo(e);
		}
  	}
}
