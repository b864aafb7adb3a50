/*
 * Negative button of the brand dialog. Its body is empty, so pressing it only closes the dialog,
 * as AlertDialog buttons do by default.
 */
package cn.com.evteria.zft.businesshall;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class CancelBrandListener implements OnClickListener {
	final MessageHandler owner;

	CancelBrandListener(MessageHandler o) {
		owner = o;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
