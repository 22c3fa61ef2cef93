/*
 * Works out which files in a downloaded server file list still need fetching, and writes finished
 * downloads back into a list file. Each list line is "path,size,md5,status". readFile parses the
 * lines, and getDiffFileList or getFileList drop entries whose path holds a substring tied to
 * another resource type (chosen from GlobalStatus.sResourceType), as well as zero-size entries. A
 * subclass's calcDiffFileList stores the result in mDiffFileList, and callers work on its head
 * (index 0). removeItemFromDiffList moves that head into completeDownlist, which
 * saveCompleteDownFile merges into the old list and writes out.
 */
package com.zalvidor.shentu.db;

import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.model.FileDetailInfo;
import com.zalvidor.shentu.util.FileUtil;
import com.zalvidor.shentu.util.Tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public abstract class BaseFileData {
	/**
	 * Download queue; every head-based getter reads index 0. It is null until a subclass's
	 * calcDiffFileList assigns it, and isDiffListEmpty treats null and empty alike.
	 */
	protected ArrayList<FileDetailInfo> mDiffFileList = null;//与本地文件对比的结果
	/**
	 * Filled by getDiffFileList and getFileList with entries skipped for belonging to another
	 * resource type; nothing in this class clears it, so entries pile up across calls.
	 */
	protected ArrayList<FileDetailInfo> notDownlist = new ArrayList<FileDetailInfo>();//不需要下载的文件
	/**
	 * Filled by removeItemFromDiffList; emptied by clearCompleteList or after a successful
	 * saveCompleteDownFile.
	 */
	protected ArrayList<FileDetailInfo> completeDownlist = new ArrayList<FileDetailInfo>();//保存已完成下载的文件信息，只需保存path，md5，size,state就行
	/**
	 * Relative path; the subclass prefixes the application's writable path when opening it.
	 */
	protected String mPath = "";//本地filelist的存储路径
	
	
	/**
	 * Prefix that subclasses join with an entry path or "/filelist.txt" to build URLs.
	 */
	protected String mURL = "";//用于拼接下载文件对应的url
	
	/**
	 * 本地文件filelist与服务器filelist对比，获得差异文件列表，包括不同的和新的
	 * @param localFile
	 * @param serverFile  新下载的filelist文件
	 * @return　差异文件列表
	*/
	
	public ArrayList<FileDetailInfo> getDiffFileList(File localFile, File serverFile){
		// With no local list, the whole filtered server list is the diff; null comes back only
		// when neither file exists.
		if(!localFile.exists()){
			if(serverFile.exists()){
				return getFileList(serverFile);
			}else{
				return null;
			}
		}else{
			// readFile returns an empty list for a missing file, so a missing serverFile here
			// gives an empty result.
			ArrayList<FileDetailInfo> localList = readFile(localFile); 			//读取本地文件列表
			ArrayList<FileDetailInfo> serverList = readFile(serverFile);		//读取服务器文件列表
			ArrayList<FileDetailInfo> sameList = new ArrayList<FileDetailInfo>();//保存相同且不需要下载的文件列表
			// Substrings of paths that belong to other resource types, e.g. sResourceType
			// "resource3" filters "resource2", "resource4", "map.zip" and "map61.zip".
			ArrayList<String> filter = new ArrayList<String>();//过滤与当前资源类型无关的文件
			if(GlobalStatus.sResourceType.equals("resource2")){
				filter.add("resource3");
				filter.add("resource4");
				filter.add("map60.zip");
				filter.add("map61.zip");
			}else if(GlobalStatus.sResourceType.equals("resource3")){
				filter.add("resource2");
				filter.add("resource4");
				filter.add("map.zip");
				filter.add("map61.zip");
			}else{
				filter.add("resource2");
				filter.add("resource3");
				filter.add("map.zip");
				filter.add("map60.zip");
			}
			
			// For each local entry, scans the server list for the entry with the same path, which
			// costs local size times server size.
			for(int i=0; i<localList.size(); i++){
				FileDetailInfo localInfo = localList.get(i);
				for(int j=0; j<serverList.size(); j++){
					FileDetailInfo serverInfo = serverList.get(j);
					
					/**
					 * 这里是去掉filelist文件中与当前资源类型无关的项
					 */
					for(int k=0; k<filter.size(); k++){
						if(serverInfo.getPath().contains(filter.get(k))){
							if(localInfo.getPath().equals(serverInfo.getPath())){
								if(!(localInfo.getMd5().trim()).equals(serverInfo.getMd5().trim())){
									notDownlist.add(localInfo);
								}
								sameList.add(serverInfo);
							}
						}
					}
					
					// Only same-path pairs go on; the loop breaks at the first path match, so a
					// changed md5 leaves the server entry in the result.
					if(!localInfo.getPath().equals(serverInfo.getPath())){
						continue;
					}
					if((localInfo.getMd5().trim()).equals(serverInfo.getMd5().trim())){//路径一样，MD5码一样，这样的认为是相同文件,可以去掉
						sameList.add(serverInfo);
					}
					break;
				}
			}
			/**
			 * 本地filelist中没有的、与当前资源类型无关的新项，同样不下载，记为未下载
			 */
			for(int j=0; j<serverList.size(); j++){
				FileDetailInfo serverInfo = serverList.get(j);
				for(int k=0; k<filter.size(); k++){
					if(serverInfo.getPath().contains(filter.get(k)) && !sameList.contains(serverInfo)){
						serverInfo.setMd5("0");
						notDownlist.add(serverInfo);
						sameList.add(serverInfo);
					}
				}
			}
			// Leaves only new or changed entries of the current resource type.
			serverList.removeAll(sameList);
			sameList.clear();
			/**
			 * 去掉大小为0的文件项
			 */
			for(int m = 0; m<serverList.size(); m++){
				int size = serverList.get(m).getSize();
				if(size == 0){
					sameList.add(serverList.get(m));
				}
			}
			serverList.removeAll(sameList);
			sameList.clear();
			localList.clear();
			return serverList;//服务器 - 差异     新文件  ｜  和本地有不同的文件
		}
	}
	
	
	/**
	 * filelist与本地没任何文件的情况，不对比，直接将filelist解析到fileinfolist
	 */
	protected ArrayList<FileDetailInfo> getFileList(File serverFile){
		// Unlike readFile, this returns null rather than an empty list when the server file is
		// missing.
		if(!serverFile.exists()){
			return null;
		}else{
			ArrayList<FileDetailInfo> serverList = readFile(serverFile);		//读取服务器文件列表
			ArrayList<FileDetailInfo> deletelist = new ArrayList<FileDetailInfo>();
			ArrayList<String> filter = new ArrayList<String>();
			if(GlobalStatus.sResourceType.equals("resource2")){
				filter.add("resource3");
				filter.add("resource4");
				filter.add("map60.zip");
				filter.add("map61.zip");
			}else if(GlobalStatus.sResourceType.equals("resource3")){
				filter.add("resource2");
				filter.add("resource4");
				filter.add("map.zip");
				filter.add("map61.zip");
			}else{
				filter.add("resource2");
				filter.add("resource3");
				filter.add("map.zip");
				filter.add("map60.zip");
			}
			
			for(int i=0; i<serverList.size(); i++){
				for(int k=0; k<filter.size(); k++){
					// Entries of another resource type go into both notDownlist and deletelist.
					if(serverList.get(i).getPath().contains(filter.get(k))){
						notDownlist.add(serverList.get(i));
						deletelist.add(serverList.get(i));
					}
				}
				//去掉为空的文件
				if(serverList.get(i).getSize() == 0){
					deletelist.add(serverList.get(i));
				}
			}
			// Sets md5 to "0" on every notDownlist entry, including entries added by earlier
			// calls.
			for(int i=0; i<notDownlist.size(); i++){
				notDownlist.get(i).setMd5("0");
			}
			serverList.removeAll(deletelist);
			
			return serverList;
		}
	}


	public void clearCompleteList(){
		completeDownlist.clear();
	}
	
	
	public void addInfoToCompleteList(FileDetailInfo info){
		completeDownlist.add(info);
	}
	
	
	/**
	 * Returns the head without removing it; null when the queue is null or empty.
	 */
	public FileDetailInfo getInfoFromDiffList(){
		if(mDiffFileList != null && mDiffFileList.size() > 0)  {
			return mDiffFileList.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * 把已完成下载的文件信息更新到旧filelist列表中，并写入新的filelist文件。
	 * 新文件不存在或为空时，旧列表各项先重置为未下载状态。
	 */
	public boolean saveCompleteDownFile(File oldFile, File newFile){
		boolean isSaveSuccess =false;
		// Returns false with completeDownlist kept when nothing has completed or oldFile is null.
		if(completeDownlist == null || completeDownlist.size() == 0 || oldFile == null){
			//false
		}else{
			// A missing oldFile gives an empty list, so only an empty file would be written.
			ArrayList<FileDetailInfo> oldlist = readFile(oldFile);//老的filelist列表，有可能没有文件，
			// When newFile has no content yet, every old entry is reset, so only entries completed
			// in this pass keep real md5, size and status; the rest are written as "0", 0, 0.
			if(newFile == null || !newFile.exists() || newFile.length() == 0){
				for(int i=0; i<oldlist.size(); i++){
					FileDetailInfo info1 = oldlist.get(i);
					info1.setMd5("0");
					info1.setSize(0);
					info1.setStatus(0);
				}
			}
			// Matches by exact path; a completed entry absent from oldlist is dropped, not
			// appended.
			for(int i=0; i<completeDownlist.size(); i++){
				FileDetailInfo info2 = completeDownlist.get(i);//已完成下载的文件信息
				for(int j=0; j<oldlist.size(); j++){
					FileDetailInfo info1 = oldlist.get(j);
					if(info1.getPath().equals(info2.getPath())){
						info1.setMd5(info2.getMd5());
						info1.setSize(info2.getSize());
						info1.setStatus(info2.getStatus());
						break;
					}
				}
			}
			BufferedWriter bw = null;
			try{
				FileWriter fw = new FileWriter(newFile);
				bw = new BufferedWriter(fw);
				// Writes in oldlist order, in the same field order readFile expects, with CRLF
				// line ends.
				for(int i=0;i<oldlist.size();i++){//更新后的老列表存到新的filelist文件中
					FileDetailInfo info = oldlist.get(i);
					String s = info.getPath();
					s += ",";
					s += info.getSize();
					s += ",";
					s += info.getMd5();
					bw.write(s + "," +info.getStatus()+ "\r\n");
					bw.flush();
				}
				fw.close();
				bw.close();
				// Cleared only once the write succeeds, so a failed write keeps the completed
				// entries for a later attempt.
				completeDownlist.clear();
				isSaveSuccess =true;
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				FileUtil.close(bw);
			}
		}
		return isSaveSuccess;
	}

	/**
	 * 获取下载文件的大小
	 */
	public long calcDownSumSize(){
		// Sums sizes over the queue into a long, skipping null entries; e.g. sizes 120 and 30 give
		// 150, and a null or empty queue gives 0.
		long sizeCount = 0;
		if(mDiffFileList != null){
			Tools.log("mDiffFileList size = " + mDiffFileList.size());
			if(mDiffFileList.size() > 0){
				for(int i=0; i<mDiffFileList.size(); i++){
					if(mDiffFileList.get(i) != null)
						sizeCount += mDiffFileList.get(i).getSize(); 
				}
				return sizeCount;
			}else{
				return sizeCount;
			}
		}else{
			return sizeCount;
		}
	}
	
	/**
	 * 读取filelist.txt文件，把它们都转换成ArrayList<FileDetailInfo>类型
	 */
	public ArrayList<FileDetailInfo> readFile(File file) {
		// Never returns null; a missing file or read error yields whatever was parsed so far.
		ArrayList<FileDetailInfo> list = new ArrayList<FileDetailInfo>();
		BufferedReader br = null;
		try{
			if(file.exists()){
				br = new BufferedReader(new FileReader(file));	//读出fileList.txt文件的内容
				String txt = "";
				while((txt=br.readLine())!=null){	
					// Reading stops at the first empty line, and any lines after it are ignored.
					if(txt.equals("")){
						break;
					}
					String[] arr = txt.split(",");

					/**
					 * 每行格式: path,size,md5,status
					 */
					if(arr.length > 3){
						try{
							// Backslashes become "/" before the check, so staysInsideBase sees
							// every segment.
							String entryPath = arr[0].replace("\\", "/").trim();
							if(!staysInsideBase(entryPath)){
								continue;
							}
							FileDetailInfo info = new  FileDetailInfo();
							info.setPath(entryPath);
							info.setSize(Integer.parseInt(arr[1].trim()));
							info.setMd5(arr[2].trim());
							info.setStatus(Integer.parseInt(arr[3].trim()));
							list.add(info);
						}catch(NumberFormatException e){
							e.printStackTrace();
						}
					}
				}
				br.close();
			}
	    }catch (Exception e) {
	           e.printStackTrace();
	    }finally{
	    	FileUtil.close(br);
	    }
		return list;
	}

	/**
	 * 文件路径不能含有 ".." 目录项，保证拼接后仍在资源目录下
	 */
	private static boolean staysInsideBase(String path){
		// Any segment that trims to ".." rejects the path: "res/../x" is rejected, while "res/..x"
		// is kept.
		for(String part : path.split("/")){
			if(part.trim().equals("..")){
				return false;
			}
		}
		return true;
	}

	public String getDiffFileMD5(){
		if(mDiffFileList == null || mDiffFileList.size() == 0){
			return "";
		}else{
			// Trimmed md5 of the queue head, or "" when the queue is null or empty.
			return mDiffFileList.get(0).getMd5().trim();
		}
	}
	
	/**
	 * 差异文件列表为空或不存在时返回true，否则返回false
	*/
	public boolean isDiffListEmpty(){
		return mDiffFileList == null || mDiffFileList.size() <= 0;
	}
	
	public boolean removeItemFromDiffList(){
		if(mDiffFileList != null && mDiffFileList.size() > 0){
			// The same head object is moved into completeDownlist before removal, so later
			// saveCompleteDownFile sees its md5, size and status.
			addInfoToCompleteList(getInfoFromDiffList());
			mDiffFileList.remove(0);
			return true;
		}
		return false;
	}
	
	
	public String getPath(){
		return mPath;
	}

	public void setURL(String url) {
		mURL = url;
	}

	/**
	 * 下载的filelist与本地列表对比, 得到mDiffFileList
	 */
	public abstract void calcDiffFileList(File serverListFile);

	// 差异列表第一项的本地相对路径
	public abstract String getDiffFilePath();

	// 差异列表第一项的下载地址
	public abstract String getDiffFileURL();

	// 服务器filelist的下载地址
	public abstract String getFileDataURL();

	/**
	 * 把不需下载的文件写入本地列表; false: nothing written, the caller copies the server list
	 */
	public boolean saveNotDownFile(File fromFile, File toFile){
		// Default for subclasses that write nothing.
		return false;
	}

}
