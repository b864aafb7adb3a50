package cn.com.evteria.zft.act;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class SmsItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final ZActSMS sms;

	SmsItemClickListener(ZActSMS paramZActSMS) {
		sms = paramZActSMS;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position is one ahead of listTemp. The entry's "two" value becomes the recipient of the
		// new message.
		sms.selectedNumber = (String) ((HashMap<?, ?>) sms.listTemp
				.get(position - 1)).get("two");
		Uri uri = Uri.parse((new StringBuilder("smsto:"))
				.append(sms.selectedNumber).toString());
		Intent intent = new Intent("android.intent.action.SENDTO", uri);
		sms.startActivity(intent);
	}
}
