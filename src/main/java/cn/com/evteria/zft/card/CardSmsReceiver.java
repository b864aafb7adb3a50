package cn.com.evteria.zft.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each received SMS (android.provider.Telephony.SMS_RECEIVED, with its "pdus") on to
 * CardSmsService.
 */
public class CardSmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(intent).setClass(context, CardSmsService.class));
	}
}
