/*
 * Holds the descriptive fields of one agent entry: name, ID, a URL string, a group directory, a
 * description and a brief, plus three flags for hot, new and test. The start moment is kept as
 * three separate strings (time, date and hour), and the class never derives one of them from
 * another. The constructor sets every string to empty and every flag to false, so a getter returns
 * null only after a setter has been given null.
 */
package com.zalvidor.shentu.model;

public class Agent {
	private String mName;
	private String mID;
	private String mOemUrl;
    /**
     * Kept as given and never checked against the file system.
     */
    private String mGroupDir;
	private String mStartTime;
    /**
     * Date and hour are set on their own, so they can disagree with mStartTime.
     */
    private String mStartDate;
    private String mStartHour;
	private String mDesc;
	private String mBrief;
	private boolean mIsHot;
	private boolean mIsNew;
	private boolean mIsTest;
	
	public Agent() {
		super();
		mName = "";
		mID = "";
		mOemUrl = "";
		mGroupDir = "";
		mStartTime = "";
        mStartDate = "";
        mStartHour = "";
		mDesc = "";
		mBrief = "";
		mIsHot = false;
		mIsNew = false;
		mIsTest = false;
	}

	public String getBrief() {
		return mBrief;
	}

	public String getDesc() {
		return mDesc;
	}
	
	public String getGroupDir() {
	    return mGroupDir;
	}
	
	public String getID() {
		return mID;
	}

	public boolean getIsHot() {
		return mIsHot;
	}

	public boolean getIsNew() {
		return mIsNew;
	}
	
	public boolean getIsTest() {
		return mIsTest;
	}

	public String getName() {
		return mName;
	}

	public String getOemUrl() {
		return mOemUrl;
	}
	
	public String getStartDate() {
		return mStartDate;
	}

	public String getStartHour() {
        return mStartHour;
    }
	
	public String getStartTime() {
		return mStartTime;
	}

	public void setBrief(String brief) {
		mBrief = brief;
	}

	public void setDesc(String desc) {
		this.mDesc = desc;
	}
	
	public void setGroupDir(String groupDir) {
		mGroupDir = groupDir;
	}

	public void setID(String id) {
		this.mID = id;
	}

	public void setIsHot(boolean isHot) {
		mIsHot = isHot;
	}

	public void setIsNew(boolean isNew) {
		mIsNew = isNew;
	}
	
	public void setIsTest(boolean isTest) {
		mIsTest = isTest;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void setOemUrl(String oemUrl) {
		this.mOemUrl = oemUrl;
	}
	
	public void setStartDate(String date) {
		mStartDate = date;
	}

	public void setStartHour(String hour) {
        mStartHour = hour;
    }
	
	public void setStartTime(String startTime) {
		this.mStartTime = startTime;
	}
}
