package cn.com.evteria.zft.card;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the SMS store (content://sms/inbox).
 */
class SmsProviderQuery {

	/**
	 * The newest unread inbox message, or null when there is none.
	 */
	static SmsMessageInfo getLatestUnread(Context context) {
		Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "_id", "address", "body", "date" }, "read=0", null, "date DESC");
		SmsMessageInfo info = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				info = new SmsMessageInfo(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
						cursor.getLong(3));
			}
			cursor.close();
		}
		return info;
	}
}
