package cn.com.evteria.zft.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

import cn.com.evteria.zft.ZftDataHelper;

class SmsDialogListener implements
		android.content.DialogInterface.OnClickListener {

	final SmsItemLongClickListener parent;

	SmsDialogListener(SmsItemLongClickListener listener) {
		parent = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Item 0 starts an SMS to the entry's "two" number. Item 1 marks the entry's "six" id as
		// hidden (flag=1) and refreshes the list.
		if (which == 0) {
			// List positions are one ahead of listTemp indexes, so position 1 maps to entry 0.
			parent.sms.selectedNumber = (String) ((HashMap<?, ?>) parent.sms.listTemp
					.get(parent.sms.selectedPosition - 1)).get("two");
			Uri uri = Uri.parse((new StringBuilder("smsto:"))
					.append(parent.sms.selectedNumber).toString());
			Intent intent = new Intent("android.intent.action.SENDTO", uri);
			parent.sms.startActivity(intent);
		} else if (which == 1) {
			String s = ((HashMap<?, ?>) parent.sms.listTemp
					.get(parent.sms.selectedPosition - 1)).get("six").toString();
			ZftDataHelper.markSmsFlag(parent.sms, s);
			parent.sms.refresh();
		}
	}
}
