/*
 * Holds build-time flags plus the enums and int codes that other classes use to choose a platform,
 * layout, dialog, alert, error or download stage. Every field is static final, so nothing here
 * changes at run time.
 */
package com.zalvidor.shentu.constants;

public final class Constants {

    /**
     * Picks one of the three PlatformType values for this build; it is set to single.
     */
    public static final PlatformType CUR_PLATFORM = PlatformType.single;

    public static final boolean IS_AUTO_UPDATE = false;

    //日志开关
    public static final boolean IS_DEBUG_MODE = false;

    //日志上传地址
    public static final String LOG_UPLOAD_URL = "http://update.example/mobilebugreport.do?file=Android/";

    public enum LayoutType {
        NO,
        AGNET_LIST,
        MULTI_SERVER_LIST,
        SINGLE_SELECT_SERVER,
        SINGLE_SELECT_SERVER2,
    }

    public enum PlatformType {
        common,
        single,
        yqw;
    }

    /**
     * The values 1 to 5 line up with the ordinals of ALERT through REPAIR in DialogType, where
     * NULL holds ordinal 0.
     */
    public static final int DIALOG_ALERT = 1;
    public static final int DIALOG_LOADING = 2;
    public static final int DIALOG_DOWNLOAD_RES = 3;
    public static final int DIALOG_DOWNLOAD_APP = 4;
    public static final int DIALOG_REPAIR = 5;

    public enum DialogType {
        NULL,
        ALERT,
        LOADING,
        DOWNLOAD_RES,
        DOWNLOAD_APP,
        REPAIR;
    }

    /**
     * Follows the same pattern: NULL is at ordinal 0, and EXIT, DOWNLOAD_NEXT and RETRY_DOWNLOAD
     * are at 1 to 3.
     */
    public enum AlertDialogType {
        NULL,
        EXIT,
        DOWNLOAD_NEXT,
        RETRY_DOWNLOAD;
    }

    /**
     * NULL comes first at ordinal 0, as in the other enums here, and the remaining codes follow in
     * declared order, so adding a value in the middle shifts every later ordinal.
     */
    public enum ErrorCode {
        NULL,
        CLIENT_VERSION_DOWN,
        APP_DOWN,
        SO_XML_DOWN,
        SO_DOWN,
        SO_NOT_EXIST,
        SO_MD5,
        SO_SIZE_SERVER_NOT_EQUAL_LIST,
        SO_SIZE_SERVER_NOT_EQUAL_DOWN,
        UNZIP,
        LINK_NOT_EXIST,
        FILE_SAVE,
        AGENT_LIST_DOWN,
        OEMSERVERLIST_DOWN,
        OEMSERVERLIST_SIZE_ZERO,
        OEMSERVERLIST_UPDATEINFO,
        UPDATEINFO_DOWN,
        OFFICIAL_LIST_DOWN,
        OFFICIAL_DOWN,
        OFFICIAL_NOT_EXIST,
        OFFICIAL_MD5,
        OFFICIAL_SIZE_SERVER_NOT_EQUAL_LIST,
        OFFICIAL_SIZE_SERVER_NOT_EQUAL_DOWN,
        EXTRA_LIST_DOWN,
        EXTRA_DOWN,
        EXTRA_NOT_EXIST,
        EXTRA_MD5,
        EXTRA_SIZE_SERVER_NOT_EQUAL_LIST,
        EXTRA_SIZE_SERVER_NOT_EQUAL_DOWN,
        UNZIP_DOWNRES,
        UNZIP_RES,
        NO_NET,
        TEST_SO_XML_DOWN,
        TEST_SO_DOWN,
        TEST_SO_NOT_EXIST,
        TEST_SO_MD5,
        TEST_SO_SIZE_SERVER_NOT_EQUAL_LIST,
        TEST_SO_SIZE_SERVER_NOT_EQUAL_DOWN
    }

    /**
     * Declared order fixes the ordinals, from NULL at 0 to FINISH at 14, so inserting a step
     * renumbers every step after it.
     */
    public enum DownloadStep {
        NULL,
        CLIENT_VERSION,
        APP,
        NATIVE_SO_VERSION,
        NATIVE_SO,
        AGENT_LIST,
        OEMSERVERLIST,
        UPDATEINFO,
        OFFICIAL_CATALOG,
        EXTRA_CATALOG,
        OFFICIAL_FILES,
        EXTRA_FILES,
        TEST_SO_VERSION,
        TEST_SO,
        FINISH;
    }

    // 原生数据so的名字
    public static final String NATIVE_SO_NAME = "libcocos2dcpp.so";
}
