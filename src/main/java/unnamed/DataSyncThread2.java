/*
 * Runs one data version check for a VersionUpdater2 on its own thread, reading and writing the
 * manager's fields directly. It gives the manager five new lists, sends a message-type-5 request
 * through a ServerSession kept in manager.request, and reports a missing response as message 6000
 * on the manager's handler. When handleResponse accepts the response, it resets three lists and
 * starts the downloads.
 */
package unnamed;

import java.util.ArrayList;

class DataSyncThread2 extends Thread {
    final VersionUpdater2 manager;

    DataSyncThread2(VersionUpdater2 updater2) {
        super();
        this.manager = updater2;
    }

    @Override
    public void run() {
        manager.fileUrls = new ArrayList<>(10);
        manager.filePaths = new ArrayList<>(10);
        manager.fileSizes = new ArrayList<>(10);
        manager.downloadPaths = new ArrayList<>(10);
        manager.installPaths = new ArrayList<>(10);
        new UpdateRequestParams(manager.context, SettingsStore.getInstance());
        UpdateRequestParams updateRequest = new UpdateRequestParams(manager.context, SettingsStore.getInstance());
        updateRequest.setMsgType(5);
        manager.request = new ServerSession(manager.context, SettingsStore.getInstance(), null, null, updateRequest);
        ServerResponse response = manager.request.send();
        if (response == null) {
            manager.handler.sendEmptyMessage(6000);
        } else if (manager.handleResponse(response)) {
            // the install cleared the file lists
            manager.fileUrls = new ArrayList<>(10);
            manager.filePaths = new ArrayList<>(10);
            manager.fileSizes = new ArrayList<>(10);
            // downloadPaths and installPaths are not recreated here, so fetchAndDownloadFiles sees
            // whatever handleResponse left in them.
            manager.fetchAndDownloadFiles();
        }
    }
}
