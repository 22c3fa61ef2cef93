/*
 * Keeps app and server settings in one lazily created shared instance. parseXML reads a config XML
 * once and fills the server version, app URL, OEM server URL list, SoVersion URL, and agent-list
 * URL and key. setClientVersion separately fills the installed version code, version name, package
 * and label from PackageManager. getAgentListUrl combines the stored URL and key with the current
 * time into a signed request URL, so parseXML has to run first for the URL and key to be
 * non-empty.
 */
package com.zalvidor.shentu.db;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.zalvidor.shentu.util.MD5Util;
import com.zalvidor.shentu.util.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppInfo {
    private static AppInfo instance = null;
    private String clientName;
    private String soVersionUrl;
    private String appUrl;
    private String agentListUrl;
    private String appName;
    private String packageName;
    private int serverVersion;
    private int clientVersion;

    private boolean isParsedXml;
    private boolean isCheckedVersion;

    private ArrayList<String> oemSvrLstUrlList;

    /**
     * Key mixed into the agent-list signature; it stays empty until parseXML reads an AgentListKey
     * tag.
     */
    private String agentListKey;

    public String getAgentListUrl()
    {
        // The same unixTime goes into both the hash input and the query, so the two always agree;
        // for a time T and key K, sign is the upper-cased MD5Util digest of T followed by K.
        String unixTime = Tools.getUnixTime();
        String originalStr = unixTime +  this.agentListKey;
        String md5Str = MD5Util.getStrMD5(originalStr);
        md5Str = md5Str.toUpperCase();
        // Parameters are joined with '&', so the stored agentListUrl is expected to carry a query
        // string already.
        return this.agentListUrl + "&unixtime=" + unixTime + "&sign=" + md5Str;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public int getClientVersion() {
        return clientVersion;
    }

    public int getOemNum() {
        return oemSvrLstUrlList.size();
    }

    /**
     * An index at or above the list size yields an empty string instead of throwing.
     */
    public String getOemSvrLstUrl(int nIndex) {
        if ( nIndex < oemSvrLstUrlList.size()) {
            return oemSvrLstUrlList.get(nIndex);
        }
        return "";
    }

    public String getPackageName() {
        return packageName;
    }

    public int getServerVersion() {
        return serverVersion;
    }

    public String getSoVersionURL() {
        return soVersionUrl;
    }

    /**
     * Returns the server version, the same value as getServerVersion, not the installed client
     * version.
     */
    public int getVersion() {
        return serverVersion;
    }

    public String getVersionName() {
        return clientName;
    }

    /**
     * Only records that a check happened and logs both versions; the result is false whatever the
     * two versions are.
     */
    public boolean isNeedUpgrade() {
        isCheckedVersion = true;
        Tools.log("client version = " + clientVersion);
        Tools.log("server version = " + serverVersion);
        return false;
    }

    private AppInfo() {
        serverVersion = 0;
        clientVersion = 0;
        clientName = "";

        soVersionUrl = "";
        appUrl = "";
        isParsedXml = false;
        agentListUrl = "";
        agentListKey = "";
        packageName = "";
        appName = "";
        oemSvrLstUrlList = new ArrayList<String>();
        isCheckedVersion = false;
    }

    public static AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }

    /**
     * Runs once: after a complete parse, later calls return straight away; an XML or IO error is
     * printed and leaves the flag false, so the next call reads the file again.
     */
    public void parseXML(File file) {
        if (isParsedXml) {
            return;
        }
        try (FileInputStream in = new FileInputStream(file)) {

            XmlPullParserFactory factory;

            factory = XmlPullParserFactory.newInstance();

            factory.setNamespaceAware(true);

            XmlPullParser parser = factory.newPullParser();

            parser.setInput(in, "utf-8");

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (name.equals("ver")) {
                            // A non-numeric ver throws NumberFormatException, which neither catch
                            // handles, so it reaches the caller.
                            this.serverVersion = Integer.parseInt(parser.nextText());
                        } else if (name.equals("url")) {
                            this.appUrl = parser.nextText();
                        } else if (name.equals("OEMServerList")) {
                            String text = parser.nextText();
                            // URLs are separated by ';', and String.split drops trailing empty
                            // parts, so "a;b;" adds two URLs; each OEMServerList tag adds to the
                            // list rather than replacing it.
                            String mArray[] = text.split(";");
                            if ( mArray.length >  0) {
                                for ( int i = 0; i < mArray.length; ++i ) {
                                    Tools.log("oem = " + mArray[i]);
                                    this.oemSvrLstUrlList.add(mArray[i]);
                                }
                            }

                        } else if (name.equals("SoVersion")) {
                            this.soVersionUrl = parser.nextText();
                        } else if (name.equals("AgentListUrl")) {
                            this.agentListUrl = parser.nextText();
                        } else if (name.equals("AgentListKey")) {
                            this.agentListKey = parser.nextText();
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }

            isParsedXml = true;
        } catch (XmlPullParserException e) {
            Tools.printExceptionInfo(e);
        } catch (IOException e) {
            Tools.printExceptionInfo(e);
        }
    }

    /**
     * 获取客户端版本号 并保存到内存
     */
    public void setClientVersion(Activity act) {
        // A null activity leaves every client field unchanged.
        if (act == null)
            return;
        PackageInfo packageInfo;
        try {
            packageInfo = act.getPackageManager().getPackageInfo(
                    act.getPackageName(), 0);
            clientVersion = packageInfo.versionCode;
            clientName = packageInfo.versionName;
            packageName = packageInfo.packageName;
            // The label is resolved through the activity's resources; any exception along the way
            // is printed, and the version, name and package already set keep their new values.
            final int labelRes = packageInfo.applicationInfo.labelRes;
            appName = act.getResources().getString(labelRes);
            Tools.log("app name = " + appName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
