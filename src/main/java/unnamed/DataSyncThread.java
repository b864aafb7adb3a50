package unnamed;

import java.util.ArrayList;

class DataSyncThread extends Thread {

	final VersionUpdater updater;

	DataSyncThread(VersionUpdater updater) {
		super();
		this.updater = updater;
	}

	@Override
	public void run() {
		try {
			// The five lists are replaced rather than cleared before each query, so nothing from
			// an earlier run stays in them.
			updater.installList = new ArrayList<>(10);
			updater.downloadPaths = new ArrayList<>(10);
			updater.installPaths = new ArrayList<>(10);
			updater.fileSizes = new ArrayList<>(10);
			updater.filePaths = new ArrayList<>(10);
			UpdateRequestParams arg = new UpdateRequestParams(
					updater.service,
					SettingsStore.getInstance());
			arg = new UpdateRequestParams(updater.service,
					SettingsStore.getInstance());
			arg.setMsgType(5);
			updater.versionQuery = new ServerSession(
					updater.service,
					SettingsStore.getInstance(), null, null, arg);
			ServerResponse response = updater.versionQuery.send();
			// Files are downloaded only when handleResponse accepts the response. A null response
			// goes to the listener, if one is set.
			if (response != null) {
				if (updater.handleResponse(response)) {
					// the install cleared the file lists
					updater.filePaths = new ArrayList<>(10);
					updater.installList = new ArrayList<>(10);
					updater.fileSizes = new ArrayList<>(10);
					updater.downloadFiles();
				}
			} else if (updater.listener != null) {
				updater.listener.onSuccess("网络错误");
			}
		} catch (Exception e) {
		}
	}
}
