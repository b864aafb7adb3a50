/*
 * Confirm-dialog callback tied to a ZActFavorList screen, kept in host, that receives the dialog's
 * positive and negative button presses.
 */
package cn.com.evteria.zft.act;

import cn.com.evteria.zft.core.ConfirmDialog;

class FavorListCallback implements ConfirmDialog.DialogCallback {
	final ZActFavorList host;

	FavorListCallback(ZActFavorList zActFavoriteList) {
		host = zActFavoriteList;
	}

	@Override
	public void onNegative() {

	}

	@Override
	public void onPositive() {

	}
}
