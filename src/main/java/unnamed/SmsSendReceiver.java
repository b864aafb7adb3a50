/*
 * Receives the sent-status broadcast for one SMS of an SmsSendCommand. On success it records the
 * time and number and sets step 2; any failure sets step 3. It then unregisters itself through the
 * owner's field and calls execute so that the command continues.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

class SmsSendReceiver extends BroadcastReceiver {

	final String phoneNumber;
	final SmsSendCommand owner;
	final String[] errorReasons;

	SmsSendReceiver(SmsSendCommand sendCommand, String phoneNumber, String[] errReason) {
		this.owner = sendCommand;
		this.phoneNumber = phoneNumber;
		this.errorReasons = errReason;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			owner.time = System.currentTimeMillis();
			owner.service.getSmsRecorder().record(phoneNumber);
			owner.step = 2;
			break;

		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
		case SmsManager.RESULT_ERROR_NO_SERVICE:
		case SmsManager.RESULT_ERROR_NULL_PDU:
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			owner.step = 3;
			// The failure constants are 1 to 4, so errorReasons needs entries up to index 4.
			Logger2.error("SMSCommand", "Send SMS Error reason is " + errorReasons[getResultCode()]);
			break;

		default:
			owner.step = 3;
			Logger2.error("SMSCommand", "Send SMS Error unkown error the code is" + getResultCode());
			break;
		}
		// Unregistering and clearing the field before execute means this receiver handles only one
		// result.
		owner.service.unregisterReceiver(owner.sentReceiver);
		owner.sentReceiver = null;
		owner.execute();
	}

}
