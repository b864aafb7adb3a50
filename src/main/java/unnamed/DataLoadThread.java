package unnamed;

import java.util.ArrayList;

/**
 * Sends UpdateManager's msgType 5 request; a reply that installs data is followed by the other
 * files.
 */
class DataLoadThread extends Thread {
    final UpdateManager manager;

    DataLoadThread(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.zipDownloadPaths = new ArrayList<String>(10);
        manager.zipInstallPaths = new ArrayList<String>(10);
        UpdateRequestParams params = new UpdateRequestParams(manager.context, SettingsStore.getInstance());
        params.setMsgType(5);
        manager.versionQuery = new ServerSession(manager.context, SettingsStore.getInstance(), null, null, params);
        ServerResponse response = manager.versionQuery.send();
        if (response == null) {
            manager.listener.onUpdateFailed();
        } else if (manager.handleResponse(response)) {
            // the install cleared the file lists
            manager.fileDownloadUrls = new ArrayList<String>(10);
            manager.fileInstallPaths = new ArrayList<String>(10);
            manager.fileSizes = new ArrayList<Integer>(10);
            manager.downloadFiles();
        }
    }
}
