/*
 * Keeps one in-memory list of recently used agents, most recent first, and stores it as XML under
 * the writable path. parseXml loads the file once and replaces the list. addAgent and removeAgent
 * keep IDs unique, and saveXml rewrites the whole file using the same attribute names parseXml
 * reads.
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
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class FavoriteAgentList {
	
	/**
	 * Set only after a full parse of an existing file; if the file is missing it stays false, so a
	 * later call tries again.
	 */
	private boolean mIsParsedXml = false;
	private ArrayList<Agent> mArrayList = new ArrayList<Agent>();
	private static FavoriteAgentList instance = null;
	
	private FavoriteAgentList(){
	}
	
	/**
	 * Created on the first call and shared afterwards.
	 */
	public static FavoriteAgentList getInstance(){
		if(instance == null){
			instance = new FavoriteAgentList();
		}
		return instance;
	}
	
	public String getPath(){
		return MainApplication.getInstance().getWritablePath() + "/FavoriteAgentList.xml";
	}
	
	/**
	 * Removes the first entry with the same ID, then inserts at the front; e.g. [A,B,C] plus B
	 * becomes [B,A,C].
	 */
	public void addAgent(Agent agent){//添加到数组的0号位置
		int neededDelete = -1;
		for(int i=0; i<mArrayList.size(); i++){
			if(agent.getID().equals(mArrayList.get(i).getID())){
				neededDelete = i;
				break;
			}
		}
		if(neededDelete != -1){
			mArrayList.remove(neededDelete);
		}
		mArrayList.add(0, agent);
	}
	
	/**
	 * No-op when the ID is absent; only the first match is removed.
	 */
	public void removeAgent(Agent agent){//删除不保存的代理
		int neededDelete = -1;
		for(int i =0; i<mArrayList.size(); i++){
			if(agent.getID().equals(mArrayList.get(i).getID())){
				neededDelete = i;
				break;
			}
		}
		if(neededDelete != -1){
			mArrayList.remove(neededDelete);
		}
	}
	
	
	public void parseXml(){
		// After one successful parse, later calls keep the in-memory list, including unsaved
		// edits.
		if(!mIsParsedXml){
			FileInputStream is = null;
			try{
				
				File file = new File(getPath());
				if(file.exists()){
					is = new FileInputStream(file);
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xmlPullParser = factory.newPullParser();
					xmlPullParser.setInput(is, "utf-8");
					int eventType = xmlPullParser.getEventType();
					
					// Cleared only once the file is open; an exception mid-parse leaves a partial
					// list with the flag still false.
					mArrayList.clear();
					
					while(eventType != XmlPullParser.END_DOCUMENT){
						switch (eventType) {
		                case XmlPullParser.START_TAG:
		                    String tagName = xmlPullParser.getName();
		                    // Only "item" tags become agents; "root" and "group" are passed over.
		                    if(tagName.equals("item")){
		                    	Agent agent = new Agent();
		                    	agent.setID(xmlPullParser.getAttributeValue(null, "GroupID"));
		                    	agent.setName(xmlPullParser.getAttributeValue(null, "GroupName"));
		                    	agent.setStartTime(xmlPullParser.getAttributeValue(null, "StartTime"));
		                    	agent.setGroupDir(xmlPullParser.getAttributeValue(null, "GroupDir"));
		                    	agent.setOemUrl(xmlPullParser.getAttributeValue(null, "OEMUrl"));
		                    	agent.setDesc(xmlPullParser.getAttributeValue(null, "GameDesc"));
		                    	agent.setBrief(xmlPullParser.getAttributeValue(null, "Byname"));
		                    	// Any value other than "1" means not new. An item without AbleNew
		                    	// yields null here, and parsing ends in the general catch.
		                    	if(xmlPullParser.getAttributeValue(null, "AbleNew").equals("1")){
		                    		agent.setIsNew(true);
		                    	}else{
		                    		agent.setIsNew(false);
		                    	}
		                    	
		                    	mArrayList.add(agent);
		                    }
		                    break;
		                case XmlPullParser.END_TAG:
		                    break;
		                default:
		                    break;
						}
						// Advances to the next event; the loop ends at END_DOCUMENT.
						eventType = xmlPullParser.next();
					}
					mIsParsedXml = true;
					
				}
			
			} catch (IOException e) {
				Tools.log("agent list io exception");
				StringWriter errors = new StringWriter(); 
		        e.printStackTrace(new PrintWriter(errors));
		        Tools.log(errors.toString());
			}catch(XmlPullParserException e){
				Tools.log("agent list xml pull parser exception");
				StringWriter errors = new StringWriter(); 
		        e.printStackTrace(new PrintWriter(errors));
		        Tools.log(errors.toString());
			}catch(Exception e){
				Tools.log("agent list exception");
				StringWriter errors = new StringWriter(); 
		        e.printStackTrace(new PrintWriter(errors));
		        Tools.log(errors.toString());
			}finally{
				FileUtil.close(is);
			}
		}
	}
	
	public boolean isFileExist(){
		File file = new File(getPath());
		return file.exists();
	}
	
	/**
	 * Returns the live list, so a caller's changes affect what saveXml writes.
	 */
	public ArrayList<Agent> getArrayList(){
		return mArrayList;
	}
	
	public void saveXml(){
		FileOutputStream fs = null;
		try{
			// The file is overwritten with the current list; errors are printed and nothing is
			// returned.
			File file = FileUtil.createFile(getPath());
			Tools.log("start write recent agent list");
			fs = new FileOutputStream(file);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlSerializer serializer = factory.newSerializer();
			serializer.setOutput(fs, "utf-8");
			serializer.startDocument("utf-8", true);
			// Layout is root, then one group, then an item per agent, matching what parseXml looks
			// for.
			serializer.startTag(null, "root");	//起始Tag
			serializer.attribute("","desc","最近登录列表");	//Attribute属性
			serializer.attribute("","ver","1");
			
			serializer.startTag(null, "group");
			serializer.attribute("","name","RecentAgentlist");
			serializer.attribute("","desc","");
			
			for(int i=0; i<mArrayList.size(); i++){
				Agent agent = mArrayList.get(i);
				serializer.startTag(null, "item");
				
				serializer.attribute("","GroupID",agent.getID());
				serializer.attribute("","GroupName",agent.getName());
				
				serializer.attribute("","StartTime",agent.getStartTime());
				
				serializer.attribute("","GroupDir",agent.getGroupDir());
				serializer.attribute("","OEMUrl",agent.getOemUrl());
				serializer.attribute("","GameDesc",agent.getDesc());
				serializer.attribute("","Byname",agent.getBrief());
				
				// Written as "1" or "0" so parseXml can read it back.
				if(agent.getIsNew()){
					serializer.attribute("","AbleNew","1");
				}else{
					serializer.attribute("","AbleNew","0");
				}
				serializer.endTag(null, "item");
			}
			serializer.endTag(null, "group");
			serializer.endTag(null, "root");
			serializer.endDocument();
			fs.flush();
			fs.close();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			FileUtil.close(fs);
		}
	}
	
	public void printList(){
		for(int i=0; i<mArrayList.size(); i++){
			Tools.log("id = " + mArrayList.get(i).getID() + " name = " + mArrayList.get(i).getName());
		}
	}
	
	/**
	 * Matches by ID only, the same key addAgent and removeAgent use.
	 */
	public boolean isSaved(Agent agent){
		boolean isSaved = false;
		for(int i=0; i<mArrayList.size(); i++){
			if(agent.getID().equals(mArrayList.get(i).getID())){
				isSaved = true;
				break;
			}
		}
		return isSaved;
	}
}
