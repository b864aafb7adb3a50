/*
 * Maps the clicked view's id to a plan dialog with the numbers crossed over: id 0 shows dialog 1
 * and id 1 shows dialog 0.
 */
package cn.com.evteria.zft.act;

import android.view.View;

class ChangeTcToggleListener implements View.OnClickListener {

	final ZActChangeTc changeTc;

	ChangeTcToggleListener(ZActChangeTc cba) {
		changeTc = cba;
	}

	@Override
	public void onClick(View v) {
		ZActChangeTc cba = changeTc;

		switch (v.getId()) {
		case 0:
			cba.showPlanDialog(1);
			break;
		case 1:
			cba.showPlanDialog(0);
			break;
		}
	}
}
