/*
 * On confirm, empties the activity's number list and refreshes it; cancel does nothing. The
 * activity is reached through owner.owner.owner.
 */
package cn.com.evteria.zft.setting;

import cn.com.evteria.zft.core.ConfirmDialog;

class ClearAllCallback implements ConfirmDialog.DialogCallback {
	final NumberMenuListener owner;

	ClearAllCallback(NumberMenuListener owner) {
		this.owner = owner;
	}

	@Override
	public void onPositive() {
		owner.owner.owner.numbers.clear();
		owner.owner.owner.refresh();
	}

	@Override
	public void onNegative() {
	}
}
