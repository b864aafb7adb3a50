package cn.com.evteria.zft.card;

import android.content.Context;
import android.telephony.gsm.SmsMessage;

/**
 * One SMS as CardSmsService reads it: either the parts of a message just received (type 0, id 0,
 * not yet in the SMS store) or a row of the SMS store (type 1).
 */
class SmsMessageInfo {

	private int messageType;
	private SmsMessage.MessageClass messageClass;
	private String address;
	private String body;
	private long id;
	private long date;

	SmsMessageInfo(Context context, SmsMessage[] parts, long time) {
		StringBuilder text = new StringBuilder();
		for (SmsMessage part : parts) {
			text.append(part.getDisplayMessageBody());
		}
		messageClass = parts[0].getMessageClass();
		address = parts[0].getDisplayOriginatingAddress();
		body = text.toString();
		date = time;
	}

	SmsMessageInfo(long id, String address, String body, long date) {
		this.messageType = 1;
		this.id = id;
		this.address = address;
		this.body = body;
		this.date = date;
	}

	int getMessageType() {
		return messageType;
	}

	SmsMessage.MessageClass getMessageClass() {
		return messageClass;
	}

	String getAddress() {
		return address;
	}

	String getBody() {
		return body;
	}

	long getId() {
		return id;
	}

	long getDate() {
		return date;
	}
}
