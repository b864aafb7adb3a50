/*
 * Feedback dialog callback. Confirming finishes the feedback activity, and declining leaves it
 * open.
 */
package cn.com.evteria.zft.businesshall;

import cn.com.evteria.zft.core.ConfirmDialog.DialogCallback;

class FinishListener implements DialogCallback {
	final FeedbackHandler owner;

	FinishListener(FeedbackHandler o) {
		owner = o;
	}
	@Override
	public void onPositive() {
		owner.feedBack.finish();
	}

	@Override
	public void onNegative() {
	}
}
