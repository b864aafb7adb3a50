/*
 * Drives a data version update and reports it through UpdateListener callbacks and a broadcast.
 * The constructor calls checkVersion, which signals onCheckStart and starts a DataLoadThread.
 * handleResponse checks a reply's Return and Status codes and stores its release fields. It then
 * downloads and extracts the zip the reply names into install paths matched through the parallel
 * zip lists, broadcasts the result and only then saves the new VersionID. Replies with
 * ClientVersion instead fetch one listed file and post it to a Handler. downloadFiles writes every
 * OtherFileUpdate file under the app's files directory after checking that each path stays inside
 * it.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.com.evteria.zft.Zft_Application;
import cn.com.evteria.zft.core.ConfirmDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UpdateManager {

    /**
     * Callbacks are invoked directly from handleResponse and handleVersionUpdateMessage, on
     * whatever thread calls those methods.
     */
    public static interface UpdateListener {
        void onCheckStart();

        void onVersionFound();

        void onUpdateSuccess();

        void onUpdateFailed();

        void onSessionExpired();

        void onRelease();
    }

    private final int delay500 = 500;

    private final int delay1000 = 1000;

    private final int delay2000 = 2000;

    private final int delay3000 = 3000;

    private final int delay4000 = 4000;

    private final int delay6000 = 6000;

    /**
     * zipUrl and zipFileSize are filled by applyZipInfo from ZipFileDownloadPath and ZipFileSize.
     */
    private String zipUrl;

    /**
     * Set when a reply carries VersionID. It is written to settings only after a complete
     * extraction, so a failed update keeps the old stored version.
     */
    private String versionId;

    private int zipFileSize;

    private SettingsStore config;

    Context context;

    ServerSession versionQuery;

    private boolean running = true;

    private ServerResponse response;

    private ServerSession fileRequest;

    private ServerResponse fileResponse;

    ProgressDialog progressDialog;

    /**
     * A message is obtained from sendHandler but sent through resultHandler. Handler.sendMessage
     * retargets it, so resultHandler is the one that handles it.
     */
    private Handler sendHandler;
    private Handler resultHandler;

    /**
     * Parallel lists: index i of the URLs, the install paths and the sizes describes one file.
     * parseFileList fills them. reset sets them to null, not empty, and only the constructor
     * creates them.
     */
    ArrayList<String> fileDownloadUrls = null;

    ArrayList<String> fileInstallPaths = null;

    ArrayList<Integer> fileSizes = null;

    /**
     * Parallel lists filled by applyZipInfo. A zip entry maps to the install path at the same
     * index as the first download path containing its name. reset leaves them untouched, so
     * entries from earlier calls stay ahead of newer ones.
     */
    ArrayList<String> zipDownloadPaths = new ArrayList<String>();

    ArrayList<String> zipInstallPaths = new ArrayList<String>();

    UpdateListener listener;

    ConfirmDialog dialog;

    /**
     * Starts the version check at once. SettingsStore.create must already have run, since config
     * comes from getInstance.
     */
    public UpdateManager(Context context, UpdateListener listener) {
        this.sendHandler = new UpdateHandler2(this);
        this.resultHandler = new UpdateHandler(this);
        this.context = context;
        this.listener = listener;
        fileDownloadUrls = new ArrayList<String>(10);
        fileInstallPaths = new ArrayList<String>(10);
        fileSizes = new ArrayList<Integer>(10);
        config = SettingsStore.getInstance();
        checkVersion();
    }

    /**
     * Resets the manager before broadcasting. The intent carries Result "success", or Result
     * "fail" plus the Text extra.
     */
    private void broadcastResult(boolean success, String msg) {
        reset();
        Intent intent = new Intent();
        intent.setAction("com.zft.version_update");
        if (success) {
            intent.putExtra("Result", "success");
        } else {
            intent.putExtra("Result", "fail");
            intent.putExtra("Text", msg);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Requires ZipFileSize and ZipFileDownloadPath. Once those exist, it also needs a
     * DownloadFileList whose children each have DownloadPath and InstallPath. A non-numeric size
     * throws NumberFormatException to the caller.
     */
    private boolean applyZipInfo(XmlTreeNode root) {
        if (root == null) {
            return false;
        }

        XmlTreeNode zipFileSize = root.findNode("ZipFileSize");
        XmlTreeNode zipFileDownloadPath = root.findNode("ZipFileDownloadPath");
        if (zipFileSize == null || zipFileDownloadPath == null) {
            return false;
        }

        this.zipUrl = zipFileDownloadPath.getValue();

        this.zipFileSize = Integer.parseInt(zipFileSize.getValue());
        XmlTreeNode fileList = root.findNode("DownloadFileList");
        int childCount = fileList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            XmlTreeNode child = fileList.getChild(i);
            XmlTreeNode downloadPathNode = child.getChildByName("DownloadPath");
            String downloadPath = downloadPathNode.getValue();
            zipDownloadPaths.add(downloadPath);

            XmlTreeNode installPathNode = child.getChildByName("InstallPath");
            String installPath = installPathNode.getValue();
            zipInstallPaths.add(installPath);
        }

        // Extraction comes first, so the broadcast and the saved VersionID follow only a complete
        // extraction.
        boolean flag = this.extractZip();
        if (!flag) {
            return false;
        }

        broadcastResult(true, null);
        if (versionId != null) {
            config.putString("VersionID", versionId);
            config.load();
        }
        return true;
    }

    /**
     * Joins the files directory and dirName by plain concatenation: "/x/a.dat" under ".../files"
     * gives ".../files/x/a.dat", while "x/a.dat" gives ".../filesx/a.dat", which isInsideDir
     * rejects. Parent folders are not created, so a missing one makes RandomAccessFile throw and
     * the method return false.
     */
    private boolean saveStream(InputStream stream, String dirName) {
        if (dirName == null) {
            return false;
        }
        String rootDir = context.getFilesDir().getAbsolutePath();
        String fileName = dirName;

        try {
            byte[] data = new byte[1024 * 10];
            File file = new File(rootDir + fileName);
            if (!isInsideDir(context.getFilesDir(), file)) {
                return false;
            }
            RandomAccessFile accessFile = new RandomAccessFile(file, "rw");
            try {
                // drop any older, longer content before writing
                accessFile.setLength(0);
                int count = -1;
                do {
                    count = stream.read(data);
                    if (count == -1) {
                        break;
                    }
                    accessFile.write(data, 0, count);
                } while (true);
            } finally {
                accessFile.close();
            }
            return true;
        } catch (Exception e) {
            Logger2.error("VersionUpdate", "", e);
        } finally {
            // Runs on every path past the null check, including the rejected-path return, so the
            // entry stream is closed there.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Logger2.error("VersionUpdate", "", e);
                }
            }
        }
        return false;
    }

    /**
     * Compares canonical paths, which resolves ".." and links. The added separator keeps a sibling
     * such as ".../files2/a" from counting as inside ".../files".
     */
    private static boolean isInsideDir(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Returns true only when the zip was applied, and the reply must contain a Return node. After
     * the Return check, a Status of "1304" reports an expired session. A ClientVersion node hands
     * the reply to handleVersionUpdateMessage instead of the zip path.
     */
    boolean handleResponse(ServerResponse response) {
        XmlTreeNode ret = response.findNode(null, "Return");
        XmlTreeNode statNode = response.findNode(null, "Status");

        if (!"0".equals(ret.getValue())) {
            // Return 1 with status 1219 is handled like a successful reply
            if ("1".equals(ret.getValue()) && statNode != null && "1219".equals(statNode.getValue())) {
            } else {
                listener.onUpdateFailed();
                return false;
            }
        }

        if (statNode != null && "1304".equals(statNode.getValue())) {
            listener.onSessionExpired();
            return false;
        }
        XmlTreeNode clientVersion = response.findNode(null, "ClientVersion");
        if (clientVersion != null) {
            handleVersionUpdateMessage(response);
            return false;
        }

        XmlTreeNode versionIDNode = response.findNode(null, "VersionID");
        XmlTreeNode releaseDateNode = response.findNode(null, "ReleaseDate");
        XmlTreeNode fileSizeNode = response.findNode(null, "FileTotalSize");
        String value = null;
        if (versionIDNode == null) {
            listener.onUpdateFailed();
            return false;
        }
        // Fires before any download, so the listener sees onVersionFound followed by
        // onUpdateSuccess or onUpdateFailed.
        listener.onVersionFound();
        this.versionId = versionIDNode.getValue();
        if (releaseDateNode != null) {
            value = releaseDateNode.getValue();
            config.putString("ReleaseDate", value);
        }
        if (fileSizeNode != null) {
            value = fileSizeNode.getValue();
            config.putString("FileTotalSize", value);
        }

        XmlTreeNode data = response.getRoot();
        if (data != null) {
            boolean zipResult = applyZipInfo(data);
            if (zipResult) {
                listener.onUpdateSuccess();
                return true;
            } else {
                listener.onUpdateFailed();
                return false;
            }
        } else {
            // A reply without a root returns false with no listener callback.
            return false;
        }
    }

    private void checkVersion() {
        listener.onCheckStart();
        new DataLoadThread(this).start();
    }

    /**
     * The loop stops at the first child by which both paths have been seen. Values carry over
     * between children, so the DownloadPath of one child can pair with the InstallPath of a later
     * one. Only the download path is requested, and the body is posted only when
     * FileDownloadResult parses it.
     */
    private void downloadFirstFile(XmlTreeNode clientVersion) {
        if (clientVersion == null) {
            return;
        }
        XmlTreeNode fileList = clientVersion.findNode("DownloadFileList");
        String downloadPath = null;
        String installPath = null;
        for (int i = 0; i < fileList.getChildCount(); i++) {
            XmlTreeNode file = fileList.getChild(i);
            XmlTreeNode pathNode = file.getChildByName("DownloadPath");
            if (pathNode != null) {
                downloadPath = pathNode.getValue();
            }
            pathNode = file.getChildByName("InstallPath");
            if (pathNode != null) {
                installPath = pathNode.getValue();
            }
            if (installPath != null && downloadPath != null) {
                break;
            }
        }
        HttpRequest request = HttpRequest.create(downloadPath, HttpRequest.HttpMethod.GET, null, null);
        HttpResult result = HttpDownloader.download(context, request);
        if (result != null) {
            FileDownloadResult fileResult = new FileDownloadResult();
            boolean ok = fileResult.parse(result.getData());
            if (ok) {
                resultHandler.sendMessage(sendHandler.obtainMessage(0, fileResult));
            }
        }
    }

    private void showDialog(String version) {
        dialog = new ConfirmDialog(this.context, "数据版本更新", version, null, "确定", null,
                new UpdateDialogListener(this));
    }

    /**
     * Reads only direct children of the root named "File" and skips any that lack DownloadPath,
     * InstallPath or FileSize. A bad size returns false and leaves earlier entries in the lists. A
     * Return other than "0" returns false with nothing added.
     */
    private boolean parseFileList(ServerResponse response) {
        boolean result = false;
        XmlTreeNode ret = response.findNode(null, "Return");
        if ("0".equals(ret.getValue())) {
            XmlTreeNode root = response.getRoot();
            int count = root.getChildCount();

            for (int i = 0; i < count; i++) {
                try {
                    XmlTreeNode file = root.getChild(i);
                    if ("File".equals(file.getName())) {
                        String url = file.getChildValue("DownloadPath");
                        String install = file.getChildValue("InstallPath");
                        String size = file.getChildValue("FileSize");
                        if (url != null && install != null && size != null) {
                            fileDownloadUrls.add(url);
                            fileInstallPaths.add(install);
                            fileSizes.add(Integer.parseInt(size));
                        }
                    }
                } catch (Exception e) {
                    return false;
                }
            }

            result = true;
        }
        return result;
    }

    /**
     * Matches by substring and takes the first hit, so entry "a.xml" also matches "/d/ba.xml" if
     * that path comes first. Backslashes become slashes, turning "\data\a.xml" into "/data/a.xml".
     */
    private String findInstallPath(String fileName) {
        int index = -1;
        for (int i = 0; i < zipDownloadPaths.size(); i++) {
            if (zipDownloadPaths.get(i).indexOf(fileName) > -1) {
                index = i;
                break;
            }
        }
        return index == -1 ? null : zipInstallPaths.get(index).replace("\\", "/");
    }

    /**
     * Acts only on MsgType "VersionUpdate" with Return "0". Any exception, such as a missing
     * MsgType node, skips reset and reports onUpdateFailed.
     */
    private void handleVersionUpdateMessage(ServerResponse response) {
        try {
            XmlTreeNode msgType = response.findNode(null, "MsgType");
            if ("VersionUpdate".equals(msgType.getValue())) {
                XmlTreeNode ret = response.findNode(null, "Return");
                if ("0".equals(ret.getValue())) {
                    XmlTreeNode clientVersion = response.findNode(null, "ClientVersion");
                    if (clientVersion != null) {
                        downloadFirstFile(clientVersion);
                    }
                } else {
                    Logger2.info("VersionUpdate", "更新失败" + ret.getValue());
                }

            }
            reset();
        } catch (Exception e) {
            Logger2.error("VersionUpdate", "", e);
            listener.onUpdateFailed();
        }
    }

    /**
     * Downloads the zip into the temporary file "dfile" in the files directory, then writes each
     * entry whose name maps to an install path. The first failed write stops extraction with
     * false. Past the download, the finally block closes the zip and deletes the temporary file on
     * every path.
     */
    private boolean extractZip() {
        if (this.zipUrl == null) {
            return false;
        }

        File file = new File(Zft_Application.getInstance().getDataPath());
        // mkdirs also returns false when the folder already exists, so its result does not stop
        // the update.
        boolean mkdirs = file.mkdirs();
        if (!mkdirs) {
        }
        HttpRequest request = HttpRequest.create(zipUrl, HttpRequest.HttpMethod.GET, null, null);
        HttpResult result = HttpDownloader.download(context, request);
        if (result == null) {
            return false;
        }
        File tempFile = new File(context.getFilesDir(), "dfile");
        ZipFile zipFile = null;
        try {
            RandomAccessFile out = new RandomAccessFile(tempFile, "rw");
            try {
                out.write(result.getData());
            } finally {
                out.close();
            }

            zipFile = new ZipFile(tempFile);

            Enumeration<? extends ZipEntry> enumer = zipFile.entries();
            while (enumer.hasMoreElements()) {
                InputStream stream = null;
                ZipEntry entry = enumer.nextElement();
                // An entry named exactly "/" is skipped; entries with no matching install path are
                // skipped below.
                if (!"/".equals(entry.getName())) {
                    stream = zipFile.getInputStream(entry);
                    String installPath = findInstallPath(entry.getName());
                    if (installPath != null) {
                        Logger2.error("", installPath + "====" + entry.getName(), null);
                        boolean success = saveStream(stream, installPath);
                        if (!success) {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            tempFile.delete();
        }
        return true;
    }

    static String appendChannelId(String url) {
        String URLCID = "4501070";
        String URL_PARAM_CID = "?cid=";
        String fullUrl = url + URL_PARAM_CID + URLCID;
        if (fullUrl.indexOf("CHANNELID") > -1) {
            String newUrl = fullUrl.replace("@CHANNELID@", URLCID);
            return newUrl;
        }
        return fullUrl;
    }

    /**
     * Runs synchronously: it sends message type 19, reads the returned file list, then downloads
     * each file in turn. A failed download, a rejected path or an exception skips only that file.
     */
    final void downloadFiles() {
        UpdateRequestParams params = new UpdateRequestParams(this.context, SettingsStore.getInstance());
        params.setMsgType(19);
        versionQuery = new ServerSession(this.context, SettingsStore.getInstance(), null, null,
                params);
        ServerResponse response = versionQuery.send();
        boolean fileListResult = parseFileList(response);
        if (fileListResult) {
            for (int i = 0; i < this.fileDownloadUrls.size(); i++) {
                try {
                    HttpRequest request = HttpRequest.create(fileDownloadUrls.get(i), HttpRequest.HttpMethod.GET, null, null);
                    HttpResult result = HttpDownloader.download(context, request);
                    byte[] fileData = null;
                    if (result != null) {
                        fileData = result.getData();
                    } else {
                        continue;
                    }

                    if (fileData != null) {
                        // Splits at the last backslash: "\data\city\a.xml" gives the folder
                        // "\data\city", written as ".../files/data/city", and the file name
                        // "a.xml". 92 is the code of the backslash character.
                        if (this.fileInstallPaths.get(i).indexOf("\\") > -1) {
                            int index = this.fileInstallPaths.get(i).lastIndexOf(92);
                            String fileName = this.fileInstallPaths.get(i).substring(0, index);
                            String path = this.fileInstallPaths.get(i).substring(index + 1);
                            String dir = (context.getFilesDir().getAbsolutePath() + fileName).replace("\\", "/");
                            if (!isInsideDir(context.getFilesDir(), new File(dir, path))) {
                                continue;
                            }
                            FileUtils.writeFile(dir, path, fileData);
                        } else {
                            if (!isInsideDir(context.getFilesDir(),
                                    new File(context.getFilesDir().getAbsolutePath(), this.fileInstallPaths.get(i)))) {
                                continue;
                            }
                            FileUtils.writeFile(context.getFilesDir().getAbsolutePath(), this.fileInstallPaths.get(i), fileData);
                        }
                    }
                } catch (Exception e) {
                    Logger2.error("VersionUpdate", "", e);
                }
            }
        }
    }

    /**
     * Releases request and response state. The per-file lists become null, so parseFileList and
     * downloadFiles need a fresh instance afterwards.
     */
    public void reset() {
        if (fileDownloadUrls != null) {
            fileDownloadUrls.clear();
            fileDownloadUrls = null;
        }
        if (fileInstallPaths != null) {
            fileInstallPaths.clear();
            fileInstallPaths = null;
        }

        if (fileSizes != null) {
            fileSizes.clear();
            fileSizes = null;
        }

        if (fileRequest != null) {
            fileRequest = null;
        }

        if (fileResponse != null) {
            fileResponse.body = null;
            fileResponse.url = null;
            fileResponse = null;
        }

        if (versionQuery != null) {
            versionQuery = null;
        }
        if (response != null) {
            response.body = null;
            response.url = null;
            response = null;
        }
    }
}
