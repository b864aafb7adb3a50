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
		PendingIntent pendingIntent = PendingIntent
				.getBroadcast(owner.tcblDetail, 0, new Intent(),
						0);
		smsManager.sendTextMessage(owner.tcblDetail.serviceCode, null,
				owner.message, pendingIntent, null);
		Toast.makeText(owner.tcblDetail, "短信已发送到" + owner.tcblDetail.serviceCode
				+ ",请等待回复", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onNegative() {
	}
}
