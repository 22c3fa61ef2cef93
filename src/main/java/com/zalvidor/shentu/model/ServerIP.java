/*
 * Pairs an int ID with one string of IP and port entries; the string is never parsed here, and
 * both fields start at 0 and empty.
 */
package com.zalvidor.shentu.model;

public class ServerIP {
	private int mID;
	private String mIPPorts;
	
	public ServerIP() {
		super();
		mID = 0;
		mIPPorts = "";
	}

	public int getId() {
		return mID;
	}

	public String getIpPorts() {
		return mIPPorts;
	}

	public void setId(int id) {
		mID = id;
	}

	public void setIpPorts(String ipPorts) {
		mIPPorts = ipPorts;
	}
}
