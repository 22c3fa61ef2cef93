package com.zalvidor.shentu.constants;

/**
 * Process-wide launcher state shared by the screens, the download flow and the game start.
 */
public class GlobalStatus {
	public static int sServerID = 0; //选中区服的区ID, 0为未选择
	/**
	 * Strings start empty, not null, and all values reset to these defaults whenever the process
	 * restarts.
	 */
	public static String sServerName = "";
	public static String sGameID = "";
	public static String sGroupAppID = "";
	public static String sResourceType = ""; //resource2/3/4
	public static String sOfficialResourcePath = "";
	public static String sDownResourcePath = "";
	public static String sExtraPath = "";
	public static String sOfficialPath = "";
	public static String sOemURL = ""; //多个用;分隔
	public static String sUpdateInfoURL = "";
	public static String WechatAPPID = "";
	public static boolean sAllowDownload = false;
	public static boolean sNetworkCanUse = true; //由PingUtil更新
	/**
	 * Starts at 0 before PingUtil has measured anything.
	 */
	public static float sNetworkDelay = 0; //毫秒, 由PingUtil更新
	public static boolean sEnterGame = false;
}
