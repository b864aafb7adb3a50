/*
 * Applies an SmsScanTask's progress messages to its lable's progress view on the handler's thread.
 * what 0 resets and starts, 1 updates the percentage, 3 ends the scan and shows the count, 4
 * clears the task's running flag, and other codes are ignored.
 */
package cn.com.evteria.zft.core;

import android.os.Handler;
import android.os.Message;

import cn.com.evteria.zft.act.ZActDubSMS;

class ScanHandler extends Handler {
	final ZScanLable.SmsScanTask owner;

	ScanHandler(ZScanLable.SmsScanTask owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			owner.scanLable.progressView.progress = 0;
			owner.scanLable.progressView.scanning = true;
			owner.scanLable.progressView.setProgress(0);
			owner.scanLable.progressView.invalidate();
		} else if (msg.what == 1) {
			// The percentage is arg1 * 100 / arg2, so 30 and 120 give 25; a total of zero or less
			// shows 100 rather than dividing.
			if (msg.arg2 > 0)
				owner.scanLable.progressView.setProgress(msg.arg1 * 100
						/ msg.arg2);
			else
				owner.scanLable.progressView.setProgress(100);

			owner.scanLable.progressView.invalidate();
		} else if (msg.what == 3) {
			// The found count comes from arg2 (rows stored), and the owner's context must be a
			// ZActDubSMS for the refresh cast.
			owner.scanLable.progressView.scanning = false;
			owner.scanLable.progressView.displayCount = msg.arg2;
			owner.scanLable.progressView.invalidate();
			owner.sendScanBroadcast();
			((ZActDubSMS) (owner.context)).refresh();
		} else if (msg.what == 4) {
			owner.running = false;
		}
	}
}
