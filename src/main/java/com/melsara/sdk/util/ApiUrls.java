package com.melsara.sdk.util;

/** 服务器地址与配置 */
public class ApiUrls {
	/** SDK服务器地址, 每个接口为 baseUrl + 方法名 */
	public static String baseUrl = "http://127.0.0.1:18090/";
	/** 调试模式(WANCMS_DEBUG) */
	public static boolean debug;
	/** 微信 WX_APP_ID / WX_APP_SECRET */
	public static String appId;
	public static String appSecret;
}
