/*
 * Save button: applies ZActChangeTc's pending changes first, then clears the pending ids they came
 * from.
 */
package cn.com.evteria.zft.act;

import android.view.View;

class ChangeTcSaveListener implements View.OnClickListener {

	final ZActChangeTc changeTc;

	ChangeTcSaveListener(ZActChangeTc cba) {
		changeTc = cba;
	}

	@Override
	public void onClick(View v) {
		ZActChangeTc cba = (ZActChangeTc) changeTc;
		cba.applyChanges();
		cba.clearPendingIds();
	}
}
