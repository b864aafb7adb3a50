package unnamed;

import android.content.Context;

import com.data.ConfigStore;
import com.data.RateInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The tariff and free-minute state of one pricing run: DiscountPlanManager fills it from the plan
 * and the user's tariff settings, CallFeeEngine prices calls from it. Fees are in 1/1000 yuan per
 * minute.
 */
public class CallBillingState {

    public enum BillingUnit {
        ECallFeeInSixSec,
        ECallFeeInMinute
    }

    Context context;
    ConfigStore dataStore;

    // free minutes: the plan's amounts, what is left of them, and the bucket of each free type
    ArrayList<Integer> pendingSegments = new ArrayList<Integer>();
    ArrayList<Integer> activeSegments = new ArrayList<Integer>();
    int freeMagicWord = -1;
    int monthStartDay = 1;
    int receiveFreeIndex = -1, localFreeIndex = -1, longFreeIndex = -1, ipFreeIndex = -1,
        roamingInFreeIndex = -1, roamingOutFreeIndex = -1;

    // user IP prefixes, system IP prefixes, the own prefix
    ArrayList<String> userIpPrefixes = new ArrayList<String>();
    ArrayList<String> systemIpPrefixes = new ArrayList<String>();
    String planIpPrefix;
    RateInfo.CodePrefix carrierType;
    int bonusE, discountE;

    // the user's discount period: week days, days of year, times and fees
    boolean scheduleEnabled, feeSegmentEnabled;
    ArrayList<Integer> pendingFlags = new ArrayList<Integer>();
    ArrayList<Integer> feeSegmentCodes = new ArrayList<Integer>();
    Date periodStart, periodEnd;
    long scheduledLocalFee, scheduledCallInFee, scheduledLongFee, scheduledIpFee;

    long userGroup1InMinuteFee, userGroup1OutMinuteFee, userGroup2InMinuteFee, userGroup2OutMinuteFee;
    long userIp0Fee, userIp0LocalFee, userIp1Fee, userIp1LocalFee;

    // the user's base tariff switches the per-minute fees below on
    boolean minuteBilling;
    long hkTwMinuteFee, hkTwSixSecFee, hkTwIpMinuteFee, hkTwIpFee;
    long internationalMinuteFee, internationalSixSecFee, internationalIpMinuteFee, internationalIpFee;
    long roamingCallInMinuteFee, roamingRecvInMinuteFee, roamingCallOutMinuteFee, roamingRecvOutMinuteFee;
    long roamingCallInSixSecFee, roamingRecvInSixSecFee, roamingCallOutSixSecFee, roamingRecvOutSixSecFee;

    long callInFee, windowCallInFee, localFee, windowLocalFee, localFreeFee, localIpExtraFee;
    long longCallFee, longCallWindowFee, longCallExtraFee, longCallTimedFee, longCallWindowMinuteFee;
    boolean longCallTimedEnabled;
    BillingUnit longCallUnit = BillingUnit.ECallFeeInMinute, longCallTimedUnit = BillingUnit.ECallFeeInMinute;
    RateInfo.LongCallFeeType longCallFeeType = RateInfo.LongCallFeeType.ELocalAndLongCallFee;
    RateInfo.IpFeeType ipFeeType = RateInfo.IpFeeType.ELongAddIPFee;
    long ip0Fee, ip0WindowFee, ip0FlatFee, ip1Fee, ip1WindowFee, ip1FlatFee, ip2Fee, ip2WindowFee, ip2FlatFee;
    boolean ip0FlatRate, ip0FreeApplies, ip0ReceiveFreeEnabled, ip1FlatRate, ip1FreeApplies,
        ip1ReceiveFreeEnabled, ip2FlatRate, ip2FreeApplies, ip2ReceiveFreeEnabled;
    int zoneB, tierLimit1, tierLimit2, tierLimit3, tierLimit4;

    // discount windows: three daily ranges and a week-day mask each
    boolean localEnabled, remoteEnabled, ip0Enabled, ip1Enabled, ip2Enabled, inEnabled;
    byte localWeekMask, remoteWeekMask, ip0WeekMask, ip1WeekMask, ip2WeekMask, inWeekMask;
    byte[] localStartHour = new byte[3], localStartMinute = new byte[3], localEndHour = new byte[3], localEndMinute = new byte[3];
    byte[] remoteStartHour = new byte[3], remoteStartMinute = new byte[3], remoteEndHour = new byte[3], remoteEndMinute = new byte[3];
    byte[] ip0StartHour = new byte[3], ip0StartMinute = new byte[3], ip0EndHour = new byte[3], ip0EndMinute = new byte[3];
    byte[] ip1StartHour = new byte[3], ip1StartMinute = new byte[3], ip1EndHour = new byte[3], ip1EndMinute = new byte[3];
    byte[] ip2StartHour = new byte[3], ip2StartMinute = new byte[3], ip2EndHour = new byte[3], ip2EndMinute = new byte[3];
    byte[] inStartHour = new byte[3], inStartMinute = new byte[3], inEndHour = new byte[3], inEndMinute = new byte[3];

    public CallBillingState(Context context, PreferenceStore settings, ConfigStore dataStore) {
        this.context = context;
        this.dataStore = dataStore;
    }

    /**
     * Refills the free minutes when date lies in another billing cycle (from monthStartDay) than
     * the one they were counted in.
     */
    void rollMonth(Date date) {
        Calendar start = DateUtils.cycleStart(date.getTime(), monthStartDay);
        int word = start.get(Calendar.YEAR) * 12 + start.get(Calendar.MONTH);
        if (word != freeMagicWord) {
            freeMagicWord = word;
            activeSegments.clear();
            activeSegments.addAll(pendingSegments);
        }
    }

    /** Starts the current cycle with the full free minutes, to price its calls again. */
    void syncPendingSegments() {
        freeMagicWord = -1;
        rollMonth(new Date());
    }

    /** Drops the plan's free minutes and prefixes before a plan is loaded. */
    void reset() {
        pendingSegments.clear();
        systemIpPrefixes.clear();
        planIpPrefix = null;
        receiveFreeIndex = localFreeIndex = longFreeIndex = ipFreeIndex = roamingInFreeIndex = roamingOutFreeIndex = -1;
    }

    public int computeFee(boolean save) {
        return 0;
    }
}
