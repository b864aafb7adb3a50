/*
 * Network setup prompt for SelectCity. Confirming opens the system wireless settings screen for a
 * result with request code 1. Declining finishes the activity and kills the app's own process.
 */
package cn.com.evteria.zft.businesshall;

import android.content.Intent;
import android.os.Process;

import cn.com.evteria.zft.core.ConfirmDialog.DialogCallback;

class WirelessSettingsListener implements DialogCallback {
	final SelectCity owner;

	WirelessSettingsListener(SelectCity o) {
		owner = o;
	}
	@Override
	public void onPositive() {
		Intent intent = new Intent();
		intent.setClassName("com.android.settings",
				"com.android.settings.WirelessSettings");
		owner.startActivityForResult(intent, 1);
	}

	@Override
	public void onNegative() {
		owner.finish();
		Process.killProcess(Process.myPid());
	}
}
