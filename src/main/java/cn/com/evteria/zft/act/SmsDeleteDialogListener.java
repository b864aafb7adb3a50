/*
 * Delete choice of the long-press dialog: deletes the selected spam message by its id through
 * ZftDataHelper, then refreshes the parent screen.
 */
package cn.com.evteria.zft.act;

import android.content.DialogInterface;

import cn.com.evteria.zft.ZftDataHelper;

class SmsDeleteDialogListener implements
		android.content.DialogInterface.OnClickListener {

	final DubSmsLongClickListener parent;

	SmsDeleteDialogListener(DubSmsLongClickListener listener) {
		parent = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only item 0 deletes. index indexes spamList directly, with no offset.
		if (which == 0) {
			String smsId = String.valueOf(parent.sms.spamList
					.get(parent.sms.index).id);
			ZftDataHelper.deleteSms(parent.sms, smsId);
			parent.sms.refresh();
		}
	}
}
