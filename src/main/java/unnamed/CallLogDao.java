/*
 * Reads the calls table of the LogsContentProvider database and stored variables to give billing
 * figures for the current billing month. Both queries bound their dates by the BALANCEDAY setting,
 * default "1", and close the cursor and connection in finally. getCallLogs fills static arrays and
 * returns the shared cachedLogs list, so each call overwrites the previous result. getBasicCharge
 * sums three stored charges.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsarix.VariableHelper;
import com.service.callLogs.LogsContentProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CallLogDao
{
	private static String[] dates;

	private static int[] types;

	private static String[] names;

	private static String[] numbers;

	private static int[] durations;

	private static String[] areas;

	private static int[] money;

	private static int[] extras;

	private static int[] ids;

	/**
	 * Cleared and refilled by every getCallLogs call; callers all hold a reference to this same
	 * list.
	 */
	private static ArrayList<Object> cachedLogs = new ArrayList<Object>(30);

	// 获得计费月时长。
	public static int getMonthDuration(Context context)
	{
		int ret = 0;
		LogsContentProvider.DatabaseHelper db = null;
		db = LogsContentProvider.getInstance(context);
		SettingsStore store = SettingsStore.getInstance();
		// This parse is outside the try, so a non-numeric BALANCEDAY throws NumberFormatException
		// to the caller instead of returning 0.
		long[] miles = DateUtils.getMonthRange(Integer.parseInt(store
				.readStringOr("BALANCEDAY", "1")));
		Cursor c = null;
		SQLiteDatabase conn = null;
		try
		{
			conn = db.getReadableDatabase();
			// Each call counts as whole started minutes through integer division: 60 s gives
			// 59/60+1 = 1, 61 s gives 60/60+1 = 2. Rows with number_type 7 are excluded, and both
			// date bounds are inclusive.
			String sql = "select SUM((talk_duration-1)/60+1) from calls where number_type<>7 and date>="
					+ String.valueOf(miles[0]) + " and date<="
					+ String.valueOf(miles[1]);
			c = conn.rawQuery(sql, null);
			if (c.moveToFirst())
			{
				do
				{
					ret = c.getInt(0);
				} while (c.moveToNext());
			}
		} catch (Exception e)
		{
			Logger2.error("getMonthDuration", "", e);
			return 0;
		} finally
		{
			try
			{
				if (c != null)
				{
					c.close();
				}
				if (conn != null)
				{
					conn.close();
				}
			} catch (Exception e2)
			{
			}
		}
		return ret;
	}

	/**
	 * kind 0 sorts by the formatted date text and kind 1 by money, both descending; any other
	 * value leaves the order to SQLite. Returns null when nothing matches or the query fails.
	 */
	public static ArrayList<Object> getCallLogs(Context context, int kind)
	{
		SimpleDateFormat d = new SimpleDateFormat("MM-dd HH:mm");

		Calendar c = Calendar.getInstance();

		LogsContentProvider.DatabaseHelper db = null;

		db = LogsContentProvider.getInstance(context);

		// 结算日，缺省月初。
		int d1 = 1;
		try
		{
			d1 = Integer.parseInt(
					SettingsStore.getInstance().readStringOr("BALANCEDAY", "1"))
					;
		} catch (NumberFormatException ex)
		{
			ex.printStackTrace();
		}
		long start = DateUtils.getDayInMonthMillis(d1);
		long end = Calendar.getInstance().getTimeInMillis();

		Cursor c1 = null;
		SQLiteDatabase sql = null;
		try
		{
			cachedLogs.clear();

			sql = db.getReadableDatabase();

			// Column a renders the millisecond date as local "MM-dd\nHH:mm" text, so ordering by a
			// compares month-day strings and "12-31" sorts above "01-02". Column 3 uses the
			// billed-minutes formula of getMonthDuration, and ifnull turns a missing area into an
			// empty string.
			String query = "select strftime('%m-%d\n%H:%M',datetime(date/1000,'unixepoch','localtime')) as a, name,number,(talk_duration-1)/60+1 ,money, ifnull(area,''),type,_id,flag from calls "
					+ "where date >=" + String.valueOf(start) + " and date <=" + String.valueOf(end);

			// 0 按时间降序，1 按费用降序
			if (kind == 0)
			{
				query += " order by a desc";
			} else if (kind == 1)
			{
				query += " order by money desc";
			}

			c1 = sql.rawQuery(query, null);
			int size = c1.getCount();
			if (size != 0)
			{
				dates = new String[size];

				types = new int[size];

				names = new String[size];

				numbers = new String[size];

				durations = new int[size];

				money = new int[size];

				areas = new String[size];

				extras = new int[size];

				ids = new int[size];

				int[] flags = new int[size];// 标志

				int i = 0;

				if (c1.moveToFirst())
				{
					do
					{
						dates[i] = c1.getString(0);

						names[i] = c1.getString(1);
						if (names[i] == null || names[i].length() <= 0)
						{// 没有名称
							names[i] = c1.getString(2);
						}

						// 计费时长。
						durations[i] = c1.getInt(3);

						money[i] = c1.getInt(4);
						
						// 归属地
						areas[i] = "".equals(c1.getString(5)) ? "未知" : c1
								.getString(5);

						// 呼叫类型
						types[i] = c1.getInt(6);

						numbers[i] = c1.getString(2);

						// 呼叫的ID
						ids[i] = c1.getInt(7);

						// 标志
						flags[i] = c1.getInt(8);

						i++;
					} while (c1.moveToNext());
				}
				// Readers index this list by position: 0 types, 1 names, 2 dates, 3 money, 4
				// durations, 5 numbers, 6 ids, 7 flags.
				cachedLogs.add(types);
				cachedLogs.add(names);
				cachedLogs.add(dates);
				cachedLogs.add(money);
				cachedLogs.add(durations);// 计费时长
				cachedLogs.add(numbers);
				cachedLogs.add(ids);
				cachedLogs.add(flags);// 加入标志
			} else
			{
				return null;
			}
		} catch (Exception e)
		{
			Logger2.error("getCallLogs", "", e);
			return null;
		} finally
		{
			try
			{
				if (c1 != null)
				{
					c1.close();
				}
				if (sql != null)
				{
					sql.close();
				}
			} catch (Exception e2)
			{
			}
		}
		return cachedLogs;
	}

	/**
	 * The first value sets the base, or -1 when it is absent or not a number; the other two are
	 * added only when present and parseable. Each value is truncated separately, so "12.9" and
	 * "5.5" with the third absent give 12 + 5 = 17.
	 */
	public static int getBasicCharge(Context context)
	{
		int ret;
		ValueHolder v1 = new ValueHolder("");
		ValueHolder v2 = new ValueHolder(new Long(0));
		int basicCharge;
		try
		{
			if (VariableHelper.readValue(context, null, "BASIC_CXJF", v1, v2))
			{
				try
				{
					basicCharge = (int) Double.parseDouble((String) v1
							.getValue());
				} catch (Exception ex)
				{
					basicCharge = -1;
				}
			} else
			{
				basicCharge = -1;
			}
			v1.setValue("");

			if ((VariableHelper.readValue(context, null,
					"BASIC_CXJF_BEFORE_LAST", v1, v2)))
			{
				try
				{
					basicCharge += (int) Double.parseDouble((String) v1
							.getValue());
				} catch (Exception ex)
				{
					
				}
			}
			v1.setValue("");

			if ((VariableHelper.readValue(context, null, "BASIC_CXJF_LAST_YEAR",
					v1, v2)))
			{
				try
				{
					basicCharge += (int) Double.parseDouble((String) v1
							.getValue());
				} catch (Exception ex)
				{
					
				}
			}
			ret = basicCharge;
		} catch (Exception e)
		{
			e.printStackTrace();
			ret = -1;
		}
		return ret;
	}

}
