/*
 * Builds a plain-text report of key=value lines and then deflates it to bytes. The report covers
 * the billing period, the user's fee and reminder settings, data-usage readings, SMS and call
 * totals from the local logs database, plan identifiers, and device and installed-app details. The
 * constructor fixes the period from the configured billing day up to the moment of construction,
 * and every database query uses those bounds. build() appends each section to one shared
 * StringBuilder in a fixed order, and compress() must be called afterwards to get the UTF-8 text
 * compressed with a Deflater.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.data.ConfigStore;
import com.data.NumberLookupFacade;
import com.data.NumberRecord;
import com.data.SettingKey;
import com.evsarix.VariableHelper;
import com.service.ZftService;
import com.service.callLogs.LogsContentProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;
import java.util.zip.Deflater;

import unnamed.PhoneCallTypes.PhoneNumberType;
import unnamed.PhoneCallTypes.ZftCallType;

public final class ReportBuilder {
	/**
	 * Accumulates the whole report; every append method writes here and compress() reads it, so
	 * sections appear in the order build() calls them.
	 */
	private StringBuilder output;
	private ZftService service;
	private com.service.ConfigStore config;
	private String phoneNumber;
	/**
	 * Day of month on which the billing period starts, read from BALANCEDAY with 1 as the default;
	 * it is also echoed as free_call_reset_day.
	 */
	private int balanceDay = 1;
	/**
	 * Inclusive lower bound in milliseconds for the call and SMS queries, derived from balanceDay
	 * by DateUtils; it is also compared with today for balance_day.
	 */
	private long periodStart = 0;
	/**
	 * Inclusive upper bound: the time the builder was constructed, so records logged after
	 * construction are not counted even if build() runs later.
	 */
	private long periodEnd = 0;
	/**
	 * Replaced by a fresh object each time appendCallStats runs, so totals never carry over
	 * between calls.
	 */
	private CallStats callStats;
	
	// Minutes, counts and fees per call category
	private class CallStats {
		/**
		 * Counters start at zero from Java defaults. Minutes are summed after rounding each call
		 * up to a whole minute, counts are shorts, and fees add the raw money column without any
		 * unit conversion.
		 */
		int localMin;
		short localCnt;
		long localFee;
		int localIpMin;
		short localIpCnt;
		long localIpFee;
		int cnMin;
		short cnCnt;
		long cnFee;
		int cnIpMin;
		short cnIpCnt;
		long cnIpFee;
		int wdMin;
		short wdCnt;
		long wdFee;
		int wdIpMin;
		short wdIpCnt;
		long wdIpFee;
		int hkMin;
		short hkCnt;
		long hkFee;
		int hkIpMin;
		short hkIpCnt;
		long hkIpFee;
		/**
		 * The free category has no fee field; its calls add only minutes and a count.
		 */
		int freeMin;
		short freeCnt;
		int spcMin;
		short spcCnt;
		long spcFee;
		int provRoamingMin;
		short provRoamingCnt;
		long provRoamingFee;
		int cnRoamingMin;
		short cnRoamingCnt;
		long cnRoamingFee;
		int friendMin;
		short friendCnt;
		long friendFee;
		int unkMin;
		short unkCnt;
		long unkFee;
		int recvLocalMin;
		short recvLocalCnt;
		long recvLocalFee;
		int recvProvMin;
		short recvProvCnt;
		long recvProvFee;
		int recvCnMin;
		short recvCnCnt;
		long recvCnFee;
		int recvWdMin;
		short recvWdCnt;
		long recvWdFee;
		int recvFriendMin;
		short recvFriendCnt;
		long recvFriendFee;
	}
	
	
	/**
	 * Reads the service singleton, its config and its phone number once. The period bounds are
	 * also fixed here, so a builder used later still reports the period as it stood at
	 * construction.
	 */
	public ReportBuilder() {
		service = ZftService.getInstance();
		config = service.getConfig();
		phoneNumber = service.getPhoneNumber();
		output = new StringBuilder();
		balanceDay = config.getInt("BALANCEDAY", 1);
		periodStart = DateUtils.getDayInMonthMillis(balanceDay);
		periodEnd = Calendar.getInstance().getTimeInMillis();
	}
	
	
	/**
	 * Writes a stored integer amount divided by 1000 with two decimals and a newline; for example
	 * 2500 becomes 2.50 and 0 becomes 0.00. Callers pass ints, which widen to float.
	 */
	private void appendFee(float fee) {
		output.append(String.format("%.02f", fee / 1000f));
		output.append("\n");
	}

	private void appendInt(int val) {
		output.append(val);
		output.append("\n");		
	}
	
	/**
	 * Writes 1 for true or 0 for false, followed by a newline, so callers need no separator of
	 * their own after a flag.
	 */
	private void appendFlag(boolean flag) {
		if (flag) {
			output.append(1);
		} else {
			output.append(0);
		}
		
		output.append("\n");
	}

	/**
	 * Reads six bits of val from mask 0x80 down to 0x04, shifting the mask right each step, and
	 * joins them with commas plus a final newline. Bits 0x02, 0x01 and anything above 0x80 are
	 * ignored; for example 0xA4 gives 1,0,1,0,0,1.
	 */
	private String toBitString(int val) {
		StringBuilder sb = new StringBuilder();
		int low = 0x80;
		for (int i = 0; i < 6; i++) {
			if ((val & low) > 0) {
				sb.append(1);
			} else {
				sb.append(0);
			}
			
			low = low >> 1;
			// No comma after the sixth digit.
			if (i < 5) {
				sb.append(',');
			}
		}
		
		sb.append("\n");
		
		return sb.toString();		
	}
	
	
	/**
	 * Writes period=start~end in yyyy-MM-dd,HH:mm:ss local time, where start is the
	 * udata_lastmodified timestamp and end is the current time. When the key is absent, both sides
	 * show the same instant.
	 */
	private void appendPeriod() {
		Calendar now = Calendar.getInstance();
		long val = now.getTimeInMillis();
		now.setTimeInMillis(service.getConfig().getLong("udata_lastmodified", val));
		output.append("period=");
		output.append(String.format("%04d-%02d-%02d,%02d:%02d:%02d", now.get(Calendar.YEAR), 
				now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), 
				now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND)));
		output.append('~');
		// The same Calendar is reused for the second timestamp, so it must be reset to the
		// captured current time before formatting.
		now.setTimeInMillis(val);
		output.append(String.format("%04d-%02d-%02d,%02d:%02d:%02d", now.get(Calendar.YEAR), 
				now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), 
				now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND)));
		output.append("\n");
	}	
	
	/**
	 * Appends the ua line from three system properties, then the server_list of number records,
	 * the app_list of installed packages and the balance_day flag, in that order.
	 */
	private void appendSystemInfo() {
		output.append("ua=").append(ApnManager.getSystemProperty("ro.product.model"));
		output.append(',').append(ApnManager.getSystemProperty("ro.build.version.sdk"));
		output.append(',').append(ApnManager.getSystemProperty("ro.build.version.release"));
		output.append("\n");
		
		// server_list=record1;record2....
		output.append("server_list=");
		// The record list comes from a NumberLookupFacade built over the service and its settings.
		NumberLookupFacade numbers = new NumberLookupFacade(service, service.getSettings());
		NumberRecord[] records = numbers.getRecords();
		int size = records.length;
		Calendar lastUpdate = Calendar.getInstance();
		long now = lastUpdate.getTimeInMillis();
		for (int i=0; i<size; i++) {
			NumberRecord number = records[i];
			// Each record is written as city,year-month-day,label,amount,number, with month and
			// day not zero padded.
			output.append(number.city);
			output.append(',');
			// A record without a positive update time is shown with today's date instead.
			if (number.updateTime <= 0) {
				lastUpdate.setTimeInMillis(now);
			} else {
				lastUpdate.setTimeInMillis(number.updateTime);
			}
			
			output.append(lastUpdate.get(Calendar.YEAR));
			output.append('-');
			//Calendar中month也是从0-11，所以这里要加1
			output.append(lastUpdate.get(Calendar.MONTH) + 1);
			output.append('-');
			output.append(lastUpdate.get(Calendar.DAY_OF_MONTH));
			output.append(',');
			// Level 1 selects the first fixed label; every other level, including 0, selects the
			// second.
			if (1 == number.level) {
				output.append("每月");
			} else {
				output.append("每次/条");
			}
			
			output.append(',');
			output.append(number.amount);
			output.append(',');
			output.append(number.number);
			
			// The separator goes only between records, so an empty array leaves server_list= with
			// nothing after it.
			if (i < size - 1) {
				output.append(';');
			}
		}
		
		output.append("\n");
		
		//app_list=pkg1,name1;pkg2,name2....
		output.append("app_list=");
		PackageManager packageManager = service.getPackageManager();
		List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
		PackageInfo pinfo = null;
		int size2 = installedPackages.size();
		for (int i=0; i<size2; i++) {
			pinfo = installedPackages.get(i);
			// A package is listed only when it has a versionName and a file named after its
			// package name exists directly under /data/app; its label is loaded from its
			// application info.
			if (pinfo.versionName != null) {
				String versionName = pinfo.packageName;
				File file = new File("/data/app/" + versionName + ".apk");
				if (file.exists()) {
					output.append(pinfo.packageName);
					output.append(',');
					output.append(pinfo.applicationInfo.loadLabel(packageManager).toString());
					output.append(';');
				}
			}			
		}
		
		// drop the trailing separator
		if (output.charAt(output.length() - 1) == ';') {
			output.deleteCharAt(output.length() - 1);
		}
		output.append("\n");
		
		// 1 if today is the start day of the billing period, else 0
		output.append("balance_day=");
		// Compares today's year and day-of-year with those of periodStart; both must match, so the
		// same calendar day in another year yields 0.
		Calendar buyDate = Calendar.getInstance();
		int thisYear = buyDate.get(Calendar.YEAR);
		int thisDay = buyDate.get(Calendar.DAY_OF_YEAR);
		buyDate.setTimeInMillis(periodStart);
		if (thisYear == buyDate.get(Calendar.YEAR) 
				&& thisDay == buyDate.get(Calendar.DAY_OF_YEAR)) {
			output.append(1);
		} else {
			output.append(0);
		}
		
		output.append("\n");		
	}
	
	/**
	 * Writes plan identifiers from YYTCID and GTCID as stored, with both type fields fixed at 0.
	 * free_call_reset_day reuses the voice billing day, while flux_balance_day reads its own key
	 * with a default of 1.
	 */
	private void appendYytcInfo() {
		output.append("yytc_id=");
		
		String yytc = config.getString("YYTCID");
		output.append(yytc);
		output.append("\n");
		
		output.append("yytc_type=");
		output.append(0);
		output.append("\n");
		
		//yytc计费日期
		output.append("free_call_reset_day=");
		output.append(balanceDay);
		output.append("\n");
		
		//流量gtc
		output.append("gtc_id=");
		String gtc = config.getString("GTCID");
		output.append(gtc);
		output.append("\n");
		
		output.append("gtc_type=");
		output.append(0);
		output.append("\n");
		
		//流量计费日
		output.append("flux_balance_day=");
		output.append(config.getInt("BALANCEDAY_GPRS", 1));
		output.append("\n");		
	}
	
	/**
	 * Queries every call logged between periodStart and periodEnd, sorts each row into CallStats,
	 * closes the cursor and database, then writes the totals. The totals are written even when the
	 * query fails, showing whatever was summed before the failure.
	 */
	private void appendCallStats() {
		LogsContentProvider.DatabaseHelper provider = LogsContentProvider.getInstance(service);
		SQLiteDatabase dbReader = provider.getReadableDatabase();
		Cursor cr = null;
		callStats = new CallStats();
		try {
			// The bounds are long values concatenated into the SQL. The column order type,
			// number_type, talk_duration, money matches the getInt indexes below.
			cr = dbReader.rawQuery("select type,number_type,talk_duration,money from calls where date >=" + periodStart + " and date <=" + periodEnd, null);
			// An empty result skips the loop and leaves all totals at zero.
			if (cr.moveToFirst() && cr.getCount() > 0) {
				int type, nType;
				int sec, min;
				int money;
				do {
					type = cr.getInt(0);
					nType = cr.getInt(1);
					sec = cr.getInt(2);
					// round up to whole minutes
					if (sec > 0) {
						// Ceiling division: 60 s gives 59/60+1 = 1 minute, 61 s gives 60/60+1 = 2,
						// and zero or negative durations take the else branch and give 0.
						min = (sec - 1) / 60 + 1;
					} else {
						min = 0;
					}
					
					money = cr.getInt(3);
					
					// The call type is checked first. Incoming, roaming and user-defined calls are
					// bucketed by type alone, and only calls matching none of those fall through
					// to classification by number type. Rows matching neither set are read but not
					// counted.
					if (type == ZftCallType.EZftCallIn.getCode()) {
						callStats.recvLocalMin += min;
						callStats.recvLocalCnt++;
						callStats.recvLocalFee += money;
					}  else if (type == ZftCallType.EZftCallRoamingRecvInProvince.getCode()) {
						callStats.recvProvMin += min;
						callStats.recvProvCnt++;
						callStats.recvProvFee += money;
					}  else if (type == ZftCallType.EZftCallRoamingRecvOutProvince.getCode()) {
						callStats.recvCnMin += min;
						callStats.recvCnCnt++;
						callStats.recvCnFee += money;
					}  else if (type == ZftCallType.EZftCallInUserDefine.getCode()) {
						callStats.recvFriendMin += min;
						callStats.recvFriendCnt++;
						callStats.recvFriendFee += money;
					}  else if (type == ZftCallType.EZftCallRoamingCallInProvince.getCode()) {
						callStats.provRoamingMin += min;
						callStats.provRoamingCnt++;
						callStats.provRoamingFee += money;
					}  else if (type == ZftCallType.EZftCallRoamingCallOutProvince.getCode()) {
					    callStats.cnRoamingMin += min;
					    callStats.cnRoamingCnt++;
					    callStats.cnRoamingFee += money;
					}  else if (type == ZftCallType.EZftCallOutUserDefine.getCode()) {
					    callStats.friendMin += min;
					    callStats.friendCnt++;
					    callStats.friendFee += money;
					}  else if (nType == PhoneNumberType.EPhoneNumberLocal.getCode()) {
				    	callStats.localMin += min;
				    	callStats.localCnt++;
				    	callStats.localFee += money;
				    }  else if (nType == PhoneNumberType.EPhoneNumberLocalIP.getCode()) {
				    	callStats.localIpCnt++;
				    	callStats.localIpMin += min;
				    	callStats.localIpFee += money;
				    }  else if (nType == PhoneNumberType.EPhoneNumberLongDistance.getCode()) {
				    	callStats.cnMin += min;
				    	callStats.cnCnt++;
				    	callStats.cnFee += money;
				    } else if (nType == PhoneNumberType.EPhoneNumberLongDistanceIP.getCode()) {
				    	callStats.cnIpMin +=min;
				    	callStats.cnIpCnt++;
				    	callStats.cnIpFee += money;
				    } else if (nType == PhoneNumberType.EPhoneNumberInternational.getCode()) {
				    	callStats.wdMin += min;
				    	callStats.wdCnt++;
				    	callStats.wdFee += money;
				    } else if (nType == PhoneNumberType.EPhoneNumberInternationalIP.getCode()) {
				    	callStats.wdIpMin += min;
				    	callStats.wdIpCnt++;
				    	callStats.wdIpFee += money;
				    } else if (nType == PhoneNumberType.EPhoneNumberHKTW.getCode()) {
				    	callStats.hkMin += min;
				    	callStats.hkCnt++;
				    	callStats.hkFee += money;
				    } else if (nType == PhoneNumberType.EPhoneNumberHKTWIP.getCode()) {
				    	callStats.hkIpMin += min;
				    	callStats.hkIpCnt++;
				    	callStats.hkIpFee += money;
				    } else if (nType == PhoneNumberType.EPhoneNumberFree.getCode()) {
				    	callStats.freeCnt++;
				    	callStats.freeMin += min;
				    } else if (nType == PhoneNumberType.EPhoneNumberSpecial.getCode()) {
				    	callStats.spcMin += min;
				    	callStats.spcCnt++;
				    	callStats.spcFee += money;
				    } else if (nType == PhoneNumberType.EPhoneNumberIVR.getCode()) {
				    	callStats.unkMin += min;
				    	callStats.unkCnt++;
				    	callStats.unkFee += money;
				    }
				} while(cr.moveToNext());
			}
		} catch (Exception e) {
			// Errors are only printed; the finally block still closes both handles, and the totals
			// below are still written.
			e.printStackTrace();
		} finally {
			if (cr != null) {
				cr.close();
			}
			
			// Closed after this section's query; appendSmsStats obtains its own handle from the
			// helper.
			if (dbReader != null) {
				dbReader.close();
			}
		}
		
		// Each total is written as key=value on its own line. Fees here are the raw summed money
		// values, not divided by 1000 as appendFee does for settings.
		output.append("call_local_min=");
		output.append(callStats.localMin);
		output.append("\n");
		
		output.append("call_local_cnt=");
		output.append(callStats.localCnt);
		output.append("\n");
		
		output.append("call_local_fee=");
		output.append(callStats.localFee);
		output.append("\n");
		
		//本地IP通话分钟数
		output.append("call_local_ip_min=");
		output.append(callStats.localIpMin);
		output.append("\n");
		
		//本地IP通话次数
		output.append("call_local_ip_cnt=");
		output.append(callStats.localIpCnt);
		output.append("\n");
		
		//本地IP通话费用
		output.append("call_local_ip_fee=");
		output.append(callStats.localIpFee);
		output.append("\n");
		
		//省内通话分钟数
		output.append("call_prov_min=");
		output.append(0);
		output.append("\n");
		
		//省内通话次数
		output.append("call_prov_cnt=");
		output.append(0);
		output.append("\n");
		
		//省内通话费用
		output.append("call_prov_fee=");
		output.append(0);
		output.append("\n");
		
		output.append("call_prov_ip_min=");
		output.append(0);
		output.append("\n");
		
		output.append("call_prov_ip_cnt=");
		output.append(0);
		output.append("\n");
		
		output.append("call_prov_ip_fee=");
		output.append(0);
		output.append("\n");
		
		//其中：国内长途分钟数
		output.append("call_cn_min=");
		output.append(callStats.cnMin);
		output.append("\n");
		
		output.append("call_cn_cnt=");
		output.append(callStats.cnCnt);
		output.append("\n");
		
		output.append("call_cn_fee=");
		output.append(callStats.cnFee);
		output.append("\n");
		
		output.append("call_cn_ip_min=");
		output.append(callStats.cnIpMin);
		output.append("\n");
		
		output.append("call_cn_ip_cnt=");
		output.append(callStats.cnIpCnt);
		output.append("\n");
		
		output.append("call_cn_ip_fee=");
		output.append(callStats.cnIpFee);
		output.append("\n");
		
		output.append("call_hk_min=");
		output.append(callStats.hkMin);
		output.append("\n");
		
		output.append("call_hk_cnt=");
		output.append(callStats.hkCnt);
		output.append("\n");
		
		output.append("call_hk_fee=");
		output.append(callStats.hkFee);
		output.append("\n");
		
		output.append("call_hk_ip_min=");
		output.append(callStats.hkIpMin);
		output.append("\n");
		
		output.append("call_hk_ip_cnt=");
		output.append(callStats.hkIpCnt);
		output.append("\n");
		
		output.append("call_hk_ip_fee=");
		output.append(callStats.hkIpFee);
		output.append("\n");
		
		output.append("call_wd_min=");
		output.append(callStats.wdMin);
		output.append("\n");
		
		output.append("call_wd_cnt=");
		output.append(callStats.wdCnt);
		output.append("\n");
		
		output.append("call_wd_fee=");
		output.append(callStats.wdFee);
		output.append("\n");
		
		output.append("call_wd_ip_min=");
		output.append(callStats.wdIpMin);
		output.append("\n");
		
		output.append("call_wd_ip_cnt=");
		output.append(callStats.wdIpCnt);
		output.append("\n");
		
		output.append("call_wd_ip_fee=");
		output.append(callStats.wdIpFee);
		output.append("\n");
		
		output.append("call_free_min=");
		output.append(callStats.freeMin);
		output.append("\n");
		
		output.append("call_free_cnt=");
		output.append(callStats.freeCnt);
		output.append("\n");
		
		output.append("call_spc_min=");
		output.append(callStats.spcMin);
		output.append("\n");
		
		output.append("call_spc_cnt=");
		output.append(callStats.spcCnt);
		output.append("\n");
		
		output.append("call_spc_fee=");
		output.append(callStats.spcFee);
		output.append("\n");
		
		output.append("call_friend_min=");
		output.append(callStats.friendMin);
		output.append("\n");
		
		output.append("call_friend_cnt=");
		output.append(callStats.friendCnt);
		output.append("\n");
		
		output.append("call_friend_fee=");
		output.append(callStats.friendFee);
		output.append("\n");
		
		output.append("call_unk_min=");
		output.append(callStats.unkMin);
		output.append("\n");
		
		output.append("call_unk_cnt=");
		output.append(callStats.unkCnt);
		output.append("\n");
		
		output.append("call_unk_fee=");
		output.append(callStats.unkFee);
		output.append("\n");
		
		output.append("call_prov_roaming_min=");
		output.append(callStats.provRoamingMin);
		output.append("\n");
		
		output.append("call_prov_roaming_cnt=");
		output.append(callStats.provRoamingCnt);
		output.append("\n");
		
		output.append("call_prov_roaming_fee=");
		output.append(callStats.provRoamingFee);
		output.append("\n");
		
		output.append("call_cn_roaming_min=");
		output.append(callStats.cnRoamingMin);
		output.append("\n");
		
		output.append("call_cn_roaming_cnt=");
		output.append(callStats.cnRoamingCnt);
		output.append("\n");
		
		output.append("call_cn_roaming_fee=");
		output.append(callStats.cnRoamingFee);
		output.append("\n");
		
		output.append("recv_local_min=");
		output.append(callStats.recvLocalMin);
		output.append("\n");
		
		output.append("recv_local_cnt=");
		output.append(callStats.recvLocalCnt);
		output.append("\n");
		
		output.append("recv_local_fee=");
		output.append(callStats.recvLocalFee);
		output.append("\n");
		
		output.append("recv_prov_min=");
		output.append(callStats.recvProvMin);
		output.append("\n");
		
		output.append("recv_prov_cnt=");
		output.append(callStats.recvProvCnt);
		output.append("\n");
		
		output.append("recv_prov_fee=");
		output.append(callStats.recvProvFee);
		output.append("\n");
		
		output.append("recv_cn_min=");
		output.append(callStats.recvCnMin);
		output.append("\n");
		
		output.append("recv_cn_cnt=");
		output.append(callStats.recvCnCnt);
		output.append("\n");
		
		output.append("recv_cn_fee=");
		output.append(callStats.recvCnFee);
		output.append("\n");
		
		output.append("recv_wd_min=");
		output.append(callStats.recvWdMin);
		output.append("\n");
		
		output.append("recv_wd_cnt=");
		output.append(callStats.recvWdCnt);
		output.append("\n");
		
		output.append("recv_wd_fee=");
		output.append(callStats.recvWdFee);
		output.append("\n");
		
		output.append("recv_frend_min=");
		output.append(callStats.recvFriendMin);
		output.append("\n");
		
		output.append("recv_frend_cnt=");
		output.append(callStats.recvFriendCnt);
		output.append("\n");
		
		output.append("recv_frend_fee=");
		output.append(callStats.recvFriendFee);
		output.append("\n");		
	}

	//只统计 money 大于0的短信
	private void appendSmsStats() {
		String smsCost = "0";
		
		output.append("sms_fee_cnt=");
		LogsContentProvider.DatabaseHelper provider = LogsContentProvider.getInstance(service);
		SQLiteDatabase dbReader = provider.getReadableDatabase();
		
		Cursor cr = null;
		try {
			cr = dbReader.rawQuery("select COUNT(*) from sms where type = 2 and date >=" + periodStart + " and date <=" + periodEnd 
						+ " and money > 0" , null);
			if (cr.getCount() > 0 && cr.moveToFirst()) {
				// COUNT(*) is read as a string so it can be appended without conversion.
				smsCost = cr.getString(0);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cr != null) {
				cr.close();
			}
		}
		
		output.append(smsCost);
		output.append("\n");
		
		//短信免费条数
		smsCost = "0";
		
		output.append("sms_free_cnt=");
		// The first cursor was closed in its finally block; the database handle stays open until
		// the second query finishes.
		cr = null;
		try {
			cr = dbReader.rawQuery("select COUNT(*) from sms where type = 2 and date >=" + periodStart + " and date <=" + periodEnd 
						+ " and oper = 'FREE'" , null);
			if (cr.getCount() > 0 && cr.moveToFirst()) {
				smsCost = cr.getString(0);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cr != null) {
				cr.close();
			}
			
			// The database is closed only here, after both queries, because the first try block
			// shares this handle.
			if (dbReader != null) {
				dbReader.close();
			}
		}		
		
		output.append(smsCost);
		output.append("\n");
		output.append("mms_cnt=").append(0).append("\n");
	}	
	
	/**
	 * wap_flux and net_flux are written as a constant 0. The two balance lines come from
	 * VariableHelper readings under TOTAL_GPRS_BALANCE and TOTAL_GPRS_USED, with vh holding the
	 * printed string and vh2 a long companion value.
	 */
	private void appendFluxStats() {
		output.append("wap_flux=").append("0").append("\n");
		output.append("net_flux=").append("0").append("\n");
		
		ValueHolder<String> vh = new ValueHolder<String>("0");
		ValueHolder<Long> vh2 = new ValueHolder<Long>(0L);
		output.append("biz_hall_balance=");
		VariableHelper.readValue(service, null, "TOTAL_GPRS_BALANCE", vh, vh2);
		output.append(vh.getValue());
		output.append("\n");

		// Resetting the holder keeps the balance reading from being printed under biz_hall_used if
		// the helper leaves the holder unchanged.
		vh.setValue("0");
		output.append("biz_hall_used=");
		VariableHelper.readValue(service, null, "TOTAL_GPRS_USED", vh, vh2);
		output.append(vh.getValue());
		output.append("\n");
		
		//流量记录
		output.append("flux_list= ");
		output.append("\n");
	}
	
	/**
	 * Writes user fee and reminder settings read from the data manager's ConfigStore, mostly as
	 * 1/0 flags through appendFlag and as amounts through appendFee. Missing keys fall back to the
	 * default passed in each call.
	 */
	private void appendSettings() {
		ConfigStore store = service.getDataManager().getConfigStore();
		boolean smsBlock = store.getBoolean(SettingKey.ESettingSmsBlockOnOff, false);
		
		output.append("sms_block=");
		appendFlag(smsBlock);
		output.append("\n");
		
		// The flux reminder defaults to on; the other ConfigStore flags read in this method
		// default to off.
		boolean tips = store.getBoolean(SettingKey.ESettingFlowupRemindOnOff, true);
		output.append("flux_up_remind=");
		appendFlag(tips);
		output.append("flux_up_val=");
		output.append(store.getIntOrDefault(SettingKey.ESettingsUpLimitGPRS, 0));
		output.append("\n");
		
		tips = store.getBoolean(SettingKey.ESettingCostupRemindOnOff, false);
		output.append("call_up_remind=");
		appendFlag(tips);
		output.append("call_up_fee=");
		int val = store.getIntOrDefault(SettingKey.ESettingsUpLimitSSHF, 0);
		output.append(val);
		output.append("\n");
		output.append("call_up_balance=");
		val = store.getIntOrDefault(SettingKey.ESettingsUpLimitSSYE, 0);
		output.append(val);
		output.append("\n");		
		
		tips = store.getBoolean(SettingKey.ESettingAutoStart, false);
		output.append("auto_start=");
		appendFlag(tips);
		
		//是否在通话结束时提示费用
		tips = store.getBoolean(SettingKey.ESettingHungupTip, false);
		output.append("call_fee_on_time=");
		appendFlag(tips);
		
		tips = store.getBoolean(SettingKey.ESettingPhoneNumGroupOnOff, false);
		output.append("special_num_set=");
		appendFlag(tips);
		
		val = store.getIntOrDefault(SettingKey.ESettingPhoneNumGroup1CallIn, 0);
		output.append("gp1_recv_fee=");
		appendFee(val);
		
		val = store.getIntOrDefault(SettingKey.ESettingPhoneNumGroup1CallOut, 0);
		output.append("gp1_call_fee=");
		appendFee(val);
		
		val = store.getIntOrDefault(SettingKey.ESettingPhoneNumGroup2CallIn, 0);
		output.append("gp2_recv_fee=");
		appendFee(val);
		
		val = store.getIntOrDefault(SettingKey.ESettingPhoneNumGroup2CallOut, 0);
		output.append("gp2_call_fee=");
		appendFee(val);
				
		tips = store.getBoolean(SettingKey.ESettingBaseOnoff, false);
		output.append("base_on=");
		appendFlag(tips);
		
		val = store.getIntOrDefault(SettingKey.ESettingBaseTcfee, 0);
		output.append("tc_fee=");
		appendFee(val);
		
		val = store.getIntOrDefault(SettingKey.ESettingBaseLocalCallout, 0);
		output.append("local_call_fee=");
		appendFee(val);

		val = store.getIntOrDefault(SettingKey.ESettingBaseLocalCallin, 0);
		output.append("local_recv_fee=");
		appendFee(val);

		val = store.getIntOrDefault(SettingKey.ESettingLongCallHome, 0);
		output.append("long_call_cn=");
		appendFee(val);

		val = store.getIntOrDefault(SettingKey.ESettingLongCallHongKong, 0);
		output.append("long_call_hk=");
		appendFee(val);

		val = store.getIntOrDefault(SettingKey.ESettingLongCallAbroad, 0);
		output.append("long_call_wd=");
		appendFee(val);

		val = store.getIntOrDefault(SettingKey.ESettingLongCallHongKongIP, 0);
		output.append("long_call_hk_ip=");
		appendFee(val);

		val = store.getIntOrDefault(SettingKey.ESettingLongCallAbroadIP, 0);
		output.append("long_call_wd_ip=");
		appendFee(val);
		
		tips = store.getBoolean(SettingKey.ESettingIPOnOff, false);
		output.append("ip_on=");
		appendFlag(tips);
		
		// A missing IP prefix prints 0 rather than an empty value.
		String ipnum = store.getString(SettingKey.ESettingIP1Header);
		output.append("ip1_head=");
		if (ipnum != null) {
			output.append(ipnum);
		} else {
			output.append(0);
		}
		output.append("\n");
		
		val = store.getIntOrDefault(SettingKey.ESettingIP1LongCall, 0);
		output.append("ip1_long_call_fee=");
		appendFee(val);

		val = store.getIntOrDefault(SettingKey.ESettingIP1LocalCall, 0);
		output.append("ip1_local_call_fee=");
		appendFee(val);
		
		ipnum = store.getString(SettingKey.ESettingIP2Header);
		output.append("ip2_head=");
		if (ipnum != null) {
			output.append(ipnum);
		} else {
			output.append(0);
		}
		output.append("\n");
		
		val = store.getIntOrDefault(SettingKey.ESettingIP2LongCall, 0);
		output.append("ip2_long_call_fee=");
		appendFee(val);

		val = store.getIntOrDefault(SettingKey.ESettingIP2LocalCall, 0);
		output.append("ip2_local_call_fee=");
		appendFee(val);
		
		tips = store.getBoolean(SettingKey.ESettingDiscountPeriodOnOff, false);
		output.append("fav_on=");
		appendFlag(tips);
		
		// fav_start and fav_end join today's date with a stored HH:mm time and a fixed :00
		// seconds; for example, a stored 22:30 becomes the date followed by ,22:30:00.
		Calendar nowDate = Calendar.getInstance();
		String date = String.format("%04d-%02d-%02d,", nowDate.get(Calendar.YEAR), 
				nowDate.get(Calendar.MONTH) + 1, nowDate.get(Calendar.DAY_OF_MONTH),
					nowDate.get(Calendar.HOUR_OF_DAY));
		output.append("fav_start=");
		output.append(date);
		output.append(store.getStringOrDefault(SettingKey.ESettingDiscountPeriodStart1, "00:00"));
		output.append(":00");
		output.append("\n");
		
		output.append("fav_end=");
		output.append(date);
		output.append(store.getStringOrDefault(SettingKey.ESettingDiscountPeriodEnd1, "00:00"));
		output.append(":00");
		output.append("\n");
		
		output.append("all_day_free=");
		// A missing value is replaced by seven zeros separated by commas.
		String allDay = store.getString(SettingKey.ESettingDiscountPeriodAllDay);
		if (allDay != null) {
			output.append(allDay);
		} else {
			output.append("0,0,0,0,0,0,0");
		}
		output.append("\n");
		
		tips = store.getBoolean(SettingKey.ESettingDiscountPeriodHoliday, false);
		output.append("fav_holiday_on=");
		appendFlag(tips);
		
		val = store.getIntOrDefault(SettingKey.ESettingDiscountPeriodLocalCall, 0);
		output.append("fav_local_call=");
		appendFee(val);

		val = store.getIntOrDefault(SettingKey.ESettingDiscountPeriodCallIn, 0);
		output.append("fav_local_recv=");
		appendFee(val);
		
		val = store.getIntOrDefault(SettingKey.ESettingDiscountPeriodLongCall, 0);
		output.append("fav_long_call=");
		appendFee(val);
		
		val = store.getIntOrDefault(SettingKey.ESettingDiscountPeriodIpCall, 0);
		output.append("fav_ip_call=");
		appendFee(val);
		
		tips = store.getBoolean(SettingKey.ESettingFreeOnoff, false);
		output.append("free_on=");
		appendFlag(tips);
		
		// bytes to MB
		val = store.getIntOrDefault(SettingKey.ESettingFreeGprs, 0);
		// Converts bytes to megabytes as a double; for example 5242880 gives 5.0, and 1048575
		// gives just under 1.0.
		double mb = (double)((double)val / (double)(1024 * 1024));
		output.append("free_gprs=");
		output.append(mb);
		output.append("\n");
		
		//赠送流量类型
		val = store.getIntOrDefault(SettingKey.ESettingFreeGprsType, 0);
		int mask = 64;		
		output.append("free_gprs_type=");
		// Only a value of exactly 64 writes 1; any other value, including 64 combined with other
		// bits, writes 0.
		if (mask == val) {
			appendFlag(true);
		} else {
			appendFlag(false);
		}
		
		val = store.getIntOrDefault(SettingKey.ESettingFreeSms, 0);
		output.append("free_sms=");
		appendInt(val);
		
		val = store.getIntOrDefault(SettingKey.ESettingFreeMint1Type, 0);
		output.append("free_min1_type=");
		// Type values are written as six comma-separated bits by toBitString, while the matching
		// minute amounts are read with store.getInt without an explicit default.
		output.append(toBitString(val));		
		
		val = store.getInt(SettingKey.ESettingFreeMint1);
		output.append("free_min1=");
		appendInt(val);
		
		val = store.getIntOrDefault(SettingKey.ESettingFreeMint2Type, 0);
		output.append("free_min2_type=");
		output.append(toBitString(val));		
		
		val = store.getInt(SettingKey.ESettingFreeMint2);
		output.append("free_min2=");
		appendInt(val);
		
		val = store.getIntOrDefault(SettingKey.ESettingFreeMint3Type, 0);
		output.append("free_min3_type=");
		output.append(toBitString(val));	
		
		val = store.getInt(SettingKey.ESettingFreeMint3);
		output.append("free_min3=");
		appendInt(val);
		
		val = store.getIntOrDefault(SettingKey.ESettingFreeMint4Type, 0);
		output.append("free_min4_type=");
		output.append(toBitString(val));		
		
		val = store.getInt(SettingKey.ESettingFreeMint4);
		output.append("free_min4=");
		appendInt(val);
		
		val = store.getIntOrDefault(SettingKey.ESettingRoamingCallinInp, 0);
		output.append("roaming_recv_prov=");
		appendFee(val);

		val = store.getIntOrDefault(SettingKey.ESettingRoamingCalloutInp, 0);
		output.append("roaming_call_prov=");
		appendFee(val);

		val = store.getIntOrDefault(SettingKey.ESettingRoamingCallinOutp, 0);
		output.append("roaming_recv_on=");
		appendFee(val);		

		val = store.getIntOrDefault(SettingKey.ESettingRoamingCalloutOutp, 0);
		output.append("roaming_call_on=");
		appendFee(val);
		
		// The two roaming flags are read from the service settings by the key's string name, not
		// from the ConfigStore used elsewhere in this method.
		tips = service.getSettings().getBoolean(SettingKey.ESettingRomaingStatsOnoff.toString(), false);
		output.append("roaming_on=");
		appendFlag(tips);		

		tips = service.getSettings().getBoolean(SettingKey.ESettingRomaingStatsInout.toString(), false);
		output.append("roaming_status=");
		appendFlag(tips);		
		
		tips = store.getBoolean(SettingKey.ESettingSmsOnoff, false);
		output.append("sms_on=");
		appendFlag(tips);
		
		val = store.getIntOrDefault(SettingKey.ESettingSmsinter, 0);
		output.append("sms_inter_fee=");
		appendFee(val);
		
		val = store.getIntOrDefault(SettingKey.ESettingSmsout, 0);
		output.append("sms_out_fee=");
		appendFee(val);		
	}
	
	/**
	 * Appends every section to the shared buffer in a fixed order: period, settings, data usage,
	 * SMS, calls, plan ids, then system info. It does not clear output, so a second call
	 * duplicates the report; compress() reads whatever has been appended so far.
	 */
	public void build() {
		appendPeriod();
		appendSettings();
		appendFluxStats();
		appendSmsStats();
		appendCallStats();
		appendYytcInfo();
		appendSystemInfo();
	}
	
	/**
	 * Encodes the report as UTF-8 and deflates it at best compression into a zlib-format byte
	 * array. It drains the Deflater 1024 bytes at a time until finished, and the output stream is
	 * presized to the uncompressed length.
	 */
	public byte[] compress() {
		String result = output.toString();
		byte[] data = null;
		try {
			data = result.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			//should not happen
			e.printStackTrace();
		}
		
		int srcLen = (data != null) ? data.length : 0;
		Deflater compr = new Deflater();
		compr.setLevel(Deflater.BEST_COMPRESSION);
		compr.setInput(data);
		compr.finish();
		ByteArrayOutputStream baos = new ByteArrayOutputStream(srcLen);
		byte[] buf = new byte[1024];
		while (!compr.finished()) {
		    int size = compr.deflate(buf);
		    baos.write(buf, 0, size); 
		}
		// end() frees the Deflater's native memory; it must come after the loop, because the
		// Deflater cannot be used once ended.
		compr.end();
		
		try {
			// Closing a ByteArrayOutputStream does not affect its contents, so toByteArray still
			// returns the compressed data.
			baos.close();
		} catch (IOException e) {
			// should not happen
			e.printStackTrace();
		}
		
		return baos.toByteArray();
	}

}
