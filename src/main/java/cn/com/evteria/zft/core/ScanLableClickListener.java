/*
 * Every click builds a new SmsScanTask bound to the ZScanLable and its context and starts it at
 * once.
 */
package cn.com.evteria.zft.core;

import android.view.View;

class ScanLableClickListener implements View.OnClickListener {
	final ZScanLable scanLable;

	ScanLableClickListener(ZScanLable scanLable) {
		this.scanLable = scanLable;
	}

	@Override
	public void onClick(View v) {
		ZScanLable.SmsScanTask scanTask = scanLable.new SmsScanTask(scanLable.context);
		scanTask.startScan();
	}
}
