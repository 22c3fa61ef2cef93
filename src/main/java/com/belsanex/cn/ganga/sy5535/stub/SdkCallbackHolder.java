package com.belsanex.cn.ganga.sy5535.stub;

import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;

/**
 * State shared by the plug-in's classes: the framework's login listener and whether a login has
 * shown the float view.
 */
final class SdkCallbackHolder {

    /**
     * Static, so one listener serves the whole process; each setLoginListener call replaces it.
     */
    static SFOnlineLoginListener loginCallback;
    static boolean floatViewShown;
}
