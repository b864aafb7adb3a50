/*
 * Runs a coupon-data version check for one merchant of a CouponDownloader off the calling thread.
 * It checks storage, signals the start through the task's handler, builds a code-50 ApiRequest
 * with the merchant's stored data version, sends it through a MessageSession and hands the reply
 * to handleVersionResponse. All state passes through the task's fields.
 */
package unnamed;

import java.util.ArrayList;

class CouponDownloadThread extends Thread {
	final CouponDownloader task;

	CouponDownloadThread(CouponDownloader task) {
		this.task = task;
	}
	public void run() {
		String ensureCouponDir = cn.com.evteria.zft.ZftDataHelper.ensureCouponDir(task.context, task.fileName);
		// Without a coupon directory the listener gets onStorageMissing and no request is sent.
		if (ensureCouponDir == null) {
			task.listener.onStorageMissing();
			return;
		} else {
			// The start message opens the connecting dialog, and both result lists are reset on
			// every run.
			task.handler
					.sendEmptyMessage(DownloadHandler.MESSAGE_PROCESS_START);
			task.pendingMerchants = new ArrayList(10);
			task.installedFiles = new ArrayList(10);
		}
		new ApiRequest(task.context, SettingsStore.getInstance());
		ApiRequest apiRequest = new ApiRequest(task.context, SettingsStore.getInstance());
		String currentVersion = null;
		// The preference key is chosen by merchant name. "yoshinoya" is matched with endsWith and
		// the others exactly, and an unknown name leaves the version null.
		if (task.fileName
				.equals("MacDonald")) {
			currentVersion = task.preferences
					.getString("Mac_CouponDataVersion");
		} else if (task.fileName
				.endsWith("yoshinoya")) {
			currentVersion = task.preferences
					.getString("Yo_CouponDataVersion");
		} else if (task.fileName
				.equals("zkungfu")) {
			currentVersion = task.preferences
					.getString("Zkongfu_CouponDataVersion");
		} else if (task.fileName
				.equals("hhg")) {
			currentVersion = task.preferences
					.getString("Hhg_CouponDataVersion");
		}
		// Null becomes "" so that ApiRequest falls back to its default coupon version.
		if (currentVersion == null) {
			currentVersion = "";
		}
		apiRequest.putParam("MerchantsId", task.fileName);
		apiRequest.putParam("CouponDataVersion",
				currentVersion);
		apiRequest.setRequestType(50);
		task.controller = new MessageSession(
				task.context,
				SettingsStore.getInstance(),
				null,
				"http://pu.portal.example/bizcontrol/TMServlet",
				apiRequest);
		// With no result, the connecting dialog is closed here and code 6000 is sent, which the
		// handler's default branch also treats as the end of connecting.
		ResultParser res = task.controller.sendRequest();
		if (res == null) {
			if (task.progressDialog != null) {
				task.progressDialog.dismiss();
				task.progressDialog = null;
			}
			task.handler
					.sendEmptyMessage(6000);
			return;
		}
		if (!task.handleVersionResponse(res)) {
			return;
		}
	}

}
