/*
 * On message code 1000, invalidates the settings screen's content layout so that it is redrawn,
 * and the call runs on this handler's thread.
 */
package cn.com.evteria.zft.setting;

import android.os.Handler;
import android.os.Message;

class ReportRefreshHandler extends Handler {
	final ZCallReportSetting owner;

	ReportRefreshHandler(ZCallReportSetting s) {
		owner = s;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == 1000) {
			owner.contentLayout.invalidate();
		}
	}
}
