/*
 * Reacts to call-log changes by reading the newest call-log row and reporting incoming or outgoing
 * calls with a positive duration to the host monitor through onCallFinished. The monitor's ready
 * flag gates the work: the phone-state receiver sets it on off-hook, and this observer clears it
 * before handling a row, so only the first change after each off-hook is handled. A row whose id
 * is already stored by the monitor is skipped, and the id of a new row is kept in the monitor's
 * lastState.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

class CallLogObserver extends ContentObserver {

	final PhoneCallMonitor monitor;
	
	CallLogObserver(PhoneCallMonitor host, Handler handler) {
		super(handler);
		monitor = host;
	}

	@Override
	public void onChange(boolean selfChange) {
		ContentResolver cr = monitor.service.getContentResolver();

		// The sort text ends with a limit clause, so the query returns only the row with the
		// highest _id, taken as the newest call.
		Cursor cursor = cr.query(Calls.CONTENT_URI, null, null, null,
				"  _id desc limit 1");
		if (!cursor.moveToFirst() || cursor.getCount() <= 0) {
			cursor.close();
			return;
		}

		// Clearing ready before the later checks means further change notifications return here,
		// even when this row is dropped below.
		if (!monitor.ready){
			cursor.close();
			return;
		}
		monitor.ready = false;

		int id = cursor.getColumnIndex(Calls._ID);
		int numberColumn = cursor.getColumnIndex(Calls.NUMBER);
		int type = cursor.getColumnIndex(Calls.TYPE);
		int date = cursor.getColumnIndex(Calls.DATE);
		int duration = cursor.getColumnIndex(Calls.DURATION);
		int nameColumn = cursor.getColumnIndex(Calls.CACHED_NAME);

		// A positive lookup means the newest row (its _id is the src_id of a logged call) was
		// already stored.
		if(monitor.queryCallLogId(cursor.getInt(id)) > 0){
			// 通话记录已经存在，就终止
			cursor.close();
			return;
		}
		
		// The row id is kept on the monitor and passed back as the first argument of
		// onCallFinished.
		monitor.lastState = cursor.getInt(id);

		try {

			int callType = cursor.getInt(type); // 类型
			long calldate = cursor.getLong(date); // 呼叫日期，也是刚开始呼叫的日期

			// 呼叫开始不到1秒，不处理
			if (new Date().getTime() - calldate < 1000) {
				return;
			}

			String phone;
			long callDuration;
			switch (callType) {
			case CallLog.Calls.MISSED_TYPE:
				cursor.getString(numberColumn);
				cursor.getLong(date);
				break;
			case CallLog.Calls.INCOMING_TYPE:
				phone = cursor.getString(numberColumn);
				callDuration = cursor.getInt(duration);
				calldate = cursor.getLong(date);
				String name = cursor.getString(nameColumn);
				if("-1".equals(phone)){
					phone = "";
				}
				// Only calls with a positive duration are reported.
				if(callDuration > 0){
					monitor.onCallFinished(monitor.lastState, phone, (int)callDuration, calldate, name, PhoneCallTypes.LogCallType.ELogCallIn);
				}
				break;
			case CallLog.Calls.OUTGOING_TYPE:
				phone = cursor.getString(numberColumn);
				callDuration = cursor.getInt(duration);
				calldate = cursor.getLong(date);
				name = cursor.getString(nameColumn);
				
				Calendar calendar = Calendar.getInstance();
				String url = monitor.service.getSettings().getString("map10086");
				// The number is replaced by the map10086 setting only when the dialled number
				// contains one of the two constants and the setting has more than one character;
				// otherwise the dialled number is reported unchanged.
				if (!(phone.indexOf(CALL_TYPE_10010) > -1 || phone.indexOf(CALL_TYPE_10086) > -1) || url==null || url == null || url.length() <=1) {
					url = phone;
				}
				if(callDuration > 0){
					monitor.onCallFinished(monitor.lastState, url, (int)callDuration, calldate, name, PhoneCallTypes.LogCallType.ELogCallOut);
				}
				break;
			default:
				break;
			}
		}catch(Exception ex){
			Log.e("ZftPhone","",ex);
		} finally{
			cursor.close();
		}
	}
	private static final String CALL_TYPE_10010 = "10010";
	private static final String CALL_TYPE_10086 = "10086";
}
