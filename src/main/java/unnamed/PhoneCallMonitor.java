/*
 * Turns finished phone calls into stored call-log entries and optional report dialogs, and decides
 * whether a dialled number may be rerouted as an IP call. onCallFinished finds the number's record
 * in pendingRecords or else a DataManager, sets a roaming state from settings and passes
 * everything to saveCallLog. saveCallLog prices the call through a DiscountPlanManager when an
 * account exists and writes an unpriced entry otherwise. isAutoIpCallAllowed applies a chain of
 * rejection rules, using a segment file searched by isNumberInSegments for mobile numbers.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.Contacts;
import android.provider.ContactsContract;

import com.data.AppException;
import com.data.DataManager;
import com.data.DataParser;
import com.data.RateInfo;
import com.data.SettingKey;
import com.service.ServiceComponent;
import com.service.ZftService;
import com.service.callLogs.LogsContract;
import com.service.callLogs.LogsTransfer;

import unnamed.PhoneCallTypes.LogCallType;
import unnamed.PhoneCallTypes.PhoneStatus;
import unnamed.PhoneCallTypes.ZftCallType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;

public class PhoneCallMonitor extends ServiceComponent {
	/**
	 * Records for calls in progress; findRecord matches them by substring, and onCallFinished
	 * removes the matched one after saving the call.
	 */
	ArrayList<com.data.PhoneRecord> pendingRecords;

	long lastCallTime = 0;
	int lastState = -1;
	Handler handler = new CallHandler(this);
	boolean ready;
	private ContentObserver callLogObserver;
	private BroadcastReceiver phoneStateReceiver;

	/**
	 * 根据id(sum)，查询通话记录id。
	 * 
	 * @param id
	 *            id
	 * @return 通话记录列表id，如果发生异常，返回0
	 */
	int queryCallLogId(int id) {
		// Sums _id over rows whose src_id (the call log's id) equals the given id. A null cursor,
		// an empty cursor or any exception gives 0.
		Cursor cursor = null;

		// Any exception from the query or cursor reads also maps to 0, and the finally block
		// closes the cursor on every return path.
		try {
			cursor = service.getContentResolver().query(
					LogsContract.CallsColumns.contentUri,
					new String[] { "sum(_id)" }, "src_id=?",
					new String[] { String.valueOf(id) }, null);

			if (cursor == null) {
				return 0;
			}

			if (!cursor.moveToFirst()) {
				return 0;
			}

			int _id = cursor.getInt(0);

			return _id;

		} catch (Exception e) {
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 根据呼叫的电话号码 ,查找内存呼叫记录列表。
	 * 
	 * @param phone
	 *            电话号码
	 * @return 如果找到则返回，否则为空
	 */
	com.data.PhoneRecord findRecord(String phone) {
		com.data.PhoneRecord record;

		for (int i = 0; i < pendingRecords.size(); i++) {
			record = pendingRecords.get(i);
			// Containment, not equality: a stored number "+8613912345678" matches phone
			// "13912345678". The first list entry that contains phone wins, and an empty phone
			// matches the first entry.
			if (record.number.indexOf(phone) > -1) {
				return record;
			}
		}
		return null;
	}

	/**
	 * Chooses the contacts provider by SDK level: 4 and below query the legacy People table, newer
	 * levels the ContactsContract data tables.
	 */
	public static String lookupContactName(Context context, String mobile) {
		int sdk_version = ApnManager.getSdkVersion(context);
		String name = null;
		if (sdk_version <= 4) {
			name = lookupContactNameLegacy(context, mobile);
		} else {
			name = lookupContactNameModern(context, mobile);
		}

		return name;
	}

	/**
	 * Runs when a call ends. duration is in seconds (saveCallLog multiplies it by 1000) and
	 * timeStamp is the start in milliseconds. A null phone skips both record lookups, so the log
	 * is saved without a number.
	 */
	final void onCallFinished(int logId, String phone, long duration,
			long timeStamp, String name, LogCallType type) {

		com.data.PhoneRecord phoneRecord = null;

		/*
		 * find pending record
		 */

		if (phone != null) {
			phoneRecord = findRecord(phone);
		}

		/*
		 * phone state
		 */
		PhoneStatus phoneState = PhoneStatus.EPhoneStatusNormal;

		SettingsStore settings = service.getSettings();

		// With roaming stats off the state stays Normal; with them on, the in/out flag false gives
		// RoamingIn and true gives RoamingOut.
		if (settings.getBoolean(SettingKey.ESettingRomaingStatsOnoff.toString(),
				false)) {
			/*
			 * roaming
			 */

			boolean b = settings.getBoolean(
					SettingKey.ESettingRomaingStatsInout.toString(), false);

			if (b == false) {
				phoneState = PhoneStatus.EPhoneStatusRoamingIn;
			} else {
				phoneState = PhoneStatus.EPhoneStatusRoamingOut;
			}
		}

		/*
		 * look up record in data store
		 */
		if (phoneRecord == null && phone != null && phone.length() > 2) {
			// The data store is consulted only when the pending list had no match and the number
			// has more than two characters, so "12" gets no record.
			DataManager ldb = new DataManager(service);
			phoneRecord = ldb.findRecord(phone);
		}

		if (phoneRecord != null && phoneRecord.number == null) {
			phoneRecord.number = phone;
		}

		/*
		 * save log analyse
		 */

		saveCallLog(service, phoneRecord, logId, name, timeStamp, duration,
				type, phoneState);

		// ArrayList.remove(Object) leaves the list unchanged for null or for a record that came
		// from the data store rather than the list.
		removeRecord(phoneRecord);
	}

	/**
	 * 从呼叫记录列表中移除电话记录。
	 * 
	 * @param phone
	 */
	private void removeRecord(com.data.PhoneRecord phone) {
		pendingRecords.remove(phone);
	}

	/**
	 * Writes one call-log row and may start the report dialog. A non-null account from the data
	 * manager selects the priced path; otherwise the call is logged with direction-based codes and
	 * no charge.
	 */
	private void saveCallLog(ZftService service,
			com.data.PhoneRecord phoneRecord, int id, String fullName, long timeStamp,
			long duration, LogCallType type, PhoneStatus phoneStatus) {
		String number = "";
		String area = "";

		Date dateIn = new Date(timeStamp);
		// duration is in seconds: a start of 1000000 ms and 90 s give an end of 1090000 ms.
		Date dateOut = new Date(timeStamp + 1000 * duration);

		if (phoneRecord != null) {
			number = phoneRecord.number;
			// The carrier name is preferred over the area, and if both are null the area becomes
			// empty. Without a record, number and area stay empty strings.
			area = phoneRecord.carrier != null ? phoneRecord.carrier
					: phoneRecord.area;
			if (area == null) {
				area = "";
			}
		}

		RateInfo currentToken = service.getDataManager().getAccount();

		if (currentToken != null) {
			RateTableLoader z = new RateTableLoader(service, service.getSettings());
			com.data.ConfigStore cfg = service.getDataManager().getConfigStore();
			DiscountPlanManager mgr = new DiscountPlanManager(service,
					service.getSettings(), currentToken, z, cfg);

			// The manager is refreshed from the account before pricing. queryRange then selects
			// the schedule for the number, with the start time as both range ends, and calculate
			// prices the call up to dateOut. The resulting entry supplies the level, retries,
			// state, interval, kind and title used below.
			mgr.refreshFromAccount(false);

			/* 计算资费 */

			ScheduleEntry e = mgr.queryRange(number, dateIn, dateIn, type, phoneStatus)
					.calculate(dateOut, false, true);
			// Remaining free allowance for the entry's level, passed to the dialog as
			// RemainFreeMins.
			int freeiLeft = mgr.queryByFilter(e.level);

			String dispname;

			// A non-empty caller-supplied name is kept; a null or empty one is replaced by a
			// contact lookup on e.title, which can still give null.
			if (fullName != null
					&& (fullName == null || fullName.length() != 0)) {
				dispname = fullName;
			} else {
				dispname = lookupContactName(service, e.title);
			}

			// Same argument layout as the unpriced call below, but with e.retries where that call
			// passes the duration, plus the state code, the carrier or area text, the charge as an
			// int and the kind code.
			LogsTransfer.insertCallLog(service,  service.getContentResolver(), id,
					dispname, number, dateIn.getTime(), e.retries, 0,
					e.state.getCode(), area, (int) e.interval, e.kind.getCode(),
					e.title,
					false);

			// Rates are released once the row is written. The dialog that follows needs
			// call_report_power on (default true) and call_reportdialog_showtime above zero
			// (default 5).
			z.clearRates();

			/*
			 * show call report
			 */

			if (service.getSettings()
					.getBoolean("call_report_power", true)
					&& service.getSettings().getInt(
							"call_reportdialog_showtime", 5) > 0) {

				if (dispname == null
						|| (dispname != null && dispname.length() == 0)) {
					dispname = number;
				}

				Intent intent = new Intent();
				intent.setClassName("cn.com.evteria.zft",
						"cn.com.evteria.zft.act.ZCallReportDialog");
				intent.setAction(Intent.ACTION_VIEW);
				intent.putExtra("com.service.phone.PhoneNumber", number);
				intent.putExtra("com.service.phone.Name", dispname);
				intent.putExtra("com.service.phone.Area", area);
				intent.putExtra("com.service.phone.CallTime", timeStamp);
				intent.putExtra("com.service.phone.During", duration);
				intent.putExtra("com.service.phone.CallType", e.state.getCode());
				intent.putExtra("com.service.phone.Money", e.interval);
				// Sent as an ordinal, so reordering the level enum changes the value the dialog
				// receives.
				intent.putExtra("com.service.phone.FreeType", e.level.ordinal());
				intent.putExtra("com.service.phone.RemainFreeMins", freeiLeft);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				ZftService.getInstance().startActivity(intent);
				Logger2.error("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
			}

		} else {
			/*
			 * 未登陆的log
			 */

			int dispcallType = (type == LogCallType.ELogCallIn) ? 1 : 2;
			// Direction and roaming choose the logged call type. Incoming gives EZftCallIn, or
			// EZftCallRoamingRecvInProvince with roaming stats on; any other type counts as
			// outgoing and gives EZftCallLocal or EZftCallRoamingCallInProvince.
			boolean romaing = service.getSettings().getBoolean(SettingKey.ESettingRomaingStatsOnoff.toString(), false);
			if (dispcallType == 1) {
				dispcallType = (romaing == false) ? ZftCallType.EZftCallIn
						.getCode()
						: ZftCallType.EZftCallRoamingRecvInProvince.getCode();
			} else if (dispcallType == 2) {
				dispcallType = (romaing == false) ? ZftCallType.EZftCallLocal
						.getCode()
						: ZftCallType.EZftCallRoamingCallInProvince.getCode();
			}

			// Compared with the priced call, this passes the raw duration, the call-type code, an
			// empty area, zeros for charge and kind, and the number as the title.
			LogsTransfer.insertCallLog(service, service.getContentResolver(), id, fullName,
					number, dateIn.getTime(), (int)duration, 0, dispcallType, "", 0, 0, number,
					false);

			// Only the show time gates this report; the dialog itself checks call_report_power.
			if (service.getSettings().getInt(
					"call_reportdialog_showtime", 5) > 0) {
				String dispname;

				/* 如果没联系人取号码 */

				if (fullName != null
						&& (fullName == null || fullName.length() != 0)) {
					dispname = fullName;
				} else {
					dispname = number;
				}

				Intent intent = new Intent();
				intent.setClassName("cn.com.evteria.zft",
						"cn.com.evteria.zft.act.ZCallReportDialog");
				intent.setAction(Intent.ACTION_VIEW);
				intent.putExtra("com.service.phone.PhoneNumber", number);
				intent.putExtra("com.service.phone.Name", dispname);
				intent.putExtra("com.service.phone.Area", area);
				intent.putExtra("com.service.phone.CallTime", timeStamp);
				intent.putExtra("com.service.phone.During", duration);
				intent.putExtra("com.service.phone.CallType", dispcallType);
				// 未资费计算的值
				int money = -1;
				// 无免费类型
				int freeType = -1;
				// 因为未登录无免费额度
				int remainFreeMins = 0;
				intent.putExtra("com.service.phone.Money", money);
				intent.putExtra("com.service.phone.FreeType", freeType);
				intent.putExtra("com.service.phone.RemainFreeMins", remainFreeMins);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				ZftService.getInstance().startActivity(intent);
			}
		}

	}

	/**
	 * Runs two queries. Phone rows whose number ends with the given digits (LIKE '%' + number)
	 * yield raw contact ids, then each id's structured-name row yields DATA1. Returns the first
	 * phone row's name, or null when no phone row matches or that row has no name.
	 */
	private static String lookupContactNameModern(Context context, String number) {

		Uri baseUri = Uri.parse("content://com.android.contacts");

		baseUri = Uri.withAppendedPath(baseUri, "data");
		Uri phonesUri = Uri.withAppendedPath(baseUri, "phones");

		String ids[] = { ContactsContract.Data.RAW_CONTACT_ID };
		String selection = ContactsContract.CommonDataKinds.Phone.NUMBER
				+ " like ?";
		Cursor cursor = context.getContentResolver().query(phonesUri, ids,
				selection, new String[] { "%" + number }, null);

		String results[] = new String[cursor.getCount()];
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					Cursor c2 = context.getContentResolver().query(
							baseUri,
							new String[] { ContactsContract.Data.DATA1 },
							ContactsContract.Data.RAW_CONTACT_ID + "=?"
									+ " and "
									+ ContactsContract.Data.MIMETYPE + "='"
									+ ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'",
							new String[] { cursor.getString(0) }, null);

					if (c2.getCount() > 0) {
						if (c2.moveToFirst()) {
							int n = 0;
							do {
								// Stored by the outer cursor's position, so when a contact has
								// several name rows the last one read wins.
								results[cursor.getPosition()] = c2.getString(0);
								n++;
							} while (c2.moveToNext());
							c2.close();
						}
					}

				} while (cursor.moveToNext());
				cursor.close();
			}
		}
		if (results == null
				|| (results != null && results.length == 0)) {
			return null;
		}

		return results[0];
	}

	private void registerPhoneReceiver() {

		phoneStateReceiver = new PhoneStateReceiver(this);

		IntentFilter mFilter = new IntentFilter();

		mFilter.addAction("android.intent.action.PHONE_STATE");
		mFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");

		// Priority 1500 puts this receiver ahead of lower-priority receivers of ordered broadcasts
		// such as NEW_OUTGOING_CALL.
		mFilter.setPriority(1500);
		service.registerReceiver(phoneStateReceiver, mFilter);
	}

	/**
	 * True for numbers with an IP prefix or that AppException classes as service numbers.
	 */
	private boolean isSpecialNumber(String number) {
		if (com.data.AppException.startsWithIpPrefix(number)) {
			return true;
		}
		if (com.data.AppException.isServiceNumber(number)) {
			return true;
		}
		return false;
	}

	/**
	 * Queries the pre-ContactsContract People table for rows whose number ends with mobile,
	 * ordered by name, and returns the first non-null name. Errors are printed and give null.
	 */
	private static String lookupContactNameLegacy(Context context, String mobile) {
		String DISPLAY_NAME = "name";
		String[] Columns = new String[] { "_id", /* 0 */
		DISPLAY_NAME,/* 1 */
		"number",/* 2 */
		"primary_email",/* 3 */
		"primary_organization",/* 4 */
		"primary_phone",/* 5 */
		"display_name",
		"im_account",/* 7 */
		"im_handle",
		"phonetic_name",/* 9 */
		"type",
		};

		Cursor cursor = null;
		String name = null;
		try {
			cursor = context.getContentResolver().query(
					Contacts.People.CONTENT_URI,
					Columns, "number" + " like ?", new String[] { "%" + mobile },
					DISPLAY_NAME);

			if (cursor.getCount() > 0) {

				if (cursor.moveToFirst()) {
					do {
						name = cursor.getString(cursor
								.getColumnIndex(DISPLAY_NAME));
						if (name != null) {
							return name;
						}

					} while (cursor.moveToNext());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	private void registerCallLogObserver() {
		callLogObserver = new CallLogObserver(this, null);

		service.getContentResolver().registerContentObserver(
				Uri.parse("content://call_log"), true, callLogObserver);
	}
	
	/**
	 * Returns false at the first rule that rejects the number and true only if all pass. The rules
	 * reject, in order: null; an IP prefix or service number; type 3; type 2 with no carrier code
	 * or one ending in CITYID; type 1 when the segment table fails to load or holds the number; a
	 * match in the not-numbers setting; a record offset found in the not-areas setting.
	 */
	final boolean isAutoIpCallAllowed(String numberToCheck) {
		
		if (null == numberToCheck) {
			return false;
		}

		if (com.data.AppException.startsWithIpPrefix(numberToCheck)) {
			return false;
		}
		
		if (isSpecialNumber(numberToCheck)) {
			return false;
		}

		AppException exception = new AppException(numberToCheck);

		/*
		 * 是否合法号码
		 */

		if (exception.getNumberType() == 3) {
			return false;
		}

		/*
		 * 不处理本地、本公司的电话
		 */

		if (exception.getNumberType() == 2) {
			String carrier = exception.getCarrierCode();
			if (exception.getCarrierCode() == null) {
				return false;
			}

			// A leading zero is added before the suffix test: carrier "10" becomes "010", which
			// ends with CITYID "10", so the number is rejected.
			if (!carrier.startsWith("0")) {
				carrier = "0" + carrier;
			}

			String cityid = service.getSettings().getString("CITYID");

			if (carrier.endsWith(cityid)) {
				return false;
			}
		}

		/*
		 * 是否本公司手机号码
		 */

		if (exception.getNumberType() == 1) {
			int[] segment = loadNumberSegments();

			if (segment == null) {
				return false;
			}

			if (isNumberInSegments(exception.getNormalizedNumber(), segment)) {
				return false;
			}

		}

		/*
		 * 特殊号码，不适用网络电话
		 */

		String group_notnumbers = service.getSettings().getString(
				SettingKey.ESettingAutoIpCallNotNumbers.toString(), "");

		// A substring test on the raw setting text, so no separator format is needed; an empty
		// setting matches no non-empty number.
		if (group_notnumbers.indexOf(exception.getNormalizedNumber()) > -1) {
			return false;
		}

		/*
		 * 特殊区域，不适用网络电话
		 */

		String group_notareas = service.getSettings().getString(
				SettingKey.ESettingAutoIpCallNotAreas.toString(), "");

		DataManager ldb = new DataManager(service);
		com.data.PhoneRecord phoneRecord = ldb.findRecord(numberToCheck);

		// A negative offset skips this check; otherwise the offset's decimal text is searched for
		// in the not-areas setting.
		if (phoneRecord != null && phoneRecord.offset > -1 && group_notareas
				.indexOf(String.valueOf(phoneRecord.offset)) > -1) {
			return false;
		}

		return true;

	}

	/**
	 * Reads the whole segment file from a path under the app's files dir built from the CITYID and
	 * Brand settings (defaults 10 and 30000) and parses it with DataParser.readIntArray. Any
	 * failure is printed and gives null.
	 */
	private int[] loadNumberSegments() {
		PreferenceStore settings = service.getSettings();
		String result = service.getFilesDir().getAbsolutePath()
				+ "/"
				+ settings.getString("CITYID", "10")
				+ "/"
				+ settings.getString("Brand", "30000")
				+ "/" + "115" + "RHE" + "0EX8" + "." + "dat";

		int[] list = null;
		RandomAccessFile mFile = null;
		byte data[] = null;
		
		try {
			mFile = new RandomAccessFile(new File(result), "r");
			data = new byte[(int) mFile.length()];
			mFile.read(data);
			list = DataParser.readIntArray(new ByteArrayInputStream(data));
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			try {
				mFile.close();
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
		}
		return null;
	}

	public PhoneCallMonitor(ZftService service) {
		super(service);
		registerPhoneReceiver();
		registerCallLogObserver();

		pendingRecords = new ArrayList<com.data.PhoneRecord>(5);
	}

	public void unregisterObservers() {
		try {
			if (phoneStateReceiver != null) {
				service.unregisterReceiver(phoneStateReceiver);
			}
			if (callLogObserver != null) {
				service.getContentResolver()
						.unregisterContentObserver(callLogObserver);
				callLogObserver = null;
			}
		} catch (Exception e) {
			Logger2.info("ZftPhone", "", e);
		}
	}

	/*
	 * 二分查找号段表，落在区间内且右端下标为奇数时视为命中
	 */
	boolean isNumberInSegments(String phone, int[] list) {
		int count = 0;
		if (phone.length() < 11) {
			return false;
		}

		if (list == null) {

			return false;
		}

		count = list.length;
		int number = -1;

		if (count < 2) {
			return false;
		}

		try {
			// Characters 1 to 7 form the key: "13912345678" gives 3912345. A parse failure leaves
			// -1 and gives false.
			number = Integer.parseInt(phone.substring(1, 8));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		if (-1 == number) {
			return false;
		}

		int mid, left, right;

		// Bounds come in ascending pairs, a start at an even index and its end at the next odd
		// one. With {100, 200, 300, 400}, key 150 narrows to left 0, right 1 (odd right, inside
		// 100..200, match). Key 250 narrows to left 1, right 2 (even right, in the gap, miss).
		mid = count >> 1;
		right = count - 1;
		left = 0;

		int n;

		while (true) {
			n = list[mid] - number;

			if (n == 0) {
				return true;
			} else if (n > 0) {
				if (mid <= 0) {
					return false;
				}

				right = mid;
			} else if (n < 0) {
				if (mid >= (count - 1)) {
					return false;
				}

				left = mid;
			}

			mid = (left + right) / 2;

			if ((right - left) <= 1) {
				int right_n = list[right] - number;
				int left_n = list[left] - number;

				if (left_n <= 0 && right_n >= 0) {
					if (right % 2 == 0) {
						return (false);
					} else {
						return (true);
					}
				} else if (right_n < 0 && right == (count - 1)) {
					return false;
				}
			}
		}
	}

}
