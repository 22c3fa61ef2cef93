/*
 * Holds one server group's ID, name and app ID; the no-arg constructor gives 0 and empty strings,
 * never null.
 */
package com.zalvidor.shentu.model;

public class ServerGroup {
	private int id; //分组ID
	private String name; //分组名字
	private String appID; //分组的androidid

	public ServerGroup() {
		super();
		id = 0;
		name = "";
		appID = "";
	}

	public String getAppID() {
		return appID;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
