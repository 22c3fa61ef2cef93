/*
 * Describes one file by its path, an MD5 string, an int size and an int status; the constructor
 * zeroes size and status but leaves path and MD5 null until they are set.
 */
package com.zalvidor.shentu.model;

public class FileDetailInfo {
	private String mMD5;
	private String mPath;
	private int mSize;
	private int mStatus;
	
	public FileDetailInfo() {
		super();
		mSize = 0;
		mStatus = 0;
	}

	public String getMd5() {
		return mMD5;
	}

	public String getPath() {
		return mPath;
	}

	public int getSize() {
		return mSize;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setMd5(String md5) {
		mMD5 = md5;
	}

	public void setPath(String path) {
		mPath = path;
	}

	public void setSize(int size) {
		mSize = size;
	}

	public void setStatus(int status) {
		mStatus = status;
	}
}
