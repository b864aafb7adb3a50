/*
 * Reads and writes named values in var.db directly rather than through the provider, keyed by name
 * and optionally by number. All methods share one lazily created static DbHelper, and creating it
 * the first time deletes vars rows older than two months. saveValue updates matching rows or
 * inserts a new one, copies each update into vars_h, and sends the same per-name broadcast the
 * provider uses.
 */
package com.evsarix;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evsarix.Variable.Columns;
import com.evsarix.Variable.DbHelper;

import java.util.Calendar;

import unnamed.ValueHolder;

public class VariableHelper {

	static DbHelper dbHelper;

	/**
	 * Now minus two calendar months in the default time zone, as epoch milliseconds comparable
	 * with the modified column.
	 */
	private static long getCutoffTime() {
		Calendar cal = Calendar.getInstance();

		cal.add(Calendar.MONTH, -2);
		return cal.getTimeInMillis();
	}

	/**
	 * Empties both tables, history included, without sending change broadcasts or notifying
	 * provider observers.
	 */
	public static void clearAll(Context context){
		DbHelper helper = getHelper(context);
		Cursor c = null;
		try {

			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL("delete from vars");
			db.execSQL("delete from vars_h");

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
	}
	
	/**
	 * The action embeds the key, so receivers listen per name; setPackage limits delivery to this
	 * app's own package.
	 */
	public static void sendChangeBroadcast(Context context, String key,
			String newValue, long mOdTime) {
		Intent intent = new Intent();
		intent.setAction("com.zft.var.change." + key);
		intent.setPackage(context.getPackageName());
		intent.putExtra("value", newValue);
		intent.putExtra("mod_time", mOdTime);
		context.sendBroadcast(intent);
	}

	public static boolean exists(Context context,String num, String name) {
		DbHelper helper = getHelper(context);

		Cursor c = null;
		try {

			SQLiteDatabase db = helper.getReadableDatabase();
			// With an empty num, the count covers every row of that name whatever its number; any
			// exception yields false.
			if (TextUtils.isEmpty(num)) {

				String sql = "select count(*) from " + Columns.DATABASE_TABLE_NAME
						+ " where " + Columns.COLUMN_DATA_NAME + "=?";

				c = db.rawQuery(sql, new String[] { name });
				
			} else {

				String sql = "select count(*) from " + Columns.DATABASE_TABLE_NAME
						+ " where " + Columns.COLUMN_DATA_NAME + "=? and "
						+ Columns.COLUMN_DATA_NUMBER + "=?";

				c = db.rawQuery(sql, new String[] { name, num });
			}

			if (c.moveToFirst()) {
				// A count(*) query without grouping returns exactly one row, so the real test is
				// whether the count is non-zero.
				if(c.getCount() > 0){
					long ret = c.getInt(0);
					return ret > 0 ? true:false;
				}
				else
					return false;
			} else {
				return false;
			}

		} catch (Exception e) {
		} finally {
			if (c != null)
				c.close();
		}
		return false;
	}

	/**
	 * Fills the holders from the first matching row. Without ORDER BY, that row is not fixed when
	 * several match, such as an empty num with many numbers stored. On no match or an error it
	 * returns false and leaves the holders untouched.
	 */
	public static boolean readValue(Context context, String num, String name,
			ValueHolder<String> value, ValueHolder<Long> modTime) {

		DbHelper helper = getHelper(context);

		Cursor c = null;
		try {

			SQLiteDatabase db = helper.getReadableDatabase();
			if (TextUtils.isEmpty(num)) {

				String sql = "select value,modified from "
						+ Columns.DATABASE_TABLE_NAME + " where "
						+ Columns.COLUMN_DATA_NAME + "=?";
				c = db.rawQuery(sql, new String[] { name });
			} else {

				String sql = "select value,modified from "
						+ Columns.DATABASE_TABLE_NAME + " where "
						+ Columns.COLUMN_DATA_NAME + "=? and "
						+ Columns.COLUMN_DATA_NUMBER + "=?";
				c = db.rawQuery(sql, new String[] { name, num });
			}

			c.moveToFirst();
			// moveToFirst's result is ignored; getCount decides, so an empty cursor returns false
			// before any column is read.
			if (c.getCount() > 0) {

				value.setValue(c.getString(0));
				modTime.setValue(Long.valueOf(c.getLong(1)));
				return true;
			}
			return false;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return false;
	}

	public static boolean saveValue(Context context, String num, String name,
			String newValue) {

		// exists and the update below both match on name, and also on num when one is given,
		// so only the matching rows get the new num, value and time.
		boolean bFound = VariableHelper.exists(context, num, name);
		DbHelper helper = getHelper(context);
		boolean bSucceed = false;

		Calendar cl = Calendar.getInstance();
		Cursor c = null;

		try {

			SQLiteDatabase db = helper.getWritableDatabase();

			if (bFound == true) {

				ContentValues cv = new ContentValues();
				cv.put(Columns.COLUMN_DATA_NUMBER, num);
				cv.put(Columns.COLUMN_DATA_VALUE, newValue);
				cv.put(Columns.COLUMN_DATA_MODIFIED, cl.getTimeInMillis());

				// update returns the number of changed rows, so bSucceed is true even when it is
				// 0.
				long ret = TextUtils.isEmpty(num)
						? db.update(Columns.DATABASE_TABLE_NAME, cv,
								Columns.COLUMN_DATA_NAME + "=?", new String[] { name })
						: db.update(Columns.DATABASE_TABLE_NAME, cv,
								Columns.COLUMN_DATA_NAME + "=? and "
										+ Columns.COLUMN_DATA_NUMBER + "=?",
								new String[] { name, num });
				bSucceed = (ret >= 0);

				// name stays out of cv during the update because it sits in the where clause; it
				// is added here so the vars_h copy carries it.
				cv.put(Columns.COLUMN_DATA_NAME, name);
				// keep a history copy; failures here are ignored
				try {
					db.insert(Columns.DATABASE_TABLE_NAME + "_h",
							null, cv);
				} catch (Exception e) {
				}

			} else {

				ContentValues cv = new ContentValues();
				cv.put(Columns.COLUMN_DATA_NUMBER, num);
				cv.put(Columns.COLUMN_DATA_NAME, name);
				cv.put(Columns.COLUMN_DATA_VALUE, newValue);
				cv.put(Columns.COLUMN_DATA_MODIFIED, cl.getTimeInMillis());

				long ret = db.insert(Columns.DATABASE_TABLE_NAME, null, cv);
				// insert returns -1 on failure, which makes bSucceed false.
				bSucceed = ret >= 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}

		// The broadcast carries the same timestamp that was written to modified.
		if (bSucceed == true) {
			sendChangeBroadcast(context, name, newValue, cl.getTimeInMillis());
		}

		return bSucceed;
	}

	/**
	 * Not synchronized; the first caller's context builds the helper. dbHelper is assigned before
	 * deleteExpired calls getHelper again, so that nested call just returns it.
	 */
	private static DbHelper getHelper(Context context) {
		if (dbHelper == null) {
			dbHelper = new DbHelper(context);
			deleteExpired(context);
		}
		return dbHelper;
	}

	/**
	 * Prunes only vars, so vars_h rows are never expired here.
	 */
	private static void deleteExpired(Context context) {
		DbHelper helper = getHelper(context);
		Cursor c = null;
		try {

			SQLiteDatabase db = helper.getWritableDatabase();

			String sql = "delete from " + Columns.DATABASE_TABLE_NAME
					+ " where " + Columns.COLUMN_DATA_MODIFIED + "<?" ;
			db.execSQL(sql, new String[] { String.valueOf(getCutoffTime()) });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}

	}

}
