package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.service.PrefKeys;
import com.service.callLogs.LogsContentProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the sent SMS of this billing month and the suspicious charge SMS from logs.db.
 */
public class SmsQuery {

	/** A suspicious charge SMS found by the scan; id is the SMS store's _id. */
	public static class SmsDubRecord {
		public long id;
		public String company;
		public String body;
		public String date;
	}

	private static long[] billingMonth() {
		return DateUtils.getMonthRange(Integer.parseInt(SettingsStore.getInstance().readStringOr(
				"BALANCEDAY", "1")));
	}

	/**
	 * Free (in-plan) SMS left this month as counted by SmsQuotaManager, or -1 when unknown.
	 */
	public static int getBalanceStatus(Context context) {
		String value = SettingsStore.getInstance().readString(PrefKeys.inTcFree);
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Sent SMS counted since the billing day.
	 */
	public static int countSmsInBalanceDay(Context context) {
		long[] range = billingMonth();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = LogsContentProvider.getInstance(context).getReadableDatabase();
			cursor = db.rawQuery("select count(*) from sms where date>=? and date<=?", new String[] {
					String.valueOf(range[0]), String.valueOf(range[1]) });
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * This month's sent SMS not hidden by the user, newest first: one = billing state, two = number,
	 * three = date, four = fee, six = logs.db _id. Null when there are none.
	 */
	public static List<HashMap<String, Object>> getSmsList(Context context) {
		long[] range = billingMonth();
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = LogsContentProvider.getInstance(context).getReadableDatabase();
			cursor = db.rawQuery("select _id,address,strftime('%m-%d\n%H:%M',datetime(date/1000,'unixepoch','localtime')),money,state from sms"
					+ " where flag=0 and date>=? and date<=? order by date desc", new String[] {
					String.valueOf(range[0]), String.valueOf(range[1]) });
			while (cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				int state = cursor.getInt(4);
				map.put("one", state == 3 ? "免费" : state == 2 ? "套餐外" : "套餐内");
				map.put("two", cursor.getString(1));
				map.put("three", cursor.getString(2));
				map.put("four", ByteFormatter.format(cursor.getLong(3), 0, 3));
				map.put("six", cursor.getString(0));
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list.isEmpty() ? null : list;
	}

	/**
	 * The rows the suspicious-SMS scan stored in the dub table, newest first.
	 */
	public static ArrayList<SmsDubRecord> getSmsDubList(Context context) {
		ArrayList<SmsDubRecord> records = new ArrayList<SmsDubRecord>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Cursor cursor = null;
		try {
			SQLiteDatabase db = LogsContentProvider.getInstance(context).getReadableDatabase();
			cursor = db.rawQuery("select src_id,address,body,company,date from dub order by date desc", null);
			while (cursor.moveToNext()) {
				SmsDubRecord record = new SmsDubRecord();
				record.id = cursor.getLong(0);
				record.company = cursor.isNull(3) ? cursor.getString(1) : cursor.getString(3);
				record.body = cursor.getString(2);
				record.date = format.format(new Date(cursor.getLong(4)));
				records.add(record);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return records;
	}
}
