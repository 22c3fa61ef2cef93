/*
 * Plain holder of device details; all fields are public and set by callers, only device has a
 * default.
 */
package com.melsara.sdk.domain;

/** 设备信息 */
public class DeviceMsg {
	public String deviceinfo;
	public String devicename;
	public String userua;
	public String net_type;
	public String dpi;
	public String imeil;
	public String ProvidersName;
	public int userip;
	/** 设备类型 2:android */
	public int device = 2;
}
