/*
 * Dialog callback for MainPageAltHandler's page. Confirming calls refresh on it, and declining
 * does nothing.
 */
package cn.com.evteria.zft.businesshall;

import cn.com.evteria.zft.core.ConfirmDialog.DialogCallback;

class ReloadListener implements DialogCallback {
	final MainPageAltHandler owner;

	ReloadListener(MainPageAltHandler o) {
		owner = o;
	}

	@Override
	public void onPositive() {
		owner.mainPage.refresh();
	}

	@Override
	public void onNegative() {
	}
}
