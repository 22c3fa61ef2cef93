/*
 * Runs the app's update sequence as one shared state machine whose position is held in
 * downloadStep. doDownload asks preDownload for the current step's URL, or lets it do that step's
 * local work and stop, then hands the URL and the target file from getFileDownPath to
 * DownloadUtil. The listener routes failure, progress and success back to downloadFailure,
 * downloadProcess and downloadSuccess, and each of these branches on the current step. A success
 * handler parses the fetched file, then either sets the next step, which starts the next fetch, or
 * shows a dialog for the user to answer. Size and MD5 fields are written by preDownload and by the
 * listener and read by the check methods, so a check only means something right after its own
 * fetch. setActivity must run before any step, because nearly every path calls mainActivity.
 */
package com.zalvidor.shentu.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.tencent.bugly.crashreport.CrashReport;
import com.zalvidor.shentu.MainApplication;
import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.AgentList;
import com.zalvidor.shentu.db.AppInfo;
import com.zalvidor.shentu.db.Config;
import com.zalvidor.shentu.db.ExtraFileData;
import com.zalvidor.shentu.db.OEMServerList;
import com.zalvidor.shentu.db.OfficialFileData;
import com.zalvidor.shentu.db.SharedPreference;
import com.zalvidor.shentu.db.SoInfo;
import com.zalvidor.shentu.db.TestSoInfo;
import com.zalvidor.shentu.db.UpdateInfo;
import com.zalvidor.shentu.model.Server;
import com.zalvidor.shentu.ui.activity.MainActivity;
import com.zalvidor.shentu.util.DownloadUtil;
import com.zalvidor.shentu.util.FileUtil;
import com.zalvidor.shentu.util.MD5Util;
import com.zalvidor.shentu.util.Tools;
import com.zalvidor.shentu.util.UnzipUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps all state of one update run in instance fields. destroy drops the singleton, so the next
 * getInstance starts again at step NULL with zeroed counters.
 */
public class DownloadManager {
    private static DownloadManager instance = null;
    /**
     * Receives every dialog, layout and install call made here. setActivity assigns it.
     */
    public MainActivity mainActivity = null;
    /**
     * No branch in preDownload matches NULL, so calling doDownload at this step leaves url empty
     * and shows the missing-link exit dialog.
     */
    private Constants.DownloadStep downloadStep = Constants.DownloadStep.NULL;
    /**
     * Running byte count across all files of the resource steps. updateDownProcess adds the
     * difference since lastDownSize on each progress report.
     */
    private long alreadyDownSize = 0;
    /**
     * Set by downloadSuccess before it dispatches. Each success handler parses or copies this
     * file.
     */
    private File downSuccessFile;
    /**
     * Total bytes of the official and extra diff lists. It is the denominator of the overall
     * percentage.
     */
    private long sumSize = 0;
    /**
     * Last progress value reported for the current file. It is reset to 0 before the next file, so
     * reports of 300 then 800 bytes add 300 and then 500 to alreadyDownSize.
     */
    private long lastDownSize = 0;

    private OfficialFileData officialFileData = new OfficialFileData();
    /**
     * The official catalog kept from OFFICIAL_CATALOG. The file loop passes it to
     * saveCompleteDownFile or saveNotDownFile afterwards.
     */
    private File officialDetailFile;

    private ExtraFileData extraFileData = new ExtraFileData();
    /**
     * The extra catalog kept from EXTRA_CATALOG, used in the same way as officialDetailFile.
     */
    private File extraDetailFile;

    /**
     * Size reported to the onSuccess callback of DownloadUtil.
     */
    private long serverFileSize;
    /**
     * Size that the diff list records for the file being fetched. preDownload sets it in the two
     * file-loop steps.
     */
    private long xmlListFileSize;
    /**
     * Length on disk of the fetched file. Only the two-argument doDownload sets it, so after an
     * agent-list fetch it keeps the previous value.
     */
    private long downFileSize;
    private String url = "";
    private String downFileName;
    /**
     * Expected MD5 of the current diff-list entry, compared in checkOfficialFile and
     * checkExtraFile.
     */
    private String downFileMD5 = "";
    /**
     * Counts failed fetches for downloadFailure. While it is above 0, doDownload switches the URL
     * to https.
     */
    private int fileDownloadFailureCount = 0;
    private final int fileDownloadFailureMAXCount = 3;
    private boolean retryDownOemServerList = false;
    /**
     * Index of the OEM server-list URL being tried. It moves forward after each failed or
     * unparsable list and goes back to 0 once one parses or all have been tried.
     */
    private int oemDownCount = 0;
    /**
     * Seconds that downloadFailure sleeps before it retries.
     */
    private int retryDownSecond = 2;
    /**
     * Queue of bundled archives still to unpack. The head is unpacked and is removed only when
     * unzipSuccess reports it.
     */
    private ArrayList<String> assetsZipFiles = new ArrayList<>();

    private DownloadManager() {
        oemDownCount = 0;
        fileDownloadFailureCount = 0;
    }

    /**
     * Returns NULL when the file exists and three checks pass in this order: the server size
     * equals the list size, the length on disk equals the server size, and the MD5 equals the
     * list's. The first failed check picks the code and rewinds downloadStep to EXTRA_CATALOG, so
     * a retry fetches the catalog again. A missing file returns EXTRA_NOT_EXIST and leaves the
     * step unchanged.
     */
    private Constants.ErrorCode checkExtraFile(String name, String path) {
        Constants.ErrorCode result = Constants.ErrorCode.NULL;
        File file = new File(path);
        if (!file.exists()) {
            result = Constants.ErrorCode.EXTRA_NOT_EXIST;
        } else {
            String clientMD5 = MD5Util.getFileMD5(file);
            if (serverFileSize != xmlListFileSize) {
                Tools.log(name + " size server = " + serverFileSize + "  filelist = " + xmlListFileSize);
                downloadStep = Constants.DownloadStep.EXTRA_CATALOG;
                result = Constants.ErrorCode.EXTRA_SIZE_SERVER_NOT_EQUAL_LIST;
            } else if (downFileSize != serverFileSize) {
                Tools.log(name + " size down = " + downFileSize + "  server = " + serverFileSize);
                downloadStep = Constants.DownloadStep.EXTRA_CATALOG;
                result = Constants.ErrorCode.EXTRA_SIZE_SERVER_NOT_EQUAL_DOWN;
            } else if (!clientMD5.equals(downFileMD5)) {
                Tools.log("clientMD5 = " + clientMD5);
                Tools.log("serverMD5 = " + downFileMD5);
                Tools.log(name + " md4 client = " + clientMD5 + "  down = " + downFileMD5);
                downloadStep = Constants.DownloadStep.EXTRA_CATALOG;
                result = Constants.ErrorCode.EXTRA_MD5;
            }
        }
        return result;
    }

    /**
     * Works like checkExtraFile but rewinds to OFFICIAL_CATALOG. A file with either of the two
     * names below is accepted as soon as it exists.
     */
    private Constants.ErrorCode checkOfficialFile(String name, String path) {
        Constants.ErrorCode result = Constants.ErrorCode.NULL;
        File file = new File(path);
        if (!file.exists()) {
            result = Constants.ErrorCode.OFFICIAL_NOT_EXIST;
        } else if (name.equals("GameStartSetting.xml") || name.equals("BankNames.xml")) {
            // these files are accepted without size and MD5 checks
        } else {
            String clientMD5 = MD5Util.getFileMD5(file);
            if (serverFileSize != xmlListFileSize) {
                Tools.log(name + " size server = " + serverFileSize + "  filelist = " + xmlListFileSize);
                downloadStep = Constants.DownloadStep.OFFICIAL_CATALOG;
                result = Constants.ErrorCode.OFFICIAL_SIZE_SERVER_NOT_EQUAL_LIST;
            } else if (downFileSize != serverFileSize) {
                Tools.log(name + " size down = " + downFileSize + "  server = " + serverFileSize);
                downloadStep = Constants.DownloadStep.OFFICIAL_CATALOG;
                result = Constants.ErrorCode.OFFICIAL_SIZE_SERVER_NOT_EQUAL_DOWN;
            } else if (!clientMD5.equals(downFileMD5)) {
                Tools.log("clientMD5 = " + clientMD5);
                Tools.log("serverMD5 = " + downFileMD5);
                Tools.log(name + " md4 client = " + clientMD5 + "  down = " + downFileMD5);
                downloadStep = Constants.DownloadStep.OFFICIAL_CATALOG;
                result = Constants.ErrorCode.OFFICIAL_MD5;
            }
        }
        return result;
    }

    /**
     * Checks the file just fetched for the head diff entry, using the official checks in
     * OFFICIAL_FILES and the extra checks in any other step, then unpacks it if needed. It returns
     * false after showing a retry dialog when a check or the unzip fails, and true otherwise,
     * including for files that need no unzip.
     */
    private boolean dealDownFile(String relativePath) {
        boolean result = true;
        String fileName = FileUtil.getFileNameWithSuffix(relativePath);
        String path = MainApplication.getInstance().getWritablePath() + relativePath;

        Constants.ErrorCode errorCode = Constants.ErrorCode.NULL;
        if (downloadStep == Constants.DownloadStep.OFFICIAL_FILES) {
            errorCode = checkOfficialFile(fileName, path);
        } else {
            errorCode = checkExtraFile(fileName, path);
        }

        if (errorCode != Constants.ErrorCode.NULL) {
            // The user sees the ordinal of the error code, so reordering the ErrorCode constants
            // changes the numbers users report.
            String errorMsg = "文件更新失败, 错误码：" + errorCode.ordinal();
            // The message ending depends on the network state: unavailable, delay above 300, or
            // otherwise a plain question asking whether to retry.
            if (!GlobalStatus.sNetworkCanUse) {
                errorMsg += ". 当前网络不可用, 请检查您的网络设置";
            } else if (GlobalStatus.sNetworkDelay > 300.0f) {
                errorMsg += ". 当前网络延迟较大, 请检查您的网络设置";
            } else {
                errorMsg += ". 是否要重试";
            }

            mainActivity.showAlertDialog(Constants.AlertDialogType.RETRY_DOWNLOAD, errorMsg);
            result = false;
        } else {
            String fileExtension = FileUtil.getFileSuffix(relativePath);
            // Only archives that UnzipUtil.isNeedUnzip accepts are unpacked. Other files, zips
            // among them, stay as downloaded.
            if (fileExtension.equals("zip") && UnzipUtil.isNeedUnzip(fileName)) {
                // Unpacks into the archive's own directory. Outside EXTRA_FILES, GUIRes.zip goes
                // one level deeper, into a GUIRes subfolder.
                path = FileUtil.getLastFileDir(MainApplication.getInstance().getWritablePath() + relativePath);
                if (downloadStep != Constants.DownloadStep.EXTRA_FILES && fileName.equals("GUIRes.zip")) {
                    Tools.log(path);
                    path += "/GUIRes";
                    Tools.log(path);
                }
                boolean isCreateDir = UnzipUtil.isCreateDir(FileUtil.getLastFileDirName(path));
                result = UnzipUtil.unZip(MainApplication.getInstance().getWritablePath() + relativePath, path, isCreateDir);
                // The archive is deleted whether or not the unzip worked, so a failed unzip needs
                // a new download.
                FileUtil.deleteFile(MainApplication.getInstance().getWritablePath() + relativePath);
                if (!result) {
                    mainActivity.showAlertDialog(Constants.AlertDialogType.RETRY_DOWNLOAD, "文件更新失败，错误码：" + Constants.ErrorCode.UNZIP.ordinal());
                }
            }
        }
        return result;
    }

    /**
     * Parses the agent list and then copies it to AgentList's own path. downloadFailure uses that
     * saved copy when a later agent-list fetch fails.
     */
    private void downloadAgentListSuccess() {
        mainActivity.hideAllDialog();
        AgentList.getInstance().parseXml(downSuccessFile);
        FileUtil.saveFile(downSuccessFile, AgentList.getInstance().getPath());
        mainActivity.showLayout(Constants.LayoutType.AGNET_LIST);
    }

    /**
     * Saves the APK under external storage at shentu/Download, named after the URL's file name. It
     * then starts the package installer with a file URI and kills the app's own process. Each
     * failure on the way is only logged, so no dialog reports it.
     */
    private void downloadAppSuccess() {
        String dir = Environment.getExternalStorageDirectory() + "/shentu/Download/";
        File appDir = FileUtil.createDir(dir);
        if (appDir == null) {
            Tools.log("app dir create failure");
        } else {
            String path = dir + downFileName;
            boolean result = FileUtil.saveFile(downSuccessFile, path);
            if (!result) {
                Tools.log("app file save failure");
            } else {
                File file = new File(path);
                if (file == null || !file.exists()) {
                    Tools.log("app file not exist");
                } else {
                    mainActivity.hideDialog(Constants.DIALOG_DOWNLOAD_APP);

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    mainActivity.startActivity(intent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }
    }

    /**
     * When AppInfo reports an upgrade, shows a DOWNLOAD_NEXT dialog about the new client.
     * Otherwise it moves straight on to NATIVE_SO_VERSION.
     */
    private void downloadClientVersionSuccess() {
        AppInfo.getInstance().parseXML(downSuccessFile);
        mainActivity.hideDialog(Constants.DIALOG_LOADING);
        if (AppInfo.getInstance().isNeedUpgrade()) {
            mainActivity.showAlertDialog(Constants.AlertDialogType.DOWNLOAD_NEXT, "检测到最新的游戏客户端，是否下载安装");
        } else {
            mainActivity.showLoadingDialog("正在检测更新信息");
            setDownloadStep(Constants.DownloadStep.NATIVE_SO_VERSION);
        }
    }

    /**
     * Runs after both catalogs are in, because the official one always goes to EXTRA_CATALOG
     * first. sumSize adds both diff totals, for example 30 MB + 20 MB = 50 MB. Off wifi with
     * anything to fetch, the user is asked first; otherwise the official file loop starts.
     */
    private void downloadExtraDetailSuccess() {
        initDownSize();

        extraDetailFile = downSuccessFile;
        extraFileData.calcDiffFileList(downSuccessFile);
        sumSize = extraFileData.calcDownSumSize() + officialFileData.calcDownSumSize();
        if (sumSize > 0 && !mainActivity.isWifi()) {
            mainActivity.showAlertDialog(Constants.AlertDialogType.DOWNLOAD_NEXT, "当前非wifi状态， 需要更新" + Tools.convertByteToMB(sumSize) + "M. 是否继续");
        } else {
            setDownloadStep(Constants.DownloadStep.OFFICIAL_FILES);
            mainActivity.showDownloadResourceDialog();
        }
    }

    /**
     * One step of the extra file loop. The fetched file is checked, its entry is dropped and the
     * per-file progress is reset, then doDownload fetches the next entry until preDownload finds
     * the list empty. On failure, the catalog and the local record file go to saveCompleteDownFile
     * while the retry dialog is shown.
     */
    private void downloadExtraListSuccess() {
        if (dealDownFile(extraFileData.getDiffFilePath())) {
            extraFileData.removeItemFromDiffList();
            lastDownSize = 0;
            doDownload();
        } else {
            File file = FileUtil.createFile(MainApplication.getInstance().getWritablePath() + extraFileData.getPath(), false);
            extraFileData.saveCompleteDownFile(extraDetailFile, file);
        }
    }

    /**
     * Each failure raises the counter. At the maximum, it sleeps, then shows a network dialog or
     * retries the same step through setDownloadStep(). Below the maximum, it resets the counter
     * and maps the step to an error code for a retry dialog, with the exceptions of the agent-list
     * fallback and the rotation through OEM list URLs.
     */
    private void downloadFailure(int failCode) {
        fileDownloadFailureCount++;

        if (fileDownloadFailureCount >= fileDownloadFailureMAXCount) {
            try {
                // Sleeps for retryDownSecond times 1000 ms, that is 2 s, on whatever thread
                // delivered the failure callback.
                Thread.sleep(retryDownSecond * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!GlobalStatus.sNetworkCanUse) {
                mainActivity.showAlertDialog(Constants.AlertDialogType.RETRY_DOWNLOAD, "当前网络不可用, 请检查您的网络设置");
            } else if (GlobalStatus.sNetworkDelay > 300.0f) {
                mainActivity.showAlertDialog(Constants.AlertDialogType.RETRY_DOWNLOAD, "当前网络延迟较大, 请检查您的网络设置");
            } else {
                setDownloadStep();
            }
        } else {
            fileDownloadFailureCount = 0;
            Constants.ErrorCode errorCode = Constants.ErrorCode.NULL;
            if (downloadStep == Constants.DownloadStep.CLIENT_VERSION) {
                errorCode = Constants.ErrorCode.CLIENT_VERSION_DOWN;
            } else if (downloadStep == Constants.DownloadStep.APP) {
                errorCode = Constants.ErrorCode.APP_DOWN;
            } else if (downloadStep == Constants.DownloadStep.NATIVE_SO_VERSION) {
                errorCode = Constants.ErrorCode.SO_XML_DOWN;
            } else if (downloadStep == Constants.DownloadStep.NATIVE_SO) {
                errorCode = Constants.ErrorCode.SO_DOWN;
            } else if (downloadStep == Constants.DownloadStep.AGENT_LIST) {
                // A saved agent list from an earlier run counts as a success. errorCode stays
                // NULL, so no retry dialog follows.
                File agentListFile = new File(AgentList.getInstance().getPath());
                if (agentListFile.exists()) {
                    // fall back to the previously saved agent list
                    downloadSuccess(agentListFile);
                    errorCode = Constants.ErrorCode.NULL;
                } else {
                    errorCode = Constants.ErrorCode.AGENT_LIST_DOWN;
                }
            } else if (downloadStep == Constants.DownloadStep.OEMSERVERLIST) {
                // Tries the next OEM URL. With 3 URLs, failures at index 0 and 1 move on to 1 and
                // 2. The third failure resets the index to 0 and reports OEMSERVERLIST_DOWN. The
                // return skips the dialog code below.
                oemDownCount++;
                int len = getOemNum();
                if (oemDownCount < len) {
                    setDownloadStep(Constants.DownloadStep.OEMSERVERLIST);
                    return;
                } else {
                    oemDownCount = 0;
                    errorCode = Constants.ErrorCode.OEMSERVERLIST_DOWN;
                }
            } else if (downloadStep == Constants.DownloadStep.UPDATEINFO) {
                errorCode = Constants.ErrorCode.UPDATEINFO_DOWN;
            } else if (downloadStep == Constants.DownloadStep.OFFICIAL_CATALOG) {
                errorCode = Constants.ErrorCode.OFFICIAL_LIST_DOWN;
            } else if (downloadStep == Constants.DownloadStep.OFFICIAL_FILES) {
                // As on a failed check, the catalog and record file go to saveCompleteDownFile
                // before the retry dialog.
                File file = FileUtil.createFile(MainApplication.getInstance().getWritablePath() + officialFileData.getPath(), false);
                officialFileData.saveCompleteDownFile(officialDetailFile, file);
                errorCode = Constants.ErrorCode.OFFICIAL_DOWN;
            } else if (downloadStep == Constants.DownloadStep.EXTRA_CATALOG) {
                errorCode = Constants.ErrorCode.EXTRA_LIST_DOWN;
            } else if (downloadStep == Constants.DownloadStep.EXTRA_FILES) {
                File file = FileUtil.createFile(MainApplication.getInstance().getWritablePath() + extraFileData.getPath(), false);
                extraFileData.saveCompleteDownFile(extraDetailFile, file);
                errorCode = Constants.ErrorCode.EXTRA_DOWN;
            } else if (downloadStep == Constants.DownloadStep.TEST_SO_VERSION) {
                errorCode = Constants.ErrorCode.TEST_SO_XML_DOWN;
            } else if (downloadStep == Constants.DownloadStep.TEST_SO) {
                errorCode = Constants.ErrorCode.TEST_SO_DOWN;
            }

            // Steps not listed above, such as NULL or FINISH, leave errorCode NULL. All dialogs
            // are then hidden and none is shown.
            String errorMsg = "文件更新失败，错误码：" + errorCode.ordinal();
            if (!GlobalStatus.sNetworkCanUse) {
                errorMsg += " 当前网络不可用, 请检查您的网络设置";
            } else if (GlobalStatus.sNetworkDelay > 300.0f) {
                errorMsg += " 当前网络延迟较大, 请检查您的网络设置";
            }
            mainActivity.hideAllDialog();
            if (errorCode != Constants.ErrorCode.NULL) {
                mainActivity.showAlertDialog(Constants.AlertDialogType.RETRY_DOWNLOAD, errorMsg);
            }
        }
    }

    /**
     * A list that fails to parse rotates to the next OEM URL in the same way as a failed fetch. A
     * list that parses gives the update-info address, or a built-in default when the
     * "officialupinfo" entry is null or empty. It then opens server selection: the multi-server
     * layout on the common platform, otherwise one of two single-select layouts chosen by
     * "groupstyle".
     */
    private void downloadOEMServerListSuccess() {
        if (!OEMServerList.getInstance().parseXML(downSuccessFile.getAbsolutePath())) {
            oemDownCount++;
            Tools.log("oemDownCount = " + oemDownCount);
            int len = getOemNum();
            Tools.log("oem len = " + len);
            if (oemDownCount < len) {
                setDownloadStep(Constants.DownloadStep.OEMSERVERLIST);
            } else {
                oemDownCount = 0;
                mainActivity.showAlertDialog(Constants.AlertDialogType.RETRY_DOWNLOAD
                        , "文件更新失败，错误码： " + Constants.ErrorCode.OEMSERVERLIST_SIZE_ZERO.ordinal());
            }
        } else {
            mainActivity.hideDialog(Constants.DIALOG_LOADING);
            oemDownCount = 0;

            String updateInfoUrl = OEMServerList.getInstance().getMapInfo("officialupinfo");
            if (updateInfoUrl == null || updateInfoUrl.isEmpty()) {
                updateInfoUrl = "https://updates.example/mobilegame/mobile/UpdateInfo.XML";
            }
            // Java's split drops trailing empty parts, so a value made only of separators, such as
            // ";;", gives zero parts and takes the config-error branch. Any other non-empty value
            // gives at least one part, and only the first is used.
            String[] urls = updateInfoUrl.split(";");
            int len = urls.length;
            if (len >= 1) {
                GlobalStatus.sUpdateInfoURL = urls[0];
                mainActivity.hideAllDialog();
                if (Constants.CUR_PLATFORM == Constants.PlatformType.common) {
                    mainActivity.showLayout(Constants.LayoutType.MULTI_SERVER_LIST);
                } else {
                    String showStyle = OEMServerList.getInstance().getMapInfo("groupstyle");
                    if (showStyle.equals("1")) {
                        mainActivity.showLayout(Constants.LayoutType.SINGLE_SELECT_SERVER);
                    } else {
                        mainActivity.showLayout(Constants.LayoutType.SINGLE_SELECT_SERVER2);
                    }
                }
            } else {
                mainActivity.showAlertDialog(Constants.AlertDialogType.RETRY_DOWNLOAD
                        , "OEMServerlist中officialinfo 配置错误");
            }
        }
    }

    /**
     * The official counterpart of downloadExtraListSuccess, with the same per-file loop and the
     * same handling of a failed check.
     */
    private void downloadOfficialListSuccess() {
        if (dealDownFile(officialFileData.getDiffFilePath())) {
            officialFileData.removeItemFromDiffList();
            lastDownSize = 0;
            doDownload();
        } else {
            File file = FileUtil.createFile(MainApplication.getInstance().getWritablePath() + officialFileData.getPath(), false);
            officialFileData.saveCompleteDownFile(officialDetailFile, file);
        }
    }

    /**
     * Works out the official diff and moves straight on to EXTRA_CATALOG. The wifi prompt waits
     * until both diff totals are known.
     */
    private void downloadOfficialDetailSuccess() {
        initDownSize();

        officialDetailFile = downSuccessFile;
        officialFileData.calcDiffFileList(downSuccessFile);
        setDownloadStep(Constants.DownloadStep.EXTRA_CATALOG);
    }

    /**
     * Only the five steps listed update the progress UI. APP shares the resource texts, but
     * updateDownProcess sends it to the app dialog.
     */
    private void downloadProcess(long process, long total) {
        if (downloadStep == Constants.DownloadStep.NATIVE_SO) {
            updateDownProcess("正在下载差异列表", "更新阶段：so文件", process, total);
        } else if (downloadStep == Constants.DownloadStep.OFFICIAL_FILES) {
            updateDownProcess("正在根据差异列表下载文件", "更新阶段：更新官方资料", process, total);
        } else if (downloadStep == Constants.DownloadStep.EXTRA_FILES) {
            updateDownProcess("正在根据差异列表下载文件", "更新阶段：更新代理资料", process, total);
        } else if (downloadStep == Constants.DownloadStep.APP) {
            updateDownProcess("正在根据差异列表下载文件", "更新阶段：更新代理资料", process, total);
        } else if (downloadStep == Constants.DownloadStep.TEST_SO) {
            updateDownProcess("正在下载差异列表", "更新阶段：so文件", process, total);
        }
    }

    /**
     * A missing so file shows a retry dialog. Other checkSo failures are accepted only when
     * compareSoWithLastVersion matches the size and MD5 saved after an earlier success. When
     * checkSo passes, version, name, size and MD5 are saved for that later comparison. Both
     * accepted paths continue with unpacking the bundled assets.
     */
    private void downloadSoSuccess() {
        mainActivity.hideDialog(Constants.DIALOG_DOWNLOAD_RES);

        Constants.ErrorCode errorCode = checkSo();
        if (errorCode != Constants.ErrorCode.NULL) {
            if (errorCode == Constants.ErrorCode.SO_NOT_EXIST) {
                String errorMsg = "文件更新失败， 错误码：" + errorCode.ordinal();
                mainActivity.showAlertDialog(Constants.AlertDialogType.RETRY_DOWNLOAD, errorMsg);
            } else {
                Constants.ErrorCode compareCode = compareSoWithLastVersion();
                if (compareCode == Constants.ErrorCode.NULL) {
                    unzipAssetsFile();
                } else {
                    String errorMsg = "文件更新失败， 错误码：" + errorCode.ordinal();
                    mainActivity.showAlertDialog(Constants.AlertDialogType.RETRY_DOWNLOAD, errorMsg);
                }
            }
        } else if (errorCode != Constants.ErrorCode.NULL) {
            String errorMsg = "文件更新失败， 错误码：" + errorCode.ordinal();
            mainActivity.showAlertDialog(Constants.AlertDialogType.RETRY_DOWNLOAD, errorMsg);
        } else {
            SharedPreference.getInstance().setSoVersion(mainActivity, String.valueOf(SoInfo.getInstance().getVersion()));
            SharedPreference.getInstance().setSoName(mainActivity, SoInfo.getInstance().getName());
            SharedPreference.getInstance().setSoSize(mainActivity, String.valueOf(SoInfo.getInstance().getSize()));
            SharedPreference.getInstance().setSoMD5(mainActivity, SoInfo.getInstance().getMD5());

            unzipAssetsFile();
        }
    }

    /**
     * Tags crash reports with the so name as the app version. When DataManager wants a new so, it
     * is fetched at once on wifi and only after the user agrees otherwise. Without an upgrade, the
     * flow goes straight to unpacking the bundled assets.
     */
    private void downloadSoVersionSuccess() {
        SoInfo.getInstance().parseXML(downSuccessFile);
        mainActivity.hideDialog(Constants.DIALOG_LOADING);

        CrashReport.setAppVersion(mainActivity.getContext(), SoInfo.getInstance().getName());
        if (DataManager.getInstance().isUpgradeSo(mainActivity)) {
            if (mainActivity.isWifi()) {
                mainActivity.showDownloadResourceDialog();
                mainActivity.updateDownloadResourceDialog("正在下载so文件", "进度：", 0, "更新阶段：更新官方资料", "进度：", 0);
                setDownloadStep(Constants.DownloadStep.NATIVE_SO);
            } else {
                mainActivity.showAlertDialog(Constants.AlertDialogType.DOWNLOAD_NEXT, "当前非wifi状态， 需要更新" + Tools.convertByteToMB(SoInfo.getInstance().getSize()) + "M. 是否继续");
            }
        } else {
            unzipAssetsFile();
        }
    }

    /**
     * The file is stored first, because every handler reads downSuccessFile and not its argument.
     */
    private void downloadSuccess(File file) {
        downSuccessFile = file;
        if (downloadStep == Constants.DownloadStep.CLIENT_VERSION) {
            downloadClientVersionSuccess();
        } else if (downloadStep == Constants.DownloadStep.APP) {
            downloadAppSuccess();
        } else if (downloadStep == Constants.DownloadStep.NATIVE_SO_VERSION) {
            downloadSoVersionSuccess();
        } else if (downloadStep == Constants.DownloadStep.NATIVE_SO) {
            downloadSoSuccess();
        } else if (downloadStep == Constants.DownloadStep.AGENT_LIST) {
            downloadAgentListSuccess();
        } else if (downloadStep == Constants.DownloadStep.OEMSERVERLIST) {
            downloadOEMServerListSuccess();
        } else if (downloadStep == Constants.DownloadStep.UPDATEINFO) {
            downloadUpdateInfoSuccess();
        } else if (downloadStep == Constants.DownloadStep.OFFICIAL_CATALOG) {
            downloadOfficialDetailSuccess();
        } else if (downloadStep == Constants.DownloadStep.OFFICIAL_FILES) {
            downloadOfficialListSuccess();
        } else if (downloadStep == Constants.DownloadStep.EXTRA_CATALOG) {
            downloadExtraDetailSuccess();
        } else if (downloadStep == Constants.DownloadStep.EXTRA_FILES) {
            downloadExtraListSuccess();
        } else if (downloadStep == Constants.DownloadStep.TEST_SO_VERSION) {
            downloadTestSoVersionSuccess();
        } else if (downloadStep == Constants.DownloadStep.TEST_SO) {
            downloadTestSoSuccess();
        }
    }

    /**
     * A failed check shows a retry dialog. A passed check saves the test so version and name and
     * then finishes the run.
     */
    private void downloadTestSoSuccess() {
        mainActivity.hideDialog(Constants.DIALOG_DOWNLOAD_RES);

        Constants.ErrorCode errorCode = checkTestSo();
        if (errorCode != Constants.ErrorCode.NULL) {
            String errorMsg = "文件更新失败， 错误码：" + errorCode.ordinal();
            mainActivity.showAlertDialog(Constants.AlertDialogType.RETRY_DOWNLOAD, errorMsg);
        } else {
            int testSoVersion = TestSoInfo.getInstance().getVersion();
            SharedPreference.getInstance().setTestSoVersion(mainActivity, String.valueOf(testSoVersion));
            SharedPreference.getInstance().setTestSoName(mainActivity, TestSoInfo.getInstance().getName());

            setDownloadStep(Constants.DownloadStep.FINISH);
        }
    }

    /**
     * Fetches the test so only when DataManager reports an upgrade. Otherwise the run goes
     * directly to FINISH.
     */
    private void downloadTestSoVersionSuccess() {
        TestSoInfo.getInstance().parseXML(downSuccessFile);
        mainActivity.hideDialog(Constants.DIALOG_LOADING);

        if (DataManager.getInstance().isUpgradeTestSo(mainActivity)) {
            mainActivity.showDownloadResourceDialog();
            mainActivity.updateDownloadResourceDialog("正在下载test so文件", "进度：", 0, "更新阶段：更新官方资料", "进度：", 0);
            setDownloadStep(Constants.DownloadStep.TEST_SO);
        } else {
            setDownloadStep(Constants.DownloadStep.FINISH);
        }
    }

    /**
     * The official base URL is sUpdateInfoURL cut before its last '/', so "a/b/UpdateInfo.XML"
     * gives "a/b". The extra base is the "updateserver" entry with a trailing '/' made sure of,
     * plus the server ID, so "x/up" and ID 12 give "x/up/12". Then the official catalog fetch
     * starts.
     */
    private void downloadUpdateInfoSuccess() {
        UpdateInfo.getInstance().parseXML(downSuccessFile.getAbsolutePath());
        String url = GlobalStatus.sUpdateInfoURL.substring(0, GlobalStatus.sUpdateInfoURL.lastIndexOf("/"));
        officialFileData.setURL(url);
        String extraURL = OEMServerList.getInstance().getMapInfo("updateserver");
        if (!extraURL.endsWith("/")) {
            extraURL += "/";
        }
        extraURL += GlobalStatus.sServerID;
        extraFileData.setURL(extraURL);
        downloadStep = Constants.DownloadStep.OFFICIAL_CATALOG;
        doDownload();
    }

    /**
     * List and XML steps land under fixed names in the writable temp folder. The file-loop steps
     * use the head entry's own relative path, so each file lands in place. The so steps use the
     * paths that SoInfo and TestSoInfo give. Any other step returns an empty path.
     */
    private String getFileDownPath() {
        String path = "";

        if (downloadStep == Constants.DownloadStep.CLIENT_VERSION) {
            path = MainApplication.getInstance().getWritablePath() + "/temp/ClientVersion.xml";
        } else if (downloadStep == Constants.DownloadStep.APP) {
            path = MainApplication.getInstance().getWritablePath() + "/temp/shentu.apk";
        } else if (downloadStep == Constants.DownloadStep.NATIVE_SO_VERSION) {
            path = MainApplication.getInstance().getWritablePath() + "/temp/SoVersion.xml";
        } else if (downloadStep == Constants.DownloadStep.NATIVE_SO) {
            path = SoInfo.getInstance().getSoPath();
        } else if (downloadStep == Constants.DownloadStep.AGENT_LIST) {
            path = MainApplication.getInstance().getWritablePath() + "/temp/AgentList2.xml";
        } else if (downloadStep == Constants.DownloadStep.OEMSERVERLIST) {
            path = MainApplication.getInstance().getWritablePath() + "/temp/OemServerList.xml";
        } else if (downloadStep == Constants.DownloadStep.UPDATEINFO) {
            path = MainApplication.getInstance().getWritablePath() + "/temp/UpdateInfo.xml";
        } else if (downloadStep == Constants.DownloadStep.OFFICIAL_CATALOG) {
            path = MainApplication.getInstance().getWritablePath() + "/temp/full.txt";
        } else if (downloadStep == Constants.DownloadStep.OFFICIAL_FILES) {
            path = MainApplication.getInstance().getWritablePath() + officialFileData.getDiffFilePath();
        } else if (downloadStep == Constants.DownloadStep.EXTRA_CATALOG) {
            path = MainApplication.getInstance().getWritablePath() + "/temp/filllist.txt";
        } else if (downloadStep == Constants.DownloadStep.EXTRA_FILES) {
            path = MainApplication.getInstance().getWritablePath() + extraFileData.getDiffFilePath();
        } else if (downloadStep == Constants.DownloadStep.TEST_SO_VERSION) {
            path = MainApplication.getInstance().getWritablePath() + "/temp/TestSoVersion.xml";
        } else if (downloadStep == Constants.DownloadStep.TEST_SO) {
            path = TestSoInfo.getInstance().getSoPath();
        }

        return path;
    }

    /**
     * Creates the instance lazily on first use. Later calls return the same object until destroy
     * clears it.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }

        return instance;
    }

    /**
     * Gives the number of OEM list URLs that rotation may try. It must agree with how preDownload
     * picks a URL by oemDownCount: ';'-separated parts of sOemURL on the common platform,
     * AppInfo's count elsewhere.
     */
    private int getOemNum() {
        if (Constants.CUR_PLATFORM == Constants.PlatformType.common) {
            return GlobalStatus.sOemURL.split(";").length;
        } else {
            return AppInfo.getInstance().getOemNum();
        }
    }

    /**
     * Called when each catalog arrives. downloadExtraDetailSuccess sets sumSize again right after.
     */
    private void initDownSize() {
        lastDownSize = 0;
        alreadyDownSize = 0;
        sumSize = 0;
    }

    /**
     * Looks only at top-level asset names and trims the wanted name. An exception while listing is
     * logged and counts as absent.
     */
    private boolean isAssetsFileExists(String name) {
        boolean result = false;

        AssetManager manager = mainActivity.getAssets();
        try {
            String[] assetNames = manager.list("");
            int len = assetNames.length;
            for (int i = 0; i < len; i++) {
                if (assetNames[i].equals(name.trim())) {
                    Tools.log(name + "存在");
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
            Tools.printExceptionInfo(e);
            Tools.log(name + "不存在");
        }

        return result;
    }

    private boolean isValidUrl(String url) {
        if (url == null || url.isEmpty() || (!url.startsWith("http://") && !url.startsWith("https://"))){
            return false;
        }
        return true;
    }

    /**
     * Returns true when url holds an address to fetch. It returns false when the step was handled
     * locally (empty diff lists, FINISH), and then it may already have started the next step
     * through setDownloadStep, which calls doDownload again. url is cleared first, so a step with
     * no URL source leaves it empty and doDownload shows LINK_NOT_EXIST.
     */
    private boolean preDownload() {
        boolean result = true;
        url = "";
        if (downloadStep == Constants.DownloadStep.CLIENT_VERSION) {
            if (url == null || url.isEmpty()) {
                Config.getInstance().parseXml(mainActivity);
            }
            url = Config.getInstance().getClientVersionURL();
        } else if (downloadStep == Constants.DownloadStep.APP) {
            url = AppInfo.getInstance().getAppUrl();
        } else if (downloadStep == Constants.DownloadStep.NATIVE_SO_VERSION) {
            url = AppInfo.getInstance().getSoVersionURL();
        } else if (downloadStep == Constants.DownloadStep.NATIVE_SO) {
            url = SoInfo.getInstance().getUrl();
        } else if (downloadStep == Constants.DownloadStep.AGENT_LIST) {
            url = AppInfo.getInstance().getAgentListUrl();
        } else if (downloadStep == Constants.DownloadStep.OEMSERVERLIST) {
            if (Constants.CUR_PLATFORM == Constants.PlatformType.common) {
                // On the common platform, a single entry is used whole, and with several entries
                // the one at oemDownCount is used. For example, "a;b;c" with index 1 gives "b". An
                // index past the end leaves url empty.
                String[] oemUrls = GlobalStatus.sOemURL.split(";");
                if (oemUrls.length == 1) {
                    url = GlobalStatus.sOemURL;
                } else if (oemUrls.length > 1 && oemUrls.length > oemDownCount) {
                    url = oemUrls[oemDownCount];
                } else {
                    url = "";
                }
            } else {
                url = AppInfo.getInstance().getOemSvrLstUrl(oemDownCount);
            }
        } else if (downloadStep == Constants.DownloadStep.UPDATEINFO) {
            url = GlobalStatus.sUpdateInfoURL;
        } else if (downloadStep == Constants.DownloadStep.OFFICIAL_CATALOG) {
            url = officialFileData.getFileDataURL();
        } else if (downloadStep == Constants.DownloadStep.OFFICIAL_FILES) {
            // With nothing left to fetch, saveNotDownFile writes the local record. When it returns
            // false, the whole catalog is copied there instead. Then the extra file loop starts.
            if (officialFileData.isDiffListEmpty()) {
                File file = FileUtil.createFile(MainApplication.getInstance().getWritablePath() + officialFileData.getPath(), false);
                if (!officialFileData.saveNotDownFile(officialDetailFile, file)) {
                    FileUtil.saveFile(officialDetailFile, MainApplication.getInstance().getWritablePath() + officialFileData.getPath());
                }
                result = false;
                setDownloadStep(Constants.DownloadStep.EXTRA_FILES);
            } else {
                // The head entry's MD5 and listed size are stored here for dealDownFile to check
                // against once the fetch finishes.
                url = officialFileData.getDiffFileURL();
                downFileMD5 = officialFileData.getDiffFileMD5();
                xmlListFileSize = officialFileData.getInfoFromDiffList().getSize();
            }
        } else if (downloadStep == Constants.DownloadStep.EXTRA_CATALOG) {
            url = extraFileData.getFileDataURL();
        } else if (downloadStep == Constants.DownloadStep.EXTRA_FILES) {
            // With nothing left to fetch, the extra catalog becomes the local record. The selected
            // server's client number then picks FINISH when it is 0 and the test so check
            // otherwise. If the server is not found, nothing further starts and no dialog appears.
            if (extraFileData.isDiffListEmpty()) {
                String extraFilePath = MainApplication.getInstance().getWritablePath() + extraFileData.getPath();
                FileUtil.saveFile(extraDetailFile, extraFilePath);

                Server server = OEMServerList.getInstance().getServerById(GlobalStatus.sServerID);
                if (server != null) {
                    Tools.log("server name = " + server.getName() + " clientno = " + server.getClientNo());
                    if (server.getClientNo() == 0) {
                        result = false;
                        setDownloadStep(Constants.DownloadStep.FINISH);
                    } else {
                        result = false;
                        setDownloadStep(Constants.DownloadStep.TEST_SO_VERSION);
                    }
                } else {
                    Tools.log("server is null");
                    result = false;
                }
            } else {
                url = extraFileData.getDiffFileURL();
                downFileMD5 = extraFileData.getDiffFileMD5();
                xmlListFileSize = extraFileData.getInfoFromDiffList().getSize();
            }
        } else if (downloadStep == Constants.DownloadStep.TEST_SO_VERSION) {
            url = SoInfo.getInstance().getTestSoUrl();
        } else if (downloadStep == Constants.DownloadStep.TEST_SO) {
            url = TestSoInfo.getInstance().getUrl();
        } else if (downloadStep == Constants.DownloadStep.FINISH) {
            mainActivity.hideAllDialog();
            if (!DataManager.getInstance().saveGameStartSetting()) {
                mainActivity.showAlertDialog(Constants.AlertDialogType.EXIT, "文件保存异常，请退出重进");
            } else {
                DataManager.getInstance().saveServerList();
                if (Constants.CUR_PLATFORM == Constants.PlatformType.common) {
                    DataManager.getInstance().saveRecentAgentList();
                } else {
                    DataManager.getInstance().updateRecentServerList();
                }

                mainActivity.enterToGameActivity();
            }

            result = false;
        }

        return result;
    }

    /**
     * An empty queue starts the list step: the agent list on the common platform, the OEM server
     * list elsewhere. Otherwise the head archive is unpacked into the writable path. Its handler
     * on the main looper turns message 1, whose obj carries the archive name, into
     * unzipSuccess(100, name). An exception while opening is only logged.
     */
    private void startUnzipAssetsFiles() {
        if (assetsZipFiles.size() <= 0) {
            if (Constants.CUR_PLATFORM == Constants.PlatformType.common) {
                mainActivity.showLoadingDialog("正在更新游戏列表");
                setDownloadStep(Constants.DownloadStep.AGENT_LIST);
            } else {
                mainActivity.showLoadingDialog("正在更新游戏服务器列表");
                setDownloadStep(Constants.DownloadStep.OEMSERVERLIST);
            }
        } else {
            try {
                String zipName = assetsZipFiles.get(0);
                UnzipUtil.unZip(mainActivity.getAssets().open(zipName), MainApplication.getInstance().getWritablePath() + "/", zipName, new Handler(mainActivity.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 1:
                                String data = (String) msg.obj;
                                Tools.log("handleMessage data = " + data);
                                unzipSuccess(100, data);
                                break;
                            default:
                                break;
                        }
                    }
                });
            } catch (Exception e) {
                Tools.printExceptionInfo(e);
            }
        }
    }

    /**
     * Queues res.zip and downres.zip when they are bundled and their SharedPreference flag is not
     * yet set. The flags make each archive unpack once per install. This runs after so handling on
     * all three paths.
     */
    private void unzipAssetsFile() {
        mainActivity.hideDialog(Constants.DIALOG_DOWNLOAD_RES);
        assetsZipFiles.clear();
        if (isAssetsFileExists("res.zip") && !SharedPreference.getInstance().isResUnzip(mainActivity)) {
            assetsZipFiles.add("res.zip");
        }

        if (isAssetsFileExists("downres.zip") && !SharedPreference.getInstance().isDownresUnzip(mainActivity)) {
            assetsZipFiles.add("downres.zip");
        }

        mainActivity.showLoadingDialog("正在解压基础资源");
        startUnzipAssetsFiles();
    }

    /**
     * Only result 100 is handled. The reported name is removed from the queue and its flag is set,
     * then the next head is started. A name not in the queue removes nothing, so the same head is
     * unpacked again.
     */
    private void unzipSuccess(int nResult, String name) {
        Tools.log("unzipSuccess " + nResult + "  " + name);
        if (nResult == 100) {
            int index = -1;
            int len = assetsZipFiles.size();
            for (int i = 0; i < len; i++) {
                if (assetsZipFiles.get(i).equals(name)) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                if (name.equals("res.zip")) {
                    SharedPreference.getInstance().setResIsUnzip(mainActivity, true);
                } else if (name.equals("downres.zip")) {
                    SharedPreference.getInstance().setDownresIsUnzip(mainActivity, true);
                }

                assetsZipFiles.remove(index);
            }

            startUnzipAssetsFiles();
        }
    }

    /**
     * A file percentage of 400 of 1000 bytes gives 40, and an overall one of 12 MB of 50 MB gives
     * 24. Both are clamped to 0..100. With sumSize 0, as in the so steps, double division gives
     * Infinity, which the clamp turns into 100, or NaN, which the int cast turns into 0.
     */
    private void updateDownProcess(String textOne, String textTwo, long process, long total) {
        alreadyDownSize = alreadyDownSize + process - lastDownSize;

        int proPer = (int) Math.floor(process * 100.0 / total);
        if (proPer <= 0) {
            proPer = 0;
        }
        if (proPer > 100) {
            proPer = 100;
        }

        int alreadyPer = (int) Math.floor(alreadyDownSize * 100.0 / sumSize);
        if (alreadyPer <= 0) {
            alreadyPer = 0;
        }
        if (alreadyPer > 100) {
            alreadyPer = 100;
        }

        // In the APP step, lastDownSize is not updated. Only the resource dialog gets the file
        // name and both percentages.
        if (downloadStep == Constants.DownloadStep.APP) {
            mainActivity.updateDownloadAppDialog(proPer);
        } else {
            mainActivity.updateDownloadResourceDialog(textOne, downFileName, proPer, textTwo, "进度：", alreadyPer);
            lastDownSize = process;
        }
    }

    /*******************    外部调用方法        ***********************/

    public Constants.ErrorCode compareSoWithLastVersion() {
        // Checks a so file that failed checkSo against the values saved after the last success:
        // the server size against the saved size string, then the file's MD5 against the saved
        // MD5. A saved size of "0" always gives SO_SIZE_SERVER_NOT_EQUAL_LIST. NULL comes back
        // only when both values match.
        Constants.ErrorCode result = Constants.ErrorCode.NULL;
        File file = new File(SoInfo.getInstance().getSoPath());
        //判断SO包文件是否存在
        if (file == null || !file.exists()) {
            result = Constants.ErrorCode.SO_NOT_EXIST;
        } else {
            Tools.log("******************************");
            String lastFileSize = SharedPreference.getInstance().getSoSize(mainActivity);
            Tools.log("lastFilezie = " + lastFileSize);
            Tools.log("serverFileSize = " + serverFileSize);
            if (lastFileSize.equals("0")) {
                //第一次安装，没有上一版本可比
                result = Constants.ErrorCode.SO_SIZE_SERVER_NOT_EQUAL_LIST;
            } else if (!String.valueOf(serverFileSize).equals(lastFileSize)) {
                result = Constants.ErrorCode.SO_SIZE_SERVER_NOT_EQUAL_LIST;
            } else {
                String clientMD5 = MD5Util.getFileMD5(file);
                String lastMD5 = SharedPreference.getInstance().getSoMD5(mainActivity);
                Tools.log("clientMD5 = " + clientMD5);
                Tools.log("lastMD5 = " + lastMD5);
                if (!clientMD5.equals(lastMD5)) {
                    result = Constants.ErrorCode.SO_MD5;
                }
            }
        }

        return result;
    }

    /**
     * Resets the extra data, so the next extra catalog builds its diff for the newly chosen
     * server.
     */
    public void changeServerID() {
        if (extraFileData != null) {
            extraFileData.init();
        }
    }

    /**
     * Returns NULL when the so file exists, the server size equals SoInfo's size, SoInfo's size
     * equals the length on disk, and the MD5 equals SoInfo's. The first check that fails picks the
     * code.
     */
    public Constants.ErrorCode checkSo() {
        Constants.ErrorCode result = Constants.ErrorCode.NULL;
        File file = new File(SoInfo.getInstance().getSoPath());
        //判断SO包文件是否存在
        if (file == null || !file.exists()) {
            result = Constants.ErrorCode.SO_NOT_EXIST;
        } else {
            if (serverFileSize != SoInfo.getInstance().getSize()) {
                result = Constants.ErrorCode.SO_SIZE_SERVER_NOT_EQUAL_LIST;
            } else if (SoInfo.getInstance().getSize() != downFileSize) {
                result = Constants.ErrorCode.SO_SIZE_SERVER_NOT_EQUAL_DOWN;
            } else {
                String clientMD5 = MD5Util.getFileMD5(file);
                String serverMD5 = SoInfo.getInstance().getMD5();
                if (!clientMD5.equals(serverMD5)) {
                    Tools.log("so client md5 = " + clientMD5);
                    Tools.log("so server md5 = " + serverMD5);
                    result = Constants.ErrorCode.SO_MD5;
                }
            }
        }

        return result;
    }

    /**
     * Applies the same four checks as checkSo to TestSoInfo, with the TEST_SO error codes.
     */
    public Constants.ErrorCode checkTestSo() {
        Constants.ErrorCode result = Constants.ErrorCode.NULL;
        File file = new File(TestSoInfo.getInstance().getSoPath());
        if (file == null || !file.exists()) {
            result = Constants.ErrorCode.TEST_SO_NOT_EXIST;
        } else {
            if (serverFileSize != TestSoInfo.getInstance().getSize()) {
                result = Constants.ErrorCode.TEST_SO_SIZE_SERVER_NOT_EQUAL_LIST;
            } else if (TestSoInfo.getInstance().getSize() != downFileSize) {
                result = Constants.ErrorCode.TEST_SO_SIZE_SERVER_NOT_EQUAL_DOWN;
            } else {
                String clientMD5 = MD5Util.getFileMD5(file);
                String serverMD5 = TestSoInfo.getInstance().getMD5();
                if (!clientMD5.equals(serverMD5)) {
                    Tools.log("so client md5 = " + clientMD5);
                    Tools.log("so server md5 = " + serverMD5);
                    result = Constants.ErrorCode.TEST_SO_MD5;
                }
            }
        }

        return result;
    }

    /**
     * Later getInstance calls build a fresh manager.
     */
    public void destroy() {
        instance = null;
    }

    /**
     * Shows an exit dialog for an empty or malformed URL. Otherwise it derives the file name and
     * target file and starts the fetch.
     */
    public void doDownload() {
        boolean result = preDownload();
        if (!result) {
            return;
        }

        if (url == null || url.isEmpty()) {
            Tools.log("step = " + downloadStep + "; url =  " + url);
            mainActivity.showAlertDialog(Constants.AlertDialogType.EXIT, "文件更新失败,错误码：" + Constants.ErrorCode.LINK_NOT_EXIST.ordinal());
        } else {
            // Removes newline characters that may come with values read from XML.
            url = url.replaceAll("\n", "");
            if (fileDownloadFailureCount > 0) {
                if (url.length() <= 5) {
                    mainActivity.showAlertDialog(Constants.AlertDialogType.EXIT, "链接错误：" + downloadStep.ordinal());
                    return;
                }

                // retry over https
                if (url.charAt(4) != 's') {
                    StringBuilder builder = new StringBuilder(url);
                    builder.insert(4, "s");
                    url = builder.toString();
                }
            }

            Tools.log("step = " + downloadStep + ";   url = " + url);
            if (!isValidUrl(url)) {
                Tools.log("invalid url = " + url);
                mainActivity.showAlertDialog(Constants.AlertDialogType.EXIT, "链接错误：" + downloadStep.ordinal());
            } else {
                // Taken before the timestamp is added. It names the APK on disk and labels the
                // progress dialog.
                downFileName = FileUtil.getFileNameWithSuffix(url);
                File file = FileUtil.createFile(getFileDownPath());
                // The agent list uses the overload with isAsync true and no timestamp. That
                // listener leaves downFileSize unchanged.
                if (downloadStep == Constants.DownloadStep.AGENT_LIST) {
                    doDownload(url, file, true);
                } else {
                    // Adds the current milliseconds as a query, so every request URL is different.
                    url = url + "?" + System.currentTimeMillis();
                    doDownload(url, file);
                }
            }
        }
    }

    /**
     * Every callback ends in the dispatch methods above. onSuccess stores both sizes before
     * dispatching, because the check methods read them.
     */
    public void doDownload(String urlStr, final File file) {
        DownloadUtil.getInstance().download(urlStr, file, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onFailed() {
                downloadFailure(0);
            }

            @Override
            public void onProcess(long process, long total) {
                downloadProcess(process, total);
            }

            @Override
            public void onSuccess(long fileSize) {
                serverFileSize = fileSize;
                downFileSize = file.length();
                downloadSuccess(file);
            }
        });
    }

    /**
     * Unlike the two-argument overload, this one records only the server size on success.
     */
    public void doDownload(String urlStr, final File file, boolean isAsync) {
        DownloadUtil.getInstance().download(urlStr, file, isAsync, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onFailed() {
                downloadFailure(0);
            }

            @Override
            public void onProcess(long process, long total) {
                downloadProcess(process, total);
            }

            @Override
            public void onSuccess(long fileSize) {
                serverFileSize = fileSize;
                downloadSuccess(file);
            }
        });
    }

    public Constants.DownloadStep getDownloadStep() {
        return downloadStep;
    }

    /**
     * The activity must be a MainActivity; any other type throws ClassCastException.
     */
    public void setActivity(Activity activity) {
        mainActivity = (MainActivity) activity;
    }

    /**
     * Moves to the step whose ordinal is one higher in Constants.DownloadStep, stopping at FINISH.
     * It shows the app dialog for APP and the resource dialog for anything else, then starts the
     * fetch.
     */
    public void setDownloadNextStep() {
        if (downloadStep.ordinal() < Constants.DownloadStep.FINISH.ordinal()) {
            downloadStep = Constants.DownloadStep.values()[downloadStep.ordinal() + 1];
        }
        if (downloadStep == Constants.DownloadStep.APP) {
            mainActivity.showDownloadAppDialog();
        } else {
            mainActivity.showDownloadResourceDialog();
        }

        doDownload();
    }

    /**
     * Retries the current step. The resource dialog is shown for the file and so steps, a loading
     * dialog for the rest.
     */
    public void setDownloadStep() {
        mainActivity.hideAllDialog();
        if (downloadStep == Constants.DownloadStep.EXTRA_FILES
                || downloadStep == Constants.DownloadStep.OFFICIAL_FILES
                || downloadStep == Constants.DownloadStep.NATIVE_SO) {
            mainActivity.showDownloadResourceDialog();
        } else {
            mainActivity.showLoadingDialog("正在检查更新");
        }

        doDownload();
    }

    /**
     * Setting a step always starts it straight away. A step that preDownload handles locally can
     * chain on to further steps within this same call.
     */
    public void setDownloadStep(Constants.DownloadStep downloadStep) {
        this.downloadStep = downloadStep;
        doDownload();
    }
}
