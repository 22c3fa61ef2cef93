/*
 * Decides which resource files still need fetching by comparing a server list file with the local
 * copy under the writable path, and keeps the result in the inherited mDiffFileList.
 * calcDiffFileList must run first: with no local list it takes every server entry and drops files
 * whose on-disk MD5 already matches; with a differing local list it asks the base class for a
 * diff. getDiffFilePath and getDiffFileURL read only the head of that list, and saveNotDownFile
 * rewrites a list file using the entries in notDownlist.
 */
package com.zalvidor.shentu.db;

import com.zalvidor.shentu.MainApplication;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.model.FileDetailInfo;
import com.zalvidor.shentu.util.MD5Util;
import com.zalvidor.shentu.util.Tools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OfficialFileData extends BaseFileData {

	public OfficialFileData() 
	{
		mPath = "/res/full.txt";
	}
	
	/**
	 * Builds one path-to-MD5 map from the unpacked zip resources and the official resource
	 * directory, with official entries overriding on equal keys. It then drops from mDiffFileList
	 * each entry whose local MD5 equals the server MD5, ignoring case. If neither directory yields
	 * a map, nothing is pruned.
	 */
	private void calcLocalFileMd5() 
	{
		Map<String,String> newLocalMd5 = MD5Util.getDirMD5(MainApplication.getInstance().getWritablePath()+"/zip/res/",false, "zip/res", "/res");
		Map<String,String> localMd5 = MD5Util.getDirMD5(GlobalStatus.sOfficialResourcePath,false, "/res/" + GlobalStatus.sResourceType, "/res/" + GlobalStatus.sResourceType);
		if(newLocalMd5 != null)
		{	
			if(localMd5 != null)
			{				
				newLocalMd5.putAll(localMd5);	
				localMd5.clear();
			}
		}
		else
		{
			if(localMd5 != null)
			{
				newLocalMd5 = new HashMap<String,String>();
				newLocalMd5.putAll(localMd5);		
				localMd5.clear();
			}	
		}
		
		if(newLocalMd5 != null)
		{
			String serverMd5,serverFile,localMd5Value;
			ArrayList<FileDetailInfo> removeList = new ArrayList<FileDetailInfo>();
			// Matches are collected first and removed after the loop, so removal never shifts
			// indices during the scan.
			for(int i=0; i<mDiffFileList.size(); ++i)
			{
				serverMd5 = mDiffFileList.get(i).getMd5();
				serverFile = mDiffFileList.get(i).getPath();
				localMd5Value = newLocalMd5.get(serverFile);
				if(localMd5Value!=null && localMd5Value.equalsIgnoreCase(serverMd5))
				{
					removeList.add(mDiffFileList.get(i));
				}
			}
			mDiffFileList.removeAll(removeList);
			removeList.clear();
			newLocalMd5.clear();
		}
	}
	
	/**
	 * Clears any previous result first, so when both list files hash the same the diff list stays
	 * empty and nothing is downloaded.
	 */
	@Override
	public void calcDiffFileList(File fullFile) 
	{
		if(mDiffFileList != null)
			mDiffFileList.clear();
		File localFullFile = new File(MainApplication.getInstance().getWritablePath() + mPath);
		// With no local list yet, every server entry is a candidate, minus files already on disk
		// with a matching MD5.
		if(!localFullFile.exists())
		{
			mDiffFileList = getFileList(fullFile);
			calcLocalFileMd5();
		}
		else
		{
			String localMainMd5 = MD5Util.getFileMD5(localFullFile);
			String serverMainMd5 = MD5Util.getFileMD5(fullFile);
			if(!localMainMd5.equalsIgnoreCase(serverMainMd5))
			{
				mDiffFileList = getDiffFileList(localFullFile,fullFile);
			}
		}		
	}
	
	@Override
	public String getDiffFilePath() 
	{
		if(mDiffFileList == null || mDiffFileList.size() == 0)
			return "";
		return mDiffFileList.get(0).getPath();
	}
	
	@Override
	public String getDiffFileURL() 
	{
		if(mDiffFileList == null || mDiffFileList.size() == 0)
			return "";
		// No separator is placed between the full-resource path and the entry path, so any slash
		// between them must come from the entry path.
		return mURL + "/" + UpdateInfo.getInstance().getFullResUrl() + mDiffFileList.get(0).getPath();	
	}
	
	@Override
	public String getFileDataURL() 
	{
		return mURL + "/" + UpdateInfo.getInstance().getMainMd5Dir() + "/full.txt";
	}

	@Override
	public boolean saveNotDownFile(File fromFile,File toFile) 
	{
		Tools.log("GlobalStatus.sResourceType = "+GlobalStatus.sResourceType);
		// Returns false without touching either file when there is nothing to carry over.
		if(notDownlist == null || notDownlist.size() == 0)
			return false;
		ArrayList<FileDetailInfo> fileDetailInfos = readFile(fromFile);
		FileDetailInfo server,local;
		for(int i=0;i<notDownlist.size();i++)
		{
			server = notDownlist.get(i);
			// Only the first entry with an equal path is updated, and server entries with no
			// matching path are not added to the output.
			for(int j=0;j<fileDetailInfos.size();j++)
			{
				local = fileDetailInfos.get(j);
				if(server.getPath().equals(local.getPath()))
				{
					local.setMd5(server.getMd5());
					local.setSize(server.getSize());
					local.setStatus(server.getStatus());
					break;
				}
			}
		}
		FileWriter fileWriter = null;
		BufferedWriter buffile = null; 
		try
		{
			fileWriter = new FileWriter(toFile);
			buffile = new BufferedWriter(fileWriter);
			FileDetailInfo info;
			for(int i=0;i<fileDetailInfos.size();i++)
			{
				info = fileDetailInfos.get(i);
				// Each record is written as path,size,md5,status with a CRLF line end.
				buffile.write(info.getPath()+","+info.getSize()+","+info.getMd5() + "," + info.getStatus()+"\r\n");
				buffile.flush();
			}			
			fileWriter.close();
			buffile.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
}
