/*
 * Describes one game server entry: IP list ID, channel ID, group ID, name, resource type, branch
 * number, new and recommended flags and a status code. It has two constructors, one that fills
 * every field and one that sets defaults. AppActivity reads clientNo, and a nonzero value there
 * makes it load the test native library.
 */
package com.zalvidor.shentu.model;

public class Server {
	private int ipID; //服务器IP的列表ID
	private int areaID; //渠道ID
	private String name; //服务器名字
	private int groupID; //服务器分组ID
	private String resType; //类型
	/**
	 * AppActivity treats 0 as the normal branch; for example, clientNo 0 keeps the regular library
	 * and clientNo 2 switches to the test one.
	 */
	private int clientNo; //分支ID
	private boolean isNew; //是否是新服
	private boolean isRecommend; //是否是推荐
	private int status; //服务器的状态
	
	/**
	 * Leaves name and resType null, and leaves clientNo at Java's default of 0.
	 */
	public Server() {
		super();
		ipID = 0;
		areaID = 0;
		groupID = 0;
		isNew = false;
		isRecommend = false;
		status = 0;
	}
	
	/**
	 * Takes groupID before name, which differs from the field order, so check the order of
	 * arguments at each call site.
	 */
	public Server(int ipID, int areaID, int groupID, String name, String resType, int clientNo, boolean isNew, boolean isRecommend, int status) {
		this.ipID = ipID;
		this.areaID = areaID;
		this.name = name;
		this.groupID = groupID;
		this.resType = resType;
		this.clientNo = clientNo;
		this.isNew = isNew;
		this.isRecommend = isRecommend;
		this.status = status;
	}

	public int getAreaId() {
		return areaID;
	}

	public int getClientNo() {
		return clientNo;
	}
	
	public int getGroupId() {
		return groupID;
	}

	public int getIpId() {
		return ipID;
	}

	public boolean getIsNew() {
        return isNew;
    }

    public boolean getIsRecommend() {
        return isRecommend;
    }

    public String getName() {
        return name;
    }
	
	public String getResType() {
		return resType;
	}

	public int getStatus() {
		return status;
	}

	public void setAreaId(int areaID) {
		this.areaID = areaID;
	}
	
	public void setClientNo(int clientNo) {
		this.clientNo = clientNo;
	}

	public void setGroupId(int groupID) {
		this.groupID = groupID;
	}

	public void setIpId(int ipID) {
		this.ipID = ipID;
	}
	
	public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public void setName(String name) {
        this.name = name;
    }
	
	public void setResType(String resType) {
		this.resType = resType;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
}
