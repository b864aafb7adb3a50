/*
 * Applies a CouponDownloader's dialog changes on this handler's thread, where worker threads post
 * codes. Code 500 opens a cancelable connecting dialog. Codes 10000 to 10003 show, update or
 * dismiss the download dialog. Every other code dismisses the connecting dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

class DownloadHandler extends Handler {
	public static final int MESSAGE_SHOW_DIALOG = 10000;
	public static final int MESSAGE_UPDATE_PROGRESS = 10001;
	public static final int MESSAGE_DISMISS_DIALOG = 10002;
	public static final int MESSAGE_PREPARE_INSTALL = 10003;
	static final int MESSAGE_PROCESS_START = 500;
	final CouponDownloader task;

	DownloadHandler(CouponDownloader couponDownloader) {
		this.task = couponDownloader;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_UPDATE_PROGRESS:
			// The title shows task.lastMessage in parentheses, and arg1 carries the progress
			// value.
			task.downloadDialog.setTitle("优惠券下载(" + task.lastMessage + ")");
			task.updateProgress(msg.arg1);
			break;
		case MESSAGE_SHOW_DIALOG:
			// The connecting dialog is closed first so it does not stay under the download dialog.
			if (task.progressDialog != null) {
				task.progressDialog.dismiss();
			}
			task.showProgressDialog();
			break;
		case MESSAGE_DISMISS_DIALOG:
		case MESSAGE_PREPARE_INSTALL:
			task.dismissProgressDialog();
			break;
		case MESSAGE_PROCESS_START:
			task.progressDialog = ProgressDialog.show(task.context, "优惠券下载", "正在链接....");
			task.progressDialog.setCancelable(true);
			break;
		default:
			// The reply codes (1000-6000) always follow 500, so the connecting dialog ends here.
			if (task.progressDialog != null) {
				task.progressDialog.dismiss();
			}
		}
	}
}
