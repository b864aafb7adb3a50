/*
 * Copies records from the device's system call log and SMS store into this app's calls and sms
 * tables, attaching fees and classifications from the billing helpers. transferCallLogs and
 * transferSms first empty their table through the shared helper. They then read the system
 * provider in date order and write rows through the content resolver with insertCallLog and
 * insertSms. recalculateCallLogs reads the stored calls for the current billing month straight
 * from the database, recomputes their fees and writes them back with updateCallLog. Billing-month
 * boundaries come from the BALANCEDAY config value, which defaults to 1.
 */
package com.service.callLogs;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.service.ConfigStore;
import com.service.ZftService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import unnamed.DateUtils;
import unnamed.DiscountPlanManager;
import unnamed.ScheduleEntry;
import unnamed.BillingProxy;
import unnamed.PhoneCallMonitor;
import unnamed.ValueHolder;
import unnamed.PhoneCallTypes;
import unnamed.PhoneNumberClassifier;
import unnamed.Logger2;
import unnamed.SmsQuotaManager;
import unnamed.RateTableLoader;

public class LogsTransfer {
	/**
	 * Builds one calls row; flag is left out, so the table default of 0 applies.
	 */
	public static Uri insertCallLog(Context context, ContentResolver resolver,
			int id, String name, String number, long date, int ticks,
			int ringDuration, int logCallType, String location, int fee,
			int numberType, String strNumber, boolean needParseName) {
		ContentValues contentvalues = new ContentValues();
		// A contact lookup happens only when needParseName is set and name is null or empty, and
		// it looks up strNumber rather than number.
		if (needParseName && (name == null || name != null && name.length() == 0)) {
			name = PhoneCallMonitor.lookupContactName(context, strNumber);
		}
		contentvalues.put("src_id", Integer.valueOf(id));
		contentvalues.put("name", name);
		contentvalues.put("number", number);
		contentvalues.put("date", Long.valueOf(date));
		contentvalues.put("talk_duration", Integer.valueOf(ticks));
		contentvalues.put("ring_duration", Integer.valueOf(ringDuration));
		contentvalues.put("type", Integer.valueOf(logCallType));
		contentvalues.put("area", location);
		contentvalues.put("money", Integer.valueOf(fee));
		contentvalues.put("number_type", Integer.valueOf(numberType));
		return resolver.insert(LogsContract.CallsColumns.contentUri,
				contentvalues);
	}
	
	/**
	 * Goes through the collection URI with an "_id=?" selection, so the provider passes the
	 * selection through unchanged and updates at most the row with that id.
	 */
	public static void updateCallLog(ContentResolver resolver, int id, int fee, int numberType, int logCallType, String location){
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("money", Integer.valueOf(fee));
		contentvalues.put("number_type", Integer.valueOf(numberType));
		contentvalues.put("type", Integer.valueOf(logCallType));
		contentvalues.put("area", location);
		resolver.update(LogsContract.CallsColumns.contentUri, contentvalues, " _id=?", new String[]{String.valueOf(id)});
	}

	/**
	 * The body column receives serviceAddr and the state column receives isOut; transferSms passes
	 * "" and the eSmsType value for these.
	 */
	public static void insertSms(ContentResolver smsResolver, int id,
			String address, int personId, long data, int smsType, String serviceAddr, String carrie,
			long fee, int isOut) {
		ContentValues smsAttributes = new ContentValues();
		smsAttributes.put("src_id", Integer.valueOf(id));
		smsAttributes.put("address", address);
		smsAttributes.put("person", Integer.valueOf(personId));
		smsAttributes.put("date", Long.valueOf(data));
		smsAttributes.put("type", Integer.valueOf(smsType));
		smsAttributes.put("body", serviceAddr);
		smsAttributes.put("oper",carrie);
		smsAttributes.put("money",Long.valueOf(fee));
		smsAttributes.put("state",Integer.valueOf(isOut));
		smsResolver.insert(LogsContract.SmsColumns.contentUri, smsAttributes);
	}

	public static void clearCallLogs(Context context) {
		// Deletes through SQLiteDatabase directly rather than the resolver, so no change
		// notification is sent; any failure is logged and swallowed.
		try {
			LogsContentProvider.DatabaseHelper dbhelper = LogsContentProvider.getInstance(context);
			SQLiteDatabase sqlitedatabase = dbhelper.getWritableDatabase();
			sqlitedatabase.execSQL("delete from " + "calls");
		} catch (Exception exception2) {
			Logger2.error("LogsTransfer", "", exception2);
		}
	}

	public static void transferCallLogs(ZftService service) {
		long tinfo[] = computeCallLogRange();
		long l = System.currentTimeMillis();
		RateTableLoader ratetableloader = new RateTableLoader(service,
				service.getSettings());
		Cursor cursor = null;
		ConfigStore configstore = service.getConfig();
		String callType = configstore.getString("Carrier");
		// The carrier code handed to the classifier is "0" unless the Carrier setting matches one
		// of the two names tested, which give "1" or "2".
		String smsCarrie = String.valueOf(0);
		if ("UNICOM".equals(callType))
			smsCarrie = String.valueOf(1);
		else if ("TELECOM".equals(callType))
			smsCarrie = String.valueOf(2);
		// The listener passed to the classifier does nothing with the list it receives.
		PhoneNumberClassifier phonenumberclassifier = new PhoneNumberClassifier(list -> { },
				ratetableloader, smsCarrie, configstore.getString("CITYID"));
		ContentResolver resolver;
		Date date;
		int balanceDay;
		com.data.ConfigStore zftConfig;
		// Column positions are looked up once, before the loop, then reused for every row.
		int[] columIndex = new int[6];
		// The table is emptied before reading, so running this again replaces rows rather than
		// duplicating them.
		clearCallLogs(service);
		resolver = service.getContentResolver();
		// The range's start is exclusive and its end inclusive, and rows come sorted by date.
		cursor = resolver.query(Uri.parse("content://call_log/calls"), null,
				"date>? and date<=?", new String[] { String.valueOf(tinfo[0]),
						String.valueOf(tinfo[1]) }, "date");
		try {
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				columIndex[0] = cursor.getColumnIndex("_id");
				columIndex[1] = cursor.getColumnIndex("name");
				columIndex[2] = cursor.getColumnIndex("number");
				columIndex[3] = cursor.getColumnIndex("date");
				columIndex[4] = cursor.getColumnIndex("duration");
				columIndex[5] = cursor.getColumnIndex("type");
				date = new Date();
				Date date1 = new Date();
				zftConfig = service.getDataManager().getConfigStore();
				balanceDay = 1;
				try {
					// A non-numeric BALANCEDAY is printed and leaves balanceDay at 1.
					balanceDay = Integer.parseInt(service.getConfig().getStringOrDefault("BALANCEDAY",
							String.valueOf(1)));
				} catch (NumberFormatException exception4) {
					exception4.printStackTrace();
				}
				// Calls dated before this cutoff are stored without billing.
				long l3 = DateUtils.getDayInMonthMillis(balanceDay);
				// With an account present, calls are priced by the discount-plan manager; without
				// one, they are only classified.
				if (service.getDataManager().getAccount() != null) {
					DiscountPlanManager ratecalculatemanager = new DiscountPlanManager(
							service, service.getSettings(), service.getDataManager().getAccount(),
							ratetableloader, zftConfig);
					ratecalculatemanager.refreshFromAccount(true);
					do {
						int calls_id = cursor.getInt(columIndex[0]);
						String name = cursor.getString(columIndex[1]);
						String number = cursor.getString(columIndex[2]);
						long call_date = cursor.getLong(columIndex[3]);
						int duration = cursor.getInt(columIndex[4]);
						int callType2 = cursor.getInt(columIndex[5]);
						// Rows with zero duration are skipped and not copied.
						if (duration != 0) {
							boolean InMoth = true;
							if (call_date < l3)
								InMoth = false;
							if (InMoth) {
								date.setTime(call_date);
								// The end time is the start plus the duration in seconds; a
								// 90-second call ends 90000 ms after call_date.
								date1.setTime(duration * 1000L + call_date);
								PhoneCallTypes.LogCallType logCallType;
								// Only system types 1 and 2 are billed; continue in a do-while
								// jumps to moveToNext, so any other type is skipped without
								// stalling the cursor.
								switch (callType2) {
								case 1:
									logCallType = PhoneCallTypes.LogCallType.ELogCallIn;
									break;

								case 2:
									logCallType = PhoneCallTypes.LogCallType.ELogCallOut;
									break;

								default:
									continue;
								}
								BillingProxy callbilling = ratecalculatemanager.queryRange(
										number, date, date, logCallType,
										PhoneCallTypes.PhoneStatus.EPhoneStatusNormal);
								ScheduleEntry bill = callbilling.calculate(date1,
										true, false);
								// The billing result supplies talk_duration from retries, type
								// from state, money from interval and number_type from kind, while
								// the contact lookup uses title.
								insertCallLog(service, resolver, calls_id, name,
										number, call_date, bill.retries, 0, bill.state.getCode(),
										bill.location, (int) bill.interval, bill.kind.getCode(), bill.title,
										true);
							} else {
								// Calls before the cutoff keep the system duration and fee 0;
								// types 1 and 2 are mapped to the app's codes, and any other type
								// is stored unchanged.
								if (callType2 == 1)
									callType2 = PhoneCallTypes.ZftCallType.EZftCallIn
											.getCode();
								else if (callType2 == 2)
									callType2 = PhoneCallTypes.ZftCallType.EZftCallLocal
											.getCode();
								insertCallLog(service, resolver, calls_id, name,
										number, call_date, duration, 0, callType2, "", 0, 0,
										number, false);
							}
						}
					} while (cursor.moveToNext());
					// Fee totals are computed once, after every row has been queried.
					ratecalculatemanager.computeFee(true);
				} else {
					do {
						int calls_id = cursor.getInt(columIndex[0]);
						String name = cursor.getString(columIndex[1]);
						String strNumber = cursor.getString(columIndex[2]);
						long date_long = cursor.getLong(columIndex[3]);
						int duration2 = cursor.getInt(columIndex[4]);
						int callType3 = cursor.getInt(columIndex[5]);
						if (duration2 != 0) {
							if (callType3 == 1)
								callType3 = PhoneCallTypes.ZftCallType.EZftCallIn
										.getCode();
							else if (callType3 == 2)
								callType3 = PhoneCallTypes.ZftCallType.EZftCallLocal
										.getCode();
							int areaNumber = 0;
							// If classification throws, the trace is printed and areaNumber stays
							// 0.
							try {
								areaNumber = phonenumberclassifier.classifyNumber(
										strNumber, false, new ArrayList<String>(), new ArrayList<String>(), null,
										new ValueHolder<String>(strNumber)).getCode();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The URI returned by the insert is passed to the logger.
							Logger2.error(insertCallLog(service, resolver, calls_id,
									name, strNumber, date_long, duration2, 0, callType3,
									"", 0, areaNumber, strNumber, false).toString());
						}
					} while (cursor.moveToNext());
				}
			}
			cursor.close();
			// Rates loaded for this run are released after the cursor is done with.
			ratetableloader.clearRates();
			Logger2.info(
					"LogsTransfer",
					String.format("Init Call Log Used [%d] ",
							new Object[] { Long.valueOf(System
									.currentTimeMillis()
									- l) }));
		} catch (Exception exception) {
			// Any exception ends the transfer after printing, and the finally block still closes
			// the cursor.
			exception.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	// From the start of the first day of the previous month until now.
	private static long[] computeCallLogRange() {
		// Slot 0 holds the range start and slot 1 holds the end.
		long l[] = new long[2];
		Calendar calendar = Calendar.getInstance();

		l[1] = calendar.getTimeInMillis();

		// Calendar field ids 2, 5, 11, 12 and 13 are MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE and
		// SECOND.
		calendar.add(2, -1);
		calendar.set(5, 1);
		calendar.set(11, 0);
		calendar.set(12, 0);
		calendar.set(13, 0);
		l[0] = calendar.getTimeInMillis();
		return l;
	}

	public static void clearSms(Context context) {
		// Works like clearCallLogs, directly on the sms table with no change notification.
		try {
			LogsContentProvider.DatabaseHelper dbhelper = LogsContentProvider.getInstance(context);
			SQLiteDatabase sqlitedatabase = dbhelper.getWritableDatabase();
			sqlitedatabase.execSQL("delete from " + "sms");
		} catch (Exception exception2) {
			Logger2.error("LogsTransfer", "", exception2);
		}
	}

	public static void transferSms(ZftService service) {
		clearSms(service);
		// This parse is unguarded, so a non-numeric BALANCEDAY throws out of the method after the
		// table has already been cleared.
		int nBalanceDay = Integer.parseInt(service.getConfig().getStringOrDefault(
				"BALANCEDAY", String.valueOf(1)));
		Uri uri = Uri.parse("content://sms");
		ContentResolver resolver = service.getContentResolver();
		long[] tinfo = DateUtils.getMonthRange(nBalanceDay);
		// in date order, as recalculateSms counts them: the month's first messages are the free ones
		Cursor cursor = resolver
				.query(uri, null, "date>=? and date<=?", new String[] {
						String.valueOf(tinfo[0]), String.valueOf(tinfo[1]) },
						"date");
		// With no messages in range, the method returns before any quota manager is created.
		if (cursor.getCount() <= 0 || !cursor.moveToFirst()) {
			cursor.close();
			return;
		}

		SmsQuotaManager smsquotamanager = new SmsQuotaManager(service);
		try {
		do {
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			String address = cursor.getString(cursor.getColumnIndex("address"));
			int personId = cursor.getInt(cursor.getColumnIndex("person"));
			long time = cursor.getLong(cursor.getColumnIndex("date"));
			int smsType = cursor.getInt(cursor.getColumnIndex("type"));
			String body = cursor.getString(cursor.getColumnIndex("body"));
			// A null body becomes "", which the segment count below treats as one segment.
			if (body == null)
				body = "";
			// New holders are created for each message, and chargeSms receives them; the carrier
			// and type values are read back from them after each charge.
			ValueHolder<Integer> unitNum = new ValueHolder<Integer>(0);
			ValueHolder<String> carrie = new ValueHolder<String>("CMCC");
			ValueHolder<Integer> eSmsType = new ValueHolder<Integer>(1);
			long tempfee = 0;
			// Type 2 is the system SMS provider's sent-message type, so received messages are
			// neither charged nor copied.
			if (smsType == 2) {
				// one charge per 70-character segment
				int subcont = (body.length() - 1) / 70 + 1;
				for (int i = 0; i < subcont; i ++) {
					tempfee = smsquotamanager.chargeSms(address, new Date(time),
							false, unitNum, carrie, eSmsType);
					// Each segment becomes its own row with the same src_id and an empty body, so
					// one long message yields several rows.
					insertSms(resolver, id, address, personId, time, smsType,
							"", carrie.getValue(), tempfee, eSmsType
									.getValue());
				}
			}

		} while (cursor.moveToNext());
		// The config is saved and the quota manager released only when the loop finishes; after an
		// exception, only the cursor is closed.
		service.getConfig().save2();
		smsquotamanager.releaseConfig();
		} finally {
			cursor.close();
		}
	}

	public static void recalculateCallLogs(ZftService service) {
		RateTableLoader ratetableloader = null;
		LogsContentProvider.DatabaseHelper dbhelper = null;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		ratetableloader = new RateTableLoader(service, service.getSettings());
		dbhelper = LogsContentProvider.getInstance(service);
		// Parsed before the try block, so a non-numeric BALANCEDAY throws without reaching the
		// finally cleanup.
		int monthStart = Integer.parseInt(service.getConfig().getStringOrDefault("BALANCEDAY",
				String.valueOf(1)));
		long tinfo[] = DateUtils.getMonthRange(monthStart);
		long l1 = 0;

		// Rows are read through the shared helper but written back through the resolver, which
		// uses the provider's own helper.
		database = dbhelper.getReadableDatabase();

		// The query has no ORDER BY, so rows are visited in whatever order SQLite returns them.
		cursor = database
				.rawQuery(
						"select _id, number,date,talk_duration,type from calls where date>=? and date<=?",
						new String[] { String.valueOf(tinfo[0]),
								String.valueOf(tinfo[1]) });

		try {
			l1 = System.currentTimeMillis();
			ConfigStore configStore = service.getConfig();
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				Date date = new Date();
				Date date1 = new Date();
				com.data.ConfigStore zftConfig = service.getDataManager().getConfigStore();
				// The free-resource value is refreshed before the discount manager is built and
				// reads the config.
				configStore.refreshValue("KFREERESOURCE");

				DiscountPlanManager ratecalculatemanager = new DiscountPlanManager(
						service, service.getSettings(), service.getDataManager().getAccount(), ratetableloader,
						zftConfig);
				ratecalculatemanager.refreshFromAccount(true);
				long l3 = DateUtils.getDayInMonthMillis(monthStart);
				do {
					int calltype = 0;
					long call_date = cursor.getLong(cursor.getColumnIndex("date"));
					// Rows dated before the billing-day cutoff are left unchanged.
					if (call_date >= l3) {
						int calls_id = cursor.getInt(cursor.getColumnIndex("_id"));
						String number = cursor.getString(cursor
								.getColumnIndex("number"));
						int duration = cursor.getInt(cursor
								.getColumnIndex("talk_duration"));
						calltype = cursor.getInt(cursor.getColumnIndex("type"));
						date.setTime(call_date);
						date1.setTime(call_date + duration * 1000L);
						
						BillingProxy callbilling = null;
						// The stored type code chooses the call direction and roaming status for
						// pricing; unknown calls are skipped, and any code not listed is priced as
						// a normal outgoing call.
						if (calltype == PhoneCallTypes.ZftCallType.EZftCallIn.getCode()
								|| calltype == PhoneCallTypes.ZftCallType.EZftCallInUserDefine
										.getCode()) {
							callbilling = ratecalculatemanager.queryRange(
									number,
									date,
									date,
									PhoneCallTypes.LogCallType.ELogCallIn,
									PhoneCallTypes.PhoneStatus.EPhoneStatusNormal);
						} else if (calltype == PhoneCallTypes.ZftCallType.EZftCallRoamingRecvOutProvince
								.getCode()) {
							callbilling = ratecalculatemanager.queryRange(
									number,
									date,
									date,
									PhoneCallTypes.LogCallType.ELogCallIn,
									PhoneCallTypes.PhoneStatus.EPhoneStatusRoamingOut);
						} else if (calltype == PhoneCallTypes.ZftCallType.EZftCallRoamingRecvInProvince.getCode()) {
							callbilling = ratecalculatemanager.queryRange(number,
									date, date, PhoneCallTypes.LogCallType.ELogCallIn,
									PhoneCallTypes.PhoneStatus.EPhoneStatusRoamingIn);
						} else if (calltype == PhoneCallTypes.ZftCallType.EZftCallUnknown.getCode()) {
							// Inside the do-while, continue goes to moveToNext, so the cursor
							// still advances.
							continue;
						} else if (calltype == PhoneCallTypes.ZftCallType.EZftCallRoamingCallOutProvince.getCode()) {
							callbilling = ratecalculatemanager.queryRange(number,
									date, date, PhoneCallTypes.LogCallType.ELogCallOut,
									PhoneCallTypes.PhoneStatus.EPhoneStatusRoamingOut);
						} else if (calltype == PhoneCallTypes.ZftCallType.EZftCallRoamingCallInProvince.getCode()) {
							callbilling = ratecalculatemanager.queryRange(number,
									date, date, PhoneCallTypes.LogCallType.ELogCallOut,
									PhoneCallTypes.PhoneStatus.EPhoneStatusRoamingIn);
						} else {
							callbilling = ratecalculatemanager.queryRange(number,
									date, date, PhoneCallTypes.LogCallType.ELogCallOut,
									PhoneCallTypes.PhoneStatus.EPhoneStatusNormal);
						}

						// The end time is start plus talk_duration in seconds, the same as during
						// the transfer.
						ScheduleEntry bill = callbilling.calculate(date1, true, false);
						// Fee, number type, call type and area are overwritten with the recomputed
						// values, keyed by the stored row id.
						updateCallLog(service.getContentResolver(), calls_id, (int) bill.interval, bill.kind.getCode(), bill.state.getCode(), bill.location);
						Logger2.error((new StringBuilder("DB_ID=")).append(calls_id).append("  KFREERESOURCE=").append(configStore.getString("KFREERESOURCE")).toString());
					}
				} while (cursor.moveToNext());
				// Totals are computed once, after every row has been priced.
				ratecalculatemanager.computeFee(true);
			}
			long l2 = System.currentTimeMillis() - l1;
			Logger2.info(">>>>", (new StringBuilder("ReCalc Call Data Used ")).append(l2).toString());
		} catch (Exception ex) {
			ex.printStackTrace();
			// The finally block still runs after this return, closing the cursor and database and
			// releasing rates.
			return;
		} finally {
			if (cursor != null)
				cursor.close();
			// This closes the shared helper's database handle.
			if (database != null)
				database.close();
			ratetableloader.clearRates();
		}
	}

	public static void refreshSmsQuota(ZftService aModel) {
		// Recounts SMS charges and then releases the manager's config.
		SmsQuotaManager quotaManager = new SmsQuotaManager(aModel);
		quotaManager.recalculateSms();
		quotaManager.releaseConfig();
	}
}
