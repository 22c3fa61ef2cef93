/*
 * Holds the native library's version data, read once from an XML file, and derives the library's
 * local path and download URL for the fixed CPU type "armeabi-v7a". parseXML fills the fields and
 * the per-CPU md5 and size maps that the getters read, so the getters return empty or zero values
 * until a parse succeeds. Local paths are built under the writable path on first use and then
 * cached.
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

public class SoInfo {
	
	private int version = 0;
	private String name = "";
	private String url = "";
	private boolean isParsedXml = false;
	private String path = "";
	private String versionPath = "";
	private String cpuType = "armeabi-v7a";
	private String testSoUrl = "";

	private Map<String, String> sizeMap = new HashMap<String, String>();
	private Map<String, String> md5Map = new HashMap<String, String>();

	private static SoInfo instance = null;

	private SoInfo() {}

	public static SoInfo getInstance() {
		if (instance == null)
			instance = new SoInfo();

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
		Tools.log("so version name = " + name);

		return name;
	}

	public int getSize() {
		return getSize(getCpuType());
	}

	/**
	 * An absent key gives 0; if the key is present but its size attribute was missing or
	 * non-numeric, Integer.parseInt throws NumberFormatException.
	 */
	public int getSize(String key) {
		if (sizeMap.containsKey(key)) {
			return Integer.parseInt(sizeMap.get(key));
		}

		return 0;
	}

	public String getSoPath() {
		if (path.equals("")) {
			String filePath = MainApplication.getInstance().getWritablePath()
					+ "/so/" + getCpuType();
			FileUtil.createDir(filePath);

			path = filePath + "/libcocos2dcpp.so";
		}

		return path;
	}

	public String getTestSoUrl() {
		return testSoUrl;
	}

	/**
	 * No separator is added, so url "base/" gives "base/armeabi-v7a/libcocos2dcpp.so"; url must
	 * end with a slash for this to form a path.
	 */
	public String getUrl() {
		return url + getCpuType() + "/libcocos2dcpp.so";
	}

	public int getVersion() {
		return version;
	}

	public String getVersionPath() {
		// The first call creates W/so/ under writable path W and caches W/so/SoVerion.xml; later
		// calls skip the file system.
		if (versionPath.equals("")) {
			String filePath = MainApplication.getInstance().getWritablePath()
					+ "/so/";
			FileUtil.createDir(filePath);

			versionPath = filePath + "SoVerion.xml";
		}

		return versionPath;
	}

	public void parseXML(File versionFile) {
		// The flag is set only after the whole document is read, so an exception leaves it false
		// and a later call parses again over whatever the failed pass already stored.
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
						} else if (xppName.equals("testUrl")) {
							testSoUrl = xpp.nextText();
						} else if (xppName.equals("info")) {
							// From here on, every other start tag becomes a CPU entry keyed by its
							// tag name, because the flag is never cleared. For example,
							// <armeabi-v7a md5="m" size="100"/> makes getSize() return 100.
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
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
}
