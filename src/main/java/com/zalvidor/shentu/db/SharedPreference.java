/*
 * Stores app settings as strings in one private preferences file through a single shared instance.
 * Every public getter and setter goes through the two private helpers, so all keys share that file
 * and a value written by a setter is read back by the matching getter. Boolean flags are kept as
 * the strings "1" and "0".
 */
package com.zalvidor.shentu.db;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {

	private static SharedPreference instance = null;

	private SharedPreference() {}

	/**
	 * Creates the instance on the first call and returns that same object afterwards; it holds no
	 * state, because each call reopens the preferences file from the given Activity.
	 */
	public static SharedPreference getInstance() {
		if (instance == null) {
			instance = new SharedPreference();
		}
		return instance;
	}
	
	/**
	 * A missing key returns defaultValue, so a stored default and an absent key look the same to
	 * callers.
	 */
	private String getStringForKey(Activity activity,String key, String defaultValue) {
		SharedPreferences settings = activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		return settings.getString(key, defaultValue);
	}
	
	/**
	 * commit writes synchronously before returning; its boolean result is ignored.
	 */
	private void setStringForKey(Activity activity, String key,
			String value) {
		SharedPreferences settings = activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor localEditor = settings.edit();
		localEditor.putString(key, value);
		localEditor.commit();
	}
	
	/**
	 * agent_id and client_version default to "", while the version, so and unzip keys default to
	 * "0"; getSoSize also returns that "0" as text when no size is stored.
	 */
	public String getAgentID(Activity activity) {
		return getStringForKey(activity, "agent_id", "");
	}
	
	public String getClientVersion(Activity activity) {
		return getStringForKey(activity, "client_version", "");
	}

	public String getResVersion(Activity activity) {
		return getStringForKey(activity, "res_version", "0");
	}
	
	public String getSoMD5(Activity activity){
		return getStringForKey(activity,"so_md5","0");	
	}
	
	public String getSoName(Activity activity){
		return getStringForKey(activity,"so_name","0");	
	}
	
	public String getSoSize(Activity activity){
		return getStringForKey(activity,"so_size","0");	
	}
	
	public String getSoVersion(Activity activity) {
		return getStringForKey(activity,"so_version","0");		
	}
	
	public String getTestSoName(Activity activity) {
		return getStringForKey(activity,"test_so_name","0");
	}
	
	public String getTestSoVersion(Activity activity) {
		return getStringForKey(activity,"test_so_version","0");
	}
	
	/**
	 * Only the exact string "1" counts as true; a missing key or any other stored text reads as
	 * false.
	 */
	public boolean isDownresUnzip(Activity activity) {
		
		return getStringForKey(activity, "downres_unzip", "0").equals("1");
	}
	
	
	public boolean isResUnzip(Activity activity) {
		
		return getStringForKey(activity, "res_unzip", "0").equals("1");
	}
	
	public void setAgentID(Activity activity, String agentID) {
		setStringForKey(activity, "agent_id", agentID);
	}
	
	public void setClientVersion(Activity activity, String clientVersion) {
		setStringForKey(activity, "client_version", clientVersion);
	}
	
	/**
	 * Writes "1" or "0", the strings that isDownresUnzip maps back to true and false.
	 */
	public void setDownresIsUnzip(Activity activity, boolean isUnzip) {
		
		if (isUnzip) {
			setStringForKey(activity, "downres_unzip", "1");
		} else {
			setStringForKey(activity, "downres_unzip", "0");
		}
	}
	
	public void setResIsUnzip(Activity activity, boolean isUnzip) {
		
		if (isUnzip) {
			setStringForKey(activity, "res_unzip", "1");
		} else {
			setStringForKey(activity, "res_unzip", "0");
		}
	}
	
	public void setResVersion(Activity activity, String resVersion) {
		setStringForKey(activity, "res_version", resVersion);
	}
	
	public void setSoMD5(Activity activity,String md5) {
		setStringForKey(activity,"so_md5",md5);
	}

	public void setSoName(Activity activity,String name) {
		setStringForKey(activity,"so_name",name);
	}

	public void setSoSize(Activity activity,String size) {
		setStringForKey(activity,"so_size",size);
	}

	public void setSoVersion(Activity activity,String soVersion) {
		setStringForKey(activity,"so_version",soVersion);
	}
	
	public void setTestSoName(Activity activity,String name) {
		setStringForKey(activity,"test_so_name",name);
	}
	
	public void setTestSoVersion(Activity activity,String soVersion) {
		setStringForKey(activity,"test_so_version",soVersion);
	}
}
