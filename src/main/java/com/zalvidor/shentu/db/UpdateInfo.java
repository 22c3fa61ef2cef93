/*
 * Reads update settings from an XML file once into a single shared instance: the version-file MD5,
 * patch and full-resource URLs, the main MD5 directory, two APK data MD5 values and a flag for
 * updating resources by MPK. Only data elements count, each naming a setting in its name attribute
 * and giving it in its value attribute. Getters return "" or false until a parse succeeds.
 */
package com.zalvidor.shentu.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpdateInfo {

	private String mMD5 = "";
	private String mPatchDirUrl = "";
	private String mFullResUrl = "";
	private String mMainMd5Dir = "";
	private boolean mUpdateResByMpk = false;
	private boolean mIsParsedXml = false;
	private String mAPKFileData2Md5 = "";
	private String mAPKFileData3Md5 = "";

	private static UpdateInfo single = null;

	private UpdateInfo() {}

	public static UpdateInfo getInstance() {
		if (single == null)
			single = new UpdateInfo();

		return single;
	}
	
	public String getAPKFileData2MD5(){
		
		return mAPKFileData2Md5;
	}
	
	public String getAPKFileData3MD5(){
		
		return mAPKFileData3Md5;
	}
	
	public String getFullResUrl(){
		
		return mFullResUrl;
	}

	public String getMD5() {
		return mMD5;
	}

	public String getMainMd5Dir() {
		return mMainMd5Dir;
	}

	public String getPatchDirUrl() {
		return mPatchDirUrl;
	}
	
	public boolean isUpdateResByMpk(){
		
		return mUpdateResByMpk;
	}

	public void parseXML(String path) {
		// The flag is set only after the whole file is read; a missing file or bad XML is printed
		// and leaves the flag false, so a later call retries.
		if (!mIsParsedXml) {
			File versionFile = new File(path);
			try (FileInputStream fis = new FileInputStream(versionFile)) {

				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(fis, "UTF-8");

				int eventType = xpp.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String type = xpp.getName();
						if (type.equals("data")) {
							String name = xpp.getAttributeValue(null, "name");
							String value = xpp.getAttributeValue(null, "value");

							// A data element without a name attribute makes name null and throws a
							// NullPointerException, which is not caught here. Unknown names are
							// skipped, and a repeated name overwrites the earlier value.
							if (name.equals("m_VerFileMd5")) {
								mMD5 = value;
							} else if (name.equals("m_strPatchDirUrl")) {
								mPatchDirUrl = value;
							} else if (name.equals("m_strFullResDir")) {
								mFullResUrl = value;
							} else if (name.equals("m_strMainMD5Dir")) {
								mMainMd5Dir = value;
							}else if (name.equals("m_APKFileData2MD5")) {
								mAPKFileData2Md5 = value;
							}else if (name.equals("m_APKFileData3MD5")) {
								mAPKFileData3Md5 = value;
							}else if (name.equals("m_bUpdateResByMPK")) {
								
								// Only the exact text "true" sets the flag; any other value leaves
								// it at its default of false.
								if(value.equals("true")){
									mUpdateResByMpk = true;
								}
							}
						}

						break;
					}

					eventType = xpp.next();
				}

				mIsParsedXml = true;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
		}

	}
}
