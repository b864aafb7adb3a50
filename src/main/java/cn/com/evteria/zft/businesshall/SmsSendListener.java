/*
 * Confirmation callback that sends the opening SMS for a plan. It sends the openFms text to the
 * detail screen's serviceCode number and then shows a toast asking the user to wait for a reply.
 */
package cn.com.evteria.zft.businesshall;

import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.gsm.SmsManager;
import android.widget.Toast;

import cn.com.evteria.zft.core.ConfirmDialog.DialogCallback;

class SmsSendListener implements DialogCallback {
	final TcblDetailOpenClickListener owner;

	SmsSendListener(TcblDetailOpenClickListener o) {
		owner = o;
	}

	@Override
	public void onPositive() {
		SmsManager smsManager = SmsManager.getDefault();
		// The sent-status intent is an empty broadcast, and no delivery intent is passed.
		PendingIntent pendingIntent = PendingIntent
				.getBroadcast(owner.detail, 0, new Intent(),
						0);
		smsManager.sendTextMessage(owner.detail.serviceCode, null,
				owner.openFms, pendingIntent, null);
		Toast.makeText(owner.detail, "短信已发送到" + owner.detail.serviceCode
				+ ",请等待回复", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onNegative() {
	}
}
