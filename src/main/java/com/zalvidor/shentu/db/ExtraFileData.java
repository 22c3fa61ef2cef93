/*
 * Extra-resource variant for one server: the local list lives at
 * "/res/extra/<sServerID>/filelist.txt" under the writable path. calcDiffFileList compares the MD5
 * of the whole local and server list files before doing an entry-by-entry diff. The URL and path
 * getters join mURL or the local directory with the queue head's path.
 */
package com.zalvidor.shentu.db;

import com.zalvidor.shentu.MainApplication;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.model.FileDetailInfo;
import com.zalvidor.shentu.util.FileUtil;
import com.zalvidor.shentu.util.MD5Util;
import com.zalvidor.shentu.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class ExtraFileData extends BaseFileData {
	
	public ExtraFileData() {
		// The path uses GlobalStatus.sServerID as it stands at construction; init recomputes it
		// after the server ID changes.
		mPath = "/res/extra/" + GlobalStatus.sServerID + "/filelist.txt";
	}

	//按当前区服重新设置本地filelist路径
	public void init() {
		mPath = "/res/extra/" + GlobalStatus.sServerID + "/filelist.txt";
	}
	
	/**
	 * Drops queued entries whose file on disk, keyed by relative path, already has the remote md5.
	 * mDiffFileList must be non-null here.
	 */
	private void calcLocalFileMd5(){
		String basePath = MainApplication.getInstance().getWritablePath() + "/zip" + "/res/extra/" + GlobalStatus.sServerID;
		// Makes sure the directory exists before it is hashed.
		FileUtil.createDir(basePath);
		Map<String, String> extraMap = MD5Util.getDirMD5(basePath, "zip"+"/res/extra/" + GlobalStatus.sServerID, "");
		if(extraMap == null || extraMap.size() == 0){
			
		}else{// 要根据文件路径来比较
			ArrayList<FileDetailInfo> equalFile = new ArrayList<FileDetailInfo>();
			for(int i=0; i<mDiffFileList.size(); i++){
				String remoteMD5 = mDiffFileList.get(i).getMd5();
				String remotePath = mDiffFileList.get(i).getPath();
				// Uses case-sensitive equals, unlike the case-insensitive whole-file check in
				// calcDiffFileList.
				if(extraMap.get(remotePath) == null || (!extraMap.get(remotePath).equals(remoteMD5))){//不含此路径或者不相同
					//nothing
				}else{
					equalFile.add(mDiffFileList.get(i));//相同的文件过滤，不再被下载
				}
			}
			mDiffFileList.removeAll(equalFile);
			equalFile.clear();
			extraMap.clear();
		}
	}
	
	/**
	 * 本地filelist不存在时直接解析服务器filelist，
	 * 两者MD5不同时计算差异文件列表
	 */
	public void calcDiffFileList(File serverFile){		
		// Empties the old queue in place. If both list files hash the same, it stays empty (or
		// null), so nothing is downloaded.
		if(mDiffFileList != null){
			mDiffFileList.clear();
		}
		
		File localFile = new File(MainApplication.getInstance().getWritablePath() + mPath);
		if(!localFile.exists()){
			mDiffFileList = getFileList(serverFile);
		}else{
			if(MD5Util.getFileMD5(localFile).equalsIgnoreCase(MD5Util.getFileMD5(serverFile))){
			}else{
				mDiffFileList = getDiffFileList(localFile, serverFile);
			}
		}
	}
	
	/**
	 * 此函数废弃了，只打印目录下的文件路径。
	 */
	public String deleteFile(){
		String path = MainApplication.getInstance().getWritablePath() + "/res/extra/" + GlobalStatus.sServerID;
		ArrayList<String> filelist = FileUtil.getDirSubFileAbsolutePath(path);//里面有filelist文件，可能有文件夹
		for(int i=0; i<filelist.size(); i++){
			Tools.log(filelist.get(i));
		}
		return null;
	}
	
	
	/**
	 * 获取当前要下载的差异文件的URL。
	 * mDiffFileList 差异文件列表
	*/
	public String getDiffFileURL(){
		if(mDiffFileList == null || mDiffFileList.size() == 0){
			return "";
		}else{
			// Joined without a separator, so the entry path must supply any leading slash.
			return mURL + mDiffFileList.get(0).getPath();
		}
	}
	
	/**
	 * 获取服务器filelist文件的URL。	 */
	public String getFileDataURL() {
		return mURL + "/filelist.txt";
	}

	/**
	 * 获取当前要下载的差异文件的本地路径。
	 */
	
	public String getDiffFilePath(){
		if(mDiffFileList == null || mDiffFileList.size() == 0){
			return "";
		}else{
			// Local relative path built the same way as the URL, under the per-server extra
			// directory.
			return "/res/extra/" + GlobalStatus.sServerID + mDiffFileList.get(0).getPath();
		}
	}

	
}
