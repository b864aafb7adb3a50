/*
 * Tracks a monthly allowance of free SMS and the charge for each message past it, keeping the
 * running figures in ConfigStore preferences. chargeSms classifies the callee by number prefix.
 * Unless the number is free, it resets the balance when checkBalanceReset sees a new billing
 * month, counts non-FREE rows in the sms log since the balance day, and stores either the free
 * count left or the number over the limit. recalculateSms rebuilds the same figures from the whole
 * period and rewrites each row's state and money. The free limit comes from settingStore or
 * rateInfo, and the balance day from BALANCEDAY, which defaults to 1.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.data.RateInfo;
import com.data.SettingKey;
import com.service.ConfigStore;
import com.service.PrefKeys;
import com.service.ServiceComponent;
import com.service.ZftService;
import com.service.callLogs.LogsContentProvider;

import java.util.Calendar;
import java.util.Date;

public class SmsQuotaManager extends ServiceComponent {

  /**
   * classifyCarrier checks this list first, so a free prefix wins over any carrier prefix.
   */
  static final String[] FREE_PREFIXES = { "10086", "10654040", "10010",
      "10000", "10001", "10011", "1065581234", "10655133", "13800138000" };

  static final String[] UNICOM_PREFIXES = { "130", "131", "132", "155", "156",
      "185", "186", "145" };

  static final String[] TELECOM_PREFIXES = { "180", "189", "133", "153" };

  public enum CarrierType {
    CMCC, UNICOM, TELECOM, FREE
  }

  private int currentMonth;

  com.data.ConfigStore settingStore;

  private RateInfo rateInfo = null;
  private ConfigStore prefs = null;

  public SmsQuotaManager(ZftService service) {
    super(service);
    rateInfo = service.getDataManager().getAccount();
    prefs = service.getConfig();
    String lastMonth = prefs.getString(PrefKeys.smsLastMonth);
    // With no stored month, currentMonth is today's 1-based month: Date.getMonth() is 0-based, so
    // March gives 3.
    if (lastMonth == null) {
      Date now = new Date();
      currentMonth = now.getMonth() + 1;
    } else {
      currentMonth = Integer.parseInt(lastMonth);
    }
    settingStore = service.getDataManager().getConfigStore();
  }

  private int cachedLimit;
  {
    cachedLimit = 0;
  }

  private void classifyCarrier(String number, ValueHolder<Integer> isFreeHolder,
      ValueHolder<String> carrierHolder) {
    // The prefixes are tested against getNumber() of a wrapper built from the input, not against
    // the raw string.
    String checkstr = new com.data.AppException(number).getNumber();
    for (int i = 0; i < FREE_PREFIXES.length; i++) {
      if (checkstr.startsWith(FREE_PREFIXES[i])) {
        isFreeHolder.setValue(1);
        carrierHolder.setValue(CarrierType.FREE.toString());
        return;
      }
    }
    for (int i = 0; i < UNICOM_PREFIXES.length; i++) {
      if (checkstr.startsWith(UNICOM_PREFIXES[i])) {
        isFreeHolder.setValue(0);
        carrierHolder.setValue(CarrierType.UNICOM.toString());
        return;
      }
    }
    for (int i = 0; i < TELECOM_PREFIXES.length; i++) {
      if (checkstr.startsWith(TELECOM_PREFIXES[i])) {
        isFreeHolder.setValue(0);
        carrierHolder.setValue(CarrierType.TELECOM.toString());
        return;
      }
    }
    // A number that matches no list is billed as CMCC and is not free.
    isFreeHolder.setValue(0);
    carrierHolder.setValue(CarrierType.CMCC.toString());
  }

  private boolean checkBalanceReset(Date now) {
    ConfigStore store = service.getConfig();
    Calendar calMonth = Calendar.getInstance();
    calMonth.setTime(now);
    int year = calMonth.get(Calendar.YEAR);
    int month1 = calMonth.get(Calendar.MONTH);
    int day = calMonth.get(Calendar.DAY_OF_MONTH);
    int balanceDay = store.getInt("BALANCEDAY", 1);
    boolean dayChanged = false;

    // Runs only when currentMonth differs from the stored check value (-1 if absent). The reset
    // date is balanceDay of currentMonth, in the previous year if that month lies after now's
    // month. For example, currentMonth 12 in January (month1 0) gives December of last year. If
    // now is past that date, or no check is stored yet, currentMonth becomes now's 1-based month,
    // the 0-based month is stored, and the method returns true.
    if (currentMonth != store.getInt("sms_balance_check", -1)) {
      calMonth.set(currentMonth - 1 > month1 ? year - 1 : year, currentMonth - 1, balanceDay, 0, 0);
      long resetDateMillis = calMonth.getTimeInMillis();
      long nowMillis = now.getTime();
      if (nowMillis > resetDateMillis
          || store.getString("sms_balance_check") == null) {
        currentMonth = month1 + 1;
        store.putString("sms_balance_check", String.valueOf(month1));
        dayChanged = true;
      }
    }
    return dayChanged;
  }

  private long[] getSmsTimeRange() {
    ConfigStore appStore = service.getConfig();
    int balanceDay = appStore.getInt("BALANCEDAY", 1);
    // The counting window runs from DateUtils.getDayInMonthMillis(balanceDay) up to the current
    // time.
    long startTime = DateUtils.getDayInMonthMillis(balanceDay);
    long endTime = Calendar.getInstance().getTimeInMillis();
    return new long[] { startTime, endTime };
  }

  private int countSentSms() {
    LogsContentProvider.DatabaseHelper dbHelper = LogsContentProvider
        .getInstance(service);
    Cursor cursor = null;
    try {
      long[] timeRange = getSmsTimeRange();
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      // Only non-FREE rows inside the window count against the quota.
      cursor = db
          .rawQuery(
              "select count(*) from sms where oper<>'FREE' and date >=? and date <=?",
              new String[] { String.valueOf(timeRange[0]),
                  String.valueOf(timeRange[1]) });
      int count;
      if (cursor.moveToFirst()) {
        count = cursor.getInt(0);
      } else {
        count = 0;
      }
      return count;
    } catch (Exception e) {
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return 0;
  }

  private int getFreeSmsLimit() {
    // A positive settingStore value wins. Zero or less falls back to rateInfo's quota, or 0
    // without rateInfo. With no settingStore the limit is 0 and rateInfo is not read.
    int limit = settingStore == null ? 0
        : settingStore.getIntOrDefault(SettingKey.ESettingFreeSms, 0);
    if (settingStore != null && limit <= 0) {
      if (rateInfo == null) {
        limit = 0;
      } else {
        limit = rateInfo.getFreeSmsQuota();
      }
    }
    return limit;
  }

  public long chargeSms(String calleeNumber, Date currentTime,
      boolean flushToDisk, ValueHolder<Integer> isFreeHolder,
      ValueHolder<String> carrierHolder, ValueHolder<Integer> billingHolder) {
    classifyCarrier(calleeNumber, isFreeHolder, carrierHolder);
    long totalAmount = 0;

    // A free number gets billing type 3 and costs nothing. inTcFree is written back with its
    // stored value, or 0 if none, and no reset or count takes place.
    if (isFreeHolder.getValue() == 1) {
      billingHolder.setValue(3);
      prefs.putValue(PrefKeys.inTcFree,
          prefs.getStringOrDefault(PrefKeys.inTcFree, String.valueOf(0)),
          flushToDisk);
      return totalAmount;
    }

    // The reset has to run before counting, so the new month starts from a full allowance.
    if (checkBalanceReset(currentTime)) {
      resetBalance();
    }

    int sentCount = countSentSms();
    totalAmount = 0;
    // The +1 counts the message being charged now. With a limit of 50 and 50 messages already
    // logged, the result is -1, so 1 is stored as outTcSent and the billing type is 2.
    int inTcFreeRemain = getFreeSmsLimit() - (sentCount + 1);

    if (inTcFreeRemain >= 0) {
      prefs.putValue(PrefKeys.inTcFree, String.valueOf(inTcFreeRemain),
          flushToDisk);
      billingHolder.setValue(1);
    } else {
      int sentOut = 0 - inTcFreeRemain;
      prefs.putValue(PrefKeys.outTcSent, String.valueOf(sentOut), flushToDisk);
      billingHolder.setValue(2);

      // This holds whenever the branch is taken, so one unit price is charged per call however far
      // past the limit. The price is 100 with no settingStore. Otherwise it is ESettingSmsinter
      // when the carrier equals the configured Carrier (default CMCC) and ESettingSmsout when it
      // does not, each defaulting to 100.
      if (sentOut > 0) {
        int unitPrice;
        com.data.ConfigStore ds = settingStore;
        if (ds == null) {
          unitPrice = 100;
        } else {
          String cmccType = service.getConfig().getStringOrDefault(
              "Carrier", "CMCC");
          if (carrierHolder.getValue().equals(cmccType)) {
            unitPrice = ds.getIntOrDefault(SettingKey.ESettingSmsinter, 100);
          } else {
            unitPrice = ds.getIntOrDefault(SettingKey.ESettingSmsout, 100);
          }
        }
        totalAmount += unitPrice;
      }
    }
    return totalAmount;
  }

  /**
   * Counts an SMS the app has just sent (a query to the operator) against the quota.
   */
  public void record(String calleeNumber) {
    // The holders are created and thrown away, so the classification and billing type are lost;
    // only the preference updates remain, flushed to disk.
    chargeSms(calleeNumber, new Date(), true, new ValueHolder<Integer>(0),
        new ValueHolder<String>("CMCC"), new ValueHolder<Integer>(1));
  }

  /**
   * Restores inTcFree to the full free limit and zeroes the overage count and money without
   * flushing. It then stores today's 1-based month under sms_balance_check.
   */
  void resetBalance() {
    int freeLimit;
    if (cachedLimit > 0) {
      freeLimit = cachedLimit;
    } else if (rateInfo != null) {
      freeLimit = rateInfo.getFreeSmsQuota();
    } else {
      freeLimit = 0;
    }
    prefs.putValue(PrefKeys.inTcFree, String.valueOf(freeLimit), false);
    prefs.putValue(PrefKeys.outTcSent, String.valueOf(0), false);
    prefs.putValue(PrefKeys.smsOutTcMoney, String.valueOf(0), false);
    Calendar cal = Calendar.getInstance();
    prefs.putString("sms_balance_check",
        String.valueOf(cal.get(Calendar.MONTH) + 1));
  }

  /**
   * Rebuilds the balance from the log rather than adding to it. The stored counters end up as the
   * free count left, the count over the limit and the total money, and only the money write and
   * the final commit flush.
   */
  public void recalculateSms() {
    int totalAmount = 0;
    int outTcSent = 0;
    int freeLimit = getFreeSmsLimit();

    LogsContentProvider.DatabaseHelper dbHelper = LogsContentProvider
        .getInstance(service);
    try {
      Thread.sleep(1000);
    } catch (Exception e) {
    }
    Cursor cursor = null;
    int inTcFreeRemain;

    try {
      long[] timeRange = getSmsTimeRange();
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      cursor = db
          .rawQuery(
              "select count(*) from sms where oper<>'FREE' and date >=? and date <=?",
              new String[] { String.valueOf(timeRange[0]),
                  String.valueOf(timeRange[1]) });

      int sentCount = 0;
      if (cursor.moveToFirst()) {
        sentCount = cursor.getInt(0);
      }
      cursor.close();

      // Over or exactly at the limit takes the first branch. For example, a limit of 50 with 53
      // rows gives -3, so outTcSent becomes 3 and rows 51 to 53, in date order, are priced.
      inTcFreeRemain = freeLimit - sentCount;

      if (inTcFreeRemain <= 0) {
        outTcSent = Math.abs(inTcFreeRemain);

        com.data.ConfigStore dataStore = settingStore;
        String cmccType = service.getConfig().getStringOrDefault(
            "Carrier", "CMCC");
        int costInter = dataStore.getIntOrDefault(SettingKey.ESettingSmsinter, 100);
        int costOut = dataStore.getIntOrDefault(SettingKey.ESettingSmsout, 100);

        cursor = db
            .rawQuery(
                "select _id, oper from sms where oper<>'FREE' and date >=? and date <=? order by date",
                new String[] { String.valueOf(timeRange[0]),
                    String.valueOf(timeRange[1]) });
        boolean dataAvailable = cursor.moveToFirst();

        if (dataAvailable) {
          try {
            // FREE rows are marked state 3 only on this over-limit path.
            db.execSQL("update sms set state=3 where oper='FREE'");
          } catch (Exception e) {
          }
          int smsIdx = 0;
          while (true) {
            smsIdx++;
            int rowId = cursor.getInt(0);
            int costPerSms;
            int billingType;
            // messages within the free quota cost nothing
            if (smsIdx <= freeLimit) {
              costPerSms = 0;
              billingType = 1;
            } else {
              String carrier = cursor.getString(1);
              // The stored operator is compared with the configured Carrier to choose between the
              // two prices read above.
              if (carrier.equals(cmccType)) {
                totalAmount += costInter;
                costPerSms = costInter;
              } else {
                totalAmount += costOut;
                costPerSms = costOut;
              }
              billingType = 2;
            }
            try {
              db.execSQL(
                  "update sms set state=?, money=? where _id=?",
                  new Object[] { Integer.valueOf(billingType),
                      Integer.valueOf(costPerSms), Integer.valueOf(rowId) });
            } catch (Exception e) {
            }
            if (!cursor.moveToNext()) {
              cursor.close();
              break;
            }
          }
        }
        // Once the limit is reached, the free count left is stored as 0, never as a negative
        // number.
        inTcFreeRemain = 0;
      } else {
        totalAmount = 0;
        try {
          db.execSQL(
              "update sms set state=1,money=0 where oper<>'FREE' and date >=? and date <=?",
              new String[] { String.valueOf(timeRange[0]),
                  String.valueOf(timeRange[1]) });
          outTcSent = 0;
        } catch (Exception e) {
          Logger2.error("", "\u91cd\u65b0\u8ba1\u7b97\u77ed\u4fe1\u9519\u8bef", e);
        }
      }
    } catch (Exception e) {
      Logger2.error("", "\u91cd\u65b0\u8ba1\u7b97\u77ed\u4fe1\u9519\u8bef", e);
      // On failure the free count goes back to the full limit, while outTcSent and totalAmount
      // keep what was set before the exception.
      inTcFreeRemain = freeLimit;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      dbHelper.close();
    }
    // The money write is the only one marked to flush, and an explicit commit follows it.
    prefs.putValue(PrefKeys.inTcFree, String.valueOf(inTcFreeRemain), false);
    prefs.putValue(PrefKeys.outTcSent, String.valueOf(outTcSent), false);
    prefs.putValue(PrefKeys.smsOutTcMoney, String.valueOf(totalAmount),
        true);
    prefs.commit();
  }

  /**
   * Without rateInfo, getFreeSmsLimit and resetBalance give 0 unless settingStore supplies a
   * positive limit.
   */
  public void releaseConfig() {
    rateInfo = null;
  }
}
