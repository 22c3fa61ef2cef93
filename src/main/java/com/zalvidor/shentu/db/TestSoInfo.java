/*
 * Mirrors SoInfo for a test copy of the native library. It parses its own XML version file once,
 * fills the version, name, base URL and per-CPU md5 and size maps, and derives the local and
 * download paths for the fixed CPU type "armeabi-v7a". Its files live under "/testSo/" in the
 * writable path. Getters return empty or zero values until a parse succeeds.
 */
package com.zalvidor.shentu.db;

import com.zalvidor.shentu.MainApplication;
import com.zalvidor.shentu.util.FileUtil;
import com.zalvidor.shentu.util.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TestSoInfo {
	
	private int version = 0;
	private String name = "";
	private String url = "";
	private boolean isParsedXml = false;
	private String path = "";
	private String versionPath = "";
	private String cpuType = "armeabi-v7a";
	/**
	 * Starts and ends with a slash, so it can sit between the writable path and the CPU type or
	 * file name without extra separators.
	 */
	private String dir = "/testSo/";

	private Map<String, String> sizeMap = new HashMap<String, String>();
	private Map<String, String> md5Map = new HashMap<String, String>();

	private static TestSoInfo instance = null;

	private TestSoInfo() {}

	public static TestSoInfo getInstance() {
		if (instance == null)
			instance = new TestSoInfo();

		return instance;
	}
	
	public String getCpuType() {
		return cpuType;
	}

	public String getMD5() {
		return getMD5(getCpuType());
	}

	public String getMD5(String key) {
		if (md5Map.containsKey(key)) {
			return md5Map.get(key);
		}

		return "";
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return getSize(getCpuType());
	}

	/**
	 * Returns 0 for an unknown key; a null or non-numeric size attribute makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	public int getSize(String key) {
		if (sizeMap.containsKey(key)) {
			return Integer.parseInt(sizeMap.get(key));
		}

		return 0;
	}

	/**
	 * For writable path W the cached result is W/testSo/armeabi-v7a/libcocos2dcpp.so; the
	 * directory is created only on the first call.
	 */
	public String getSoPath() {
		if (path.equals("")) {
			String filePath = MainApplication.getInstance().getWritablePath()
					+ dir + getCpuType();
			FileUtil.createDir(filePath);

			path = filePath + "/libcocos2dcpp.so";
		}

		return path;
	}

	public String getUrl() {
		return url + getCpuType() + "/libcocos2dcpp.so";
	}

	public int getVersion() {
		return version;
	}

	public String getVersionPath() {
		if (versionPath.equals("")) {
			String filePath = MainApplication.getInstance().getWritablePath()
					+ dir;
			FileUtil.createDir(filePath);

			versionPath = filePath + "SoVerion.xml";
		}

		return versionPath;
	}

	public void parseXML(File versionFile) {
		// isParsedXml is set only after a complete read, so after an exception a later call parses
		// again on top of the partial values.
		if (!isParsedXml) {
			try (FileInputStream fis = new FileInputStream(versionFile)) {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(fis, "UTF-8");

				boolean isInfo = false;
				int eventType = xpp.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String xppName = xpp.getName();
						if (xppName.equals("soVerCode")) {
							version = Integer.parseInt(xpp.nextText());
						} else if (xppName.equals("soVerName")) {
							name = xpp.nextText();
						} else if (xppName.equals("soUrl")) {
							url = xpp.nextText();
						} else if (xppName.equals("info")) {
							isInfo = true;
						} else if (isInfo) {
							String md5 = xpp.getAttributeValue(null, "md5");
							String size = xpp.getAttributeValue(null, "size");

							sizeMap.put(xppName, size);
							md5Map.put(xppName, md5);

							Tools.log(xppName + " = " + md5 + "   " + size);
						}

						break;

					case XmlPullParser.END_DOCUMENT:
					case XmlPullParser.END_TAG:
					case XmlPullParser.START_DOCUMENT:
					default:
						break;
					}

					eventType = xpp.next();
				}

				isParsedXml = true;
			} catch (XmlPullParserException e) {
				Tools.printExceptionInfo(e);
			} catch (IOException e) {
				Tools.printExceptionInfo(e);
			}

		}
	}
		
}
