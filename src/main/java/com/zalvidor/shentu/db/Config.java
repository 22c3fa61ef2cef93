/*
 * Lazily created singleton that pull-parses the asset config.xml once and caches two text values.
 * Tags are matched by name at any depth. When a tag appears twice, the later value wins. Getters
 * return "" until a parse has reached those tags.
 */
package com.zalvidor.shentu.db;

import android.app.Activity;

import com.zalvidor.shentu.util.Tools;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Launcher settings from the asset config.xml: the client version URL (the first download) and the
 * user agreement HTML.
 */
public class Config {
	private static Config instance = null;
	private static final String CONFIG_FILE = "config.xml";
	private String clientVersionURL = "";
	private String userProtocol = "";
	private boolean isParsedXml = false;

	private Config() {
	}

	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized Config getInstance() {
		if (instance == null) {
			instance = new Config();
		}
		return instance;
	}

	public String getClientVersionURL() {
		return clientVersionURL;
	}

	public String getUserProtocol() {
		return userProtocol;
	}

	/**
	 * Reads the asset once; after a failure the next call reads it again.
	 */
	public synchronized void parseXml(Activity activity) {
		if (isParsedXml) {
			return;
		}
		try {
			InputStream in = activity.getAssets().open(CONFIG_FILE);
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(in, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();
					// nextText moves the parser to the end tag, so the following next call
					// continues after this element.
					if (name.equals("ClientVersionUrl")) {
						clientVersionURL = parser.nextText().trim();
					} else if (name.equals("UserProtocol")) {
						userProtocol = parser.nextText().trim();
					}
				}
				eventType = parser.next();
			}
			in.close();
			// Set only after the loop completes; a value read before an exception stays in its
			// field even though the flag remains false.
			isParsedXml = true;
		} catch (Exception e) {
			Tools.printExceptionInfo(e);
		}
	}
}
