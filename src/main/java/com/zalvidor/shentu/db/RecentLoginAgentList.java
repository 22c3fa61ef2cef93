/*
 * Keeps a most-recent-first list of agents in memory and persists it as an XML file in the
 * writable directory. A single lazily created instance holds the list. parseXml loads the file
 * until one parse succeeds, addAgent moves an agent to the front, and saveXml writes the whole
 * list back in the element and attribute layout that parseXml reads. getArrayList hands out the
 * live list, so changes made through it are what saveXml writes.
 */
package com.zalvidor.shentu.db;

import com.zalvidor.shentu.MainApplication;
import com.zalvidor.shentu.model.Agent;
import com.zalvidor.shentu.util.FileUtil;
import com.zalvidor.shentu.util.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class RecentLoginAgentList {
	private boolean mIsParsedXml = false;
	private ArrayList<Agent> mArrayList;
	
	private static RecentLoginAgentList instance = null;
	
	private RecentLoginAgentList()
	{
		mArrayList = new ArrayList<Agent>();
	}

	public static RecentLoginAgentList getInstance()
	{
		if(instance == null)
			instance = new RecentLoginAgentList();
		return instance;
	}
	
	/**
	 * Agents are matched by ID. An existing entry with the same ID is removed before the new one
	 * is inserted at index 0, so each ID appears once and the latest comes first; for example,
	 * adding B to [A, B, C] gives [B, A, C].
	 */
	public void addAgent(Agent agent)
	{
		int findIndex;
		for(findIndex=0; findIndex<mArrayList.size(); ++findIndex)
		{
			if(agent.getID().equals(mArrayList.get(findIndex).getID()))
				break;
		}
		// A scan that finds no match ends with findIndex equal to the size, which is turned into
		// -1, meaning nothing to remove.
		if(findIndex == mArrayList.size())
			findIndex = -1;
		if(findIndex != -1)
			mArrayList.remove(findIndex);
		mArrayList.add(0, agent);
	}
	
	public ArrayList<Agent> getArrayList() 
	{
		return mArrayList;
	}
	
	public String getPath()
	{
		return MainApplication.getInstance().getWritablePath() + "/RecentLoginAgentList.xml";
	}
	
	public boolean isFileExist()
	{
		File file = new File(getPath());
		return file.exists();
	}
	
	public void parseXml() 
	{
		// The flag is set only after a full parse, so a missing file or a failed parse leaves it
		// false and a later call tries again.
		if(!mIsParsedXml)
		{
			FileInputStream input = null;
			try 
			{
				File file = new File(getPath());
				if(!file.exists())
					return;
				input = new FileInputStream(file);
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(input, "utf-8");

				int eventType = parser.getEventType();
				// Clearing here discards any agents added before the first successful parse and
				// replaces them with the file's contents.
				mArrayList.clear();
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					switch (eventType)
					{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if (parser.getName().equals("item"))
						{
							Agent agent = new Agent();
							agent.setID(parser.getAttributeValue(null, "GroupID"));
							agent.setName(parser.getAttributeValue(null, "GroupName"));
							agent.setStartTime(parser.getAttributeValue(null, "StartTime"));
							agent.setGroupDir(parser.getAttributeValue(null, "GroupDir"));
							agent.setOemUrl(parser.getAttributeValue(null, "OEMUrl"));
							agent.setDesc(parser.getAttributeValue(null, "GameDesc"));
							agent.setBrief(parser.getAttributeValue(null, "Byname"));
							String isNew = parser.getAttributeValue(null, "AbleNew");
							// A missing AbleNew attribute leaves the agent's default in place; any
							// value other than "1" counts as false.
							if(isNew != null)
							{
								if(isNew.equals("1"))
								{
									agent.setIsNew(true);
								}
								else
								{
									agent.setIsNew(false);
								}
							}
							mArrayList.add(agent);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					eventType = parser.next();
				}
				mIsParsedXml = true;
			}
			catch (IOException ex)
			{
				Tools.log("agent list io exception");
				Tools.printExceptionInfo(ex);
			}
			catch (XmlPullParserException ex)
			{
				Tools.log("agent list xml pull parser exception");
				Tools.printExceptionInfo(ex);
			}
			catch (Exception ex)
			{
				Tools.log("agent list exception");
				Tools.printExceptionInfo(ex);
			}
			finally
			{
				// Closing in finally covers both the normal path and the exception paths once the
				// stream has been opened.
				FileUtil.close(input);
			}
		}
	}
	
	public void saveXml() 
	{
		try
		{
			// Items are written in list order under root and a single group element, so reloading
			// keeps the most-recent-first order.
			File file = FileUtil.createFile(getPath());
			Tools.log("start write recent agent list");
			FileOutputStream stream = new FileOutputStream(file);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlSerializer serializer = factory.newSerializer();
			serializer.setOutput(stream, "utf-8");
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "root");
			serializer.attribute("", "desc", "最近登录列表");
			serializer.attribute("", "ver", "1");
			serializer.startTag(null, "group");

			serializer.attribute("", "name", "RecentAgentlist");
			serializer.attribute("", "desc", "");

			for (int index=0; index<mArrayList.size(); ++index) 
			{
				Agent agent = mArrayList.get(index);
				serializer.startTag(null, "item");
				serializer.attribute("", "GroupID", agent.getID());
				serializer.attribute("", "GroupName", agent.getName());
				serializer.attribute("", "StartTime", agent.getStartTime());
				serializer.attribute("", "GroupDir", agent.getGroupDir());
				serializer.attribute("", "OEMUrl", agent.getOemUrl());
				serializer.attribute("", "GameDesc", agent.getDesc());
				serializer.attribute("", "Byname", agent.getBrief());
				// AbleNew is always written as "1" or "0", which parseXml maps back to true or
				// false.
				if(agent.getIsNew())
				{
					serializer.attribute("", "AbleNew", "1");
				}
				else
				{
					serializer.attribute("", "AbleNew", "0");
				}
				serializer.endTag(null, "item");	
			}
			
			serializer.endTag(null, "group");
			serializer.endTag(null, "root");
			serializer.endDocument();
			stream.flush();
			stream.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
