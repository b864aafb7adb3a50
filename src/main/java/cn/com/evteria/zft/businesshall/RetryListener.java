/*
 * Callback for a failed feedback send. Confirming resends the feedback text and contact info kept
 * on the feedback screen, and declining does nothing.
 */
package cn.com.evteria.zft.businesshall;

import cn.com.evteria.zft.core.ConfirmDialog.DialogCallback;

class RetryListener implements DialogCallback {
	final FeedbackHandler owner;

	RetryListener(FeedbackHandler o) {
		owner = o;
	}

	@Override
	public void onPositive() {
		owner.feedBack.sendFeedback(owner.feedBack.feedbackText, owner.feedBack.contactInfo);
	}

	@Override
	public void onNegative() {
	}
}
