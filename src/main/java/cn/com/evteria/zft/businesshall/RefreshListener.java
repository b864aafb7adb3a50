/*
 * Main page dialog callback. Confirming calls refresh on the page, and declining does nothing.
 */
package cn.com.evteria.zft.businesshall;

import cn.com.evteria.zft.core.ConfirmDialog.DialogCallback;

class RefreshListener implements DialogCallback {
	final MainPageHandler owner;

	RefreshListener(MainPageHandler o) {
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
