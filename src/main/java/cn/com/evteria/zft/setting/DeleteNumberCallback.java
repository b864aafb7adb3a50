/*
 * On confirm, removes the number at the menu's already shifted position and refreshes the
 * activity; cancel changes nothing.
 */
package cn.com.evteria.zft.setting;

import cn.com.evteria.zft.core.ConfirmDialog;

class DeleteNumberCallback implements ConfirmDialog.DialogCallback {
	final NumberMenuListener owner;

	DeleteNumberCallback(NumberMenuListener owner) {
		this.owner = owner;
	}

	@Override
	public void onPositive() {
		owner.owner.owner.removeNumber(owner.position);
		owner.owner.owner.refresh();
	}

	@Override
	public void onNegative() {
	}
}
