/*
 * Positive button of the download-failed dialog: starts a new CouponDownloader for the
 * ZActFavorable's current shop. The negative button does nothing.
 */
package cn.com.evteria.zft.act;

import cn.com.evteria.zft.core.ConfirmDialog;

import unnamed.CouponDownloader;

class CouponRetryCallback implements
		ConfirmDialog.DialogCallback {

	final FavorableHandler handler;

	CouponRetryCallback(FavorableHandler fav) {
		handler = fav;
	}

	@Override
	public void onPositive() {
		new CouponDownloader(handler.favorable, handler.favorable, handler.favorable.currentShop);
	}

	@Override
	public void onNegative() {
	}
}
