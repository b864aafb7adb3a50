/*
 * Retry or quit choice after a failed download on SelectCity. Retry shows the progress dialog,
 * creating it if needed, stops any running downloader and starts a new UpdateDownloader. Quit
 * finishes the activity and kills the app's own process.
 */
package cn.com.evteria.zft.businesshall;

import android.app.ProgressDialog;
import android.os.Process;

import cn.com.evteria.zft.core.ConfirmDialog.DialogCallback;

import unnamed.UpdateDownloader;

class RetryDownloadListener implements DialogCallback {
	final SelectCity owner;

	RetryDownloadListener(SelectCity o) {
		owner = o;
	}
	@Override
	public void onPositive() {
		if (owner.progressDialog == null) {
			owner.progressDialog = ProgressDialog.show(owner, "",
					"正在下载数据 请稍候...", true);
		} else if (owner.progressDialog.isShowing() == false) {
			owner.progressDialog.show();
			owner.progressDialog.setMessage("正在下载数据 请稍候...");
		}

		// Stops the previous downloader before the field is replaced.
		if (owner.cityData != null) {
			owner.cityData.shutdown();
			owner.cityData = null;
		}
		owner.cityData = new UpdateDownloader(owner, owner, false);
	}

	@Override
	public void onNegative() {
		owner.finish();
		Process.killProcess(Process.myPid());
	}
}
