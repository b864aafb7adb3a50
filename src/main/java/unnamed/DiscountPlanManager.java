/*
 * Loads call-fee plan parameters into the inherited billing state, first from a RateInfo plan
 * record and then from user settings in the ConfigStore, and keeps per-slot free-minute balances
 * in SettingsStore. refreshFromAccount is the entry point: it resets state, copies plan fields,
 * applies user overrides through loadDiscountSettings, then either merges balances via
 * initFeeTables or hands off to syncPendingSegments. Two inherited lists carry the balances:
 * pendingSegments holds plan allowances and activeSegments the values loaded from storage, written
 * back as a comma-joined string by saveFreeMinutes and read by loadFreeResources. Fee queries go
 * to a CallFeeEngine built in the constructor.
 */
package unnamed;

import android.content.Context;

import com.data.ConfigStore;
import com.data.RateInfo;
import com.data.SettingKey;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DiscountPlanManager extends CallBillingState
{
    /**
     * Holds the appSettings also passed to super; read for carrier, city, plan id and balance day,
     * and written by saveFreeMinutes.
     */
    SettingsStore prefs;
    /**
     * Plan record read by refreshFromAccount; when it is null, no plan fields are copied.
     */
    RateInfo callRecord;
    /**
     * Built once in the constructor; queryByFilter and queryRange delegate to it.
     */
    CallFeeEngine engine;

    public DiscountPlanManager(Context context, SettingsStore appSettings, RateInfo callRecord, RateTableLoader hook, ConfigStore dataStore2)
    {
        super(context, appSettings, dataStore2);
        this.prefs = appSettings;
        this.callRecord = callRecord;

        // Carrier names map to code strings: "UNICOM" gives "1", "TELECOM" gives "2", and anything
        // else, including a missing value, stays "0".
        String carrier = prefs.getString("Carrier");
        String carrierCode = String.valueOf(0);
        if ("UNICOM".equals(carrier)) {
            carrierCode = String.valueOf(1);
        }
        else if ("TELECOM".equals(carrier)) {
            carrierCode = String.valueOf(2);
        }
        // Passes this object itself, not copies of its fields, together with the carrier code and
        // the stored CITYID.
        this.engine = new CallFeeEngine(hook, this, carrierCode, prefs.getString("CITYID"));
    }

    /**
     * Parses an "HH:mm" string such as "08:30" into a Date; with only a time given,
     * SimpleDateFormat places it on 1 January 1970 in the default time zone. A null input is
     * treated as "00:00", and an unparsable one is printed and yields null.
     */
    private Date parseTime(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date date = null;
        try {
            if (time == null) {
                date = formatter.parse("00:00");
            }
            else {
                date = formatter.parse(time);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Persists freeMagicWord as text under KFreeMinutesMagicWord and activeSegments under
     * KFREERESOURCE with a trailing comma, so [30, 0, 120] becomes "30,0,120,". The trailing comma
     * does no harm because loadFreeResources uses String.split, which drops trailing empty
     * strings. prefs.save() is only called when save is true.
     */
    private void saveFreeMinutes(boolean save)
    {
        this.prefs.putString("KFreeMinutesMagicWord", String.valueOf(this.freeMagicWord));
        int sz = this.activeSegments.size();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < sz; i++)
        {
            buffer.append(this.activeSegments.get(i));
            buffer.append(",");
        }
        this.prefs.putString("KFREERESOURCE", buffer.toString());
        if (save) {
            prefs.save();
        }
    }

    /**
     * Applies the user's discount-period, number-group, base, IP, free-minute, long-call and
     * roaming settings from dataStore on top of the current fields. Each fee is read as a double
     * and cast, truncating toward zero, so 12.9 becomes 12. Returns true only when every step
     * runs; any exception, such as a non-numeric entry in the all-day list, is printed and leaves
     * the fields already set in place.
     */
    private boolean loadDiscountSettings()
    {
        boolean loaded = false;
        try {
            this.scheduleEnabled = dataStore.getBoolean(SettingKey.ESettingDiscountPeriodOnOff, false);
            // The period bounds are only re-read when the schedule is on; otherwise periodStart
            // and periodEnd keep their previous values.
            if (scheduleEnabled) {
                this.periodStart = parseTime(dataStore.getStringOrDefault(SettingKey.ESettingDiscountPeriodStart1, "00:00"));
                this.periodEnd = parseTime(dataStore.getStringOrDefault(SettingKey.ESettingDiscountPeriodEnd1, "00:00"));
            }

            // Cleared before refilling, so day indexes from an earlier load are dropped even when
            // the all-day setting is absent.
            this.pendingFlags.clear();

            String allDay = dataStore.getString(SettingKey.ESettingDiscountPeriodAllDay);
            if (allDay != null) {
                // Collects the positions whose entry is 1: "1,0,1" adds indexes 0 and 2. An entry
                // that is not an integer throws and aborts the rest of the load.
                String[] allDays = allDay.split(",");
                if (allDays != null) {
                    for (int d = 0; d < allDays.length; d++) {
                        if (Integer.parseInt(allDays[d]) == 1)
                            this.pendingFlags.add(Integer.valueOf(d));
                    }
                }
            }

            this.feeSegmentEnabled = dataStore.getBoolean(SettingKey.ESettingDiscountPeriodHoliday, false);
            this.scheduledLocalFee = (long)dataStore.getDouble(SettingKey.ESettingDiscountPeriodLocalCall, 0);
            this.scheduledCallInFee = (long)dataStore.getDouble(SettingKey.ESettingDiscountPeriodCallIn, 0);
            this.scheduledLongFee = (long)dataStore.getDouble(SettingKey.ESettingDiscountPeriodLongCall, 0);
            this.scheduledIpFee = (long)dataStore.getDouble(SettingKey.ESettingDiscountPeriodIpCall, 0);

            this.userGroup1InMinuteFee = (long)dataStore.getDouble(SettingKey.ESettingPhoneNumGroup1CallIn, 0);
            this.userGroup1OutMinuteFee = (long)dataStore.getDouble(SettingKey.ESettingPhoneNumGroup1CallOut, 0);
            this.userGroup2InMinuteFee = (long)dataStore.getDouble(SettingKey.ESettingPhoneNumGroup2CallIn, 0);
            this.userGroup2OutMinuteFee = (long)dataStore.getDouble(SettingKey.ESettingPhoneNumGroup2CallOut, 0);

            this.minuteBilling = dataStore.getBoolean(SettingKey.ESettingBaseOnoff, false);
            // Base minute billing zeroes the extra local and long-call charges and replaces
            // callInFee and localFee with the user's values, cast to int.
            if (minuteBilling) {
                this.localFreeFee = 0;
                this.longCallExtraFee = 0;
                this.callInFee = (int)dataStore.getDouble(SettingKey.ESettingBaseLocalCallin, 0);
                this.localFee = (int)dataStore.getDouble(SettingKey.ESettingBaseLocalCallout, 0);
            }

            // The user prefix list is emptied even when IP dialling is off, so no prefix from an
            // earlier load remains; only non-empty headers are added back.
            this.userIpPrefixes.clear();

            if (dataStore.getBoolean(SettingKey.ESettingIPOnOff, false)) {
                this.userIp0LocalFee = (long)dataStore.getDouble(SettingKey.ESettingIP1LocalCall, 0);
                this.userIp0Fee = (long)dataStore.getDouble(SettingKey.ESettingIP1LongCall, 0);
                this.userIp1LocalFee = (long)dataStore.getDouble(SettingKey.ESettingIP2LocalCall, 0);
                this.userIp1Fee = (long)dataStore.getDouble(SettingKey.ESettingIP2LongCall, 0);

                String ipHeader1 = dataStore.getString(SettingKey.ESettingIP1Header);
                String ipHeader2 = dataStore.getString(SettingKey.ESettingIP2Header);

                if (ipHeader1 != null && ipHeader1.length() > 0) {
                    this.userIpPrefixes.add(ipHeader1);
                }
                if (ipHeader2 != null && ipHeader2.length() > 0) {
                    this.userIpPrefixes.add(ipHeader2);
                }
            }

            // When free minutes are on, the four user allowances replace whatever pendingSegments
            // held, including values copied from the plan record.
            if (dataStore.getBoolean(SettingKey.ESettingFreeOnoff, false)) {
                pendingSegments.clear();
                pendingSegments.add(Integer.valueOf(dataStore.getIntOrDefault(SettingKey.ESettingFreeMint1, 0)));
                pendingSegments.add(Integer.valueOf(dataStore.getIntOrDefault(SettingKey.ESettingFreeMint2, 0)));
                pendingSegments.add(Integer.valueOf(dataStore.getIntOrDefault(SettingKey.ESettingFreeMint3, 0)));
                pendingSegments.add(Integer.valueOf(dataStore.getIntOrDefault(SettingKey.ESettingFreeMint4, 0)));

                int[] flags = {
                        dataStore.getIntOrDefault(SettingKey.ESettingFreeMint1Type, 0),
                        dataStore.getIntOrDefault(SettingKey.ESettingFreeMint2Type, 0),
                        dataStore.getIntOrDefault(SettingKey.ESettingFreeMint3Type, 0),
                        dataStore.getIntOrDefault(SettingKey.ESettingFreeMint4Type, 0)
                };

                // All six indexes start at -1 so that a call type whose bit is set in no slot ends
                // up as -1.
                this.receiveFreeIndex = -1;
                this.localFreeIndex = -1;
                this.longFreeIndex = -1;
                this.ipFreeIndex = -1;
                this.roamingInFreeIndex = -1;
                this.roamingOutFreeIndex = -1;

                // Each slot's type is a bitmask, and every set bit assigns that slot to one call
                // type. A later slot overwrites an earlier one with the same bit, so flags {0xC0,
                // 0x40, 0, 0} give receiveFreeIndex 0 and localFreeIndex 1.
                for (int e = 0; e < 4; e++) {
                    if ((flags[e] & 0x80) > 0) { this.receiveFreeIndex = e; }
                    if ((flags[e] & 0x40) > 0) { this.localFreeIndex = e; }
                    if ((flags[e] & 0x20) > 0) { this.longFreeIndex = e; }
                    if ((flags[e] & 0x10) > 0) { this.ipFreeIndex = e; }
                    if ((flags[e] & 0x08) > 0) { this.roamingInFreeIndex = e; }
                    if ((flags[e] & 0x04) > 0) { this.roamingOutFreeIndex = e; }
                }

                this.localFreeFee = 0;
                this.longCallExtraFee = 0;
            }

            // Under base billing, the long-call fields below force minute units, the plain
            // long-call fee type and timed billing on, overriding what the plan record set.
            if (minuteBilling) {
                this.longCallTimedFee = (int)dataStore.getDouble(SettingKey.ESettingLongCallHome, 0);

                this.localIpExtraFee = 0;
                this.longCallUnit = BillingUnit.ECallFeeInMinute;
                this.longCallWindowMinuteFee = 0;
                this.longCallTimedEnabled = true;

                this.longCallTimedUnit = BillingUnit.ECallFeeInMinute;
                this.longCallFeeType = RateInfo.LongCallFeeType.EOnlyLongCallFee;

                this.hkTwMinuteFee = (long)dataStore.getDouble(SettingKey.ESettingLongCallHongKong, 0);
                this.internationalMinuteFee = (long)dataStore.getDouble(SettingKey.ESettingLongCallAbroad, 0);
                this.hkTwIpMinuteFee = (long)dataStore.getDouble(SettingKey.ESettingLongCallHongKongIP, 0);
                this.internationalIpMinuteFee = (long)dataStore.getDouble(SettingKey.ESettingLongCallAbroadIP, 0);
            }

            // Roaming per-minute fees are only taken from settings under base billing; otherwise
            // these fields keep their earlier values.
            if (minuteBilling) {
                this.roamingCallInMinuteFee = (long)dataStore.getDouble(SettingKey.ESettingRoamingCalloutInp, 0);
                this.roamingRecvInMinuteFee = (long)dataStore.getDouble(SettingKey.ESettingRoamingCallinInp, 0);
                this.roamingCallOutMinuteFee = (long)dataStore.getDouble(SettingKey.ESettingRoamingCalloutOutp, 0);
                this.roamingRecvOutMinuteFee = (long)dataStore.getDouble(SettingKey.ESettingRoamingCallinOutp, 0);
            }

            loaded = true;
        }
        catch(Exception e2) {
            e2.printStackTrace();
        }
        return loaded;
    }

    /**
     * Rebuilds activeSegments from storage and caps it against pendingSegments, always returning
     * 0. Missing entries are appended from the plan, and any stored value above the plan value is
     * lowered to it, so stored [100, 20] with pending [60, 50, 30] becomes [60, 20, 30].
     * freeMagicWord is first set to -1, but loadFreeResources then replaces it with the stored
     * value, or with -1 when none is stored.
     */
    public int initFeeTables()
    {
        this.freeMagicWord = -1;
        // Must be cleared here because loadFreeResources appends without clearing.
        this.activeSegments.clear();
        loadFreeResources();
        rollMonth(new Date());
        int i = 0;
        for (; i < this.pendingSegments.size(); i++)
        {
            if (i >= this.activeSegments.size()) {
                this.activeSegments.add(this.pendingSegments.get(i));
            } else if (((Integer)this.activeSegments.get(i)).intValue() > ((Integer)this.pendingSegments.get(i)).intValue()) {
                this.activeSegments.set(i, this.pendingSegments.get(i));
            }
        }
        return 0;
    }

    /**
     * Returns CallFeeEngine.remainingFree for the given free type.
     */
    public int queryByFilter(PhoneCallTypes.ZftFreeType phoneFilter) {
        return engine.remainingFree(phoneFilter);
    }

    /**
     * Builds a call through the engine from the number, start and end times, log type and phone
     * status, and wraps it in a BillingProxy.
     */
    public BillingProxy queryRange(String number, Date start, Date end, PhoneCallTypes.LogCallType rangeType, PhoneCallTypes.PhoneStatus statusType) {
        return new BillingProxy(engine.createCall(number, start, end, rangeType, statusType));
    }

    /**
     * Returns false without loading anything when no plan id is stored under YYTCID; otherwise
     * returns true, even when callRecord is null or loadDiscountSettings fails. The order is
     * reset(), then plan-record fields, then fixed tier limits, then user settings, so user values
     * win for fields both sources touch, such as callInFee and localFee under base billing.
     */
    public boolean refreshFromAccount(boolean flag)
    {
        boolean loaded = false;
        reset();

        int typeID = prefs.getInt("YYTCID", -1);
        if (typeID != -1) {
            // Stored as text with "1" as the default; a non-numeric value throws
            // NumberFormatException out of this method, since nothing here catches it.
            this.monthStartDay = Integer.parseInt(prefs.getString("BALANCEDAY", "1"));
            // Plan id 0 only clears ip0FreeApplies; any other id copies the full plan record.
            if (typeID == 0) {
                this.ip0FreeApplies = false;
            }
            else {
                RateInfo info = this.callRecord;
                if (info != null) {
                    this.pendingSegments.clear();
                    // Four plan allowances, one per slot, indexed the same way as the bitmask
                    // flags below.
                    this.pendingSegments.add(Integer.valueOf(info.getInt38()));
                    this.pendingSegments.add(Integer.valueOf(info.getInt39()));
                    this.pendingSegments.add(Integer.valueOf(info.getInt40()));
                    this.pendingSegments.add(Integer.valueOf(info.getInt41()));

                    char[] planFlags = new char[4];
                    planFlags[0] = info.getChar1();
                    planFlags[1] = info.getChar2();
                    planFlags[2] = info.getChar3();
                    planFlags[3] = info.getChar4();

                    // Same slot-bit mapping as in loadDiscountSettings, but the indexes are not
                    // set to -1 first here, so a bit set in no slot leaves that index at its value
                    // from before this loop.
                    for (int i = 0; i < 4; i++) {
                        if ((planFlags[i] & 0x80) > 0) {
                            this.receiveFreeIndex = i;
                        }
                        if ((planFlags[i] & 0x40) > 0) {
                            this.localFreeIndex = i;
                        }
                        if ((planFlags[i] & 0x20) > 0) {
                            this.longFreeIndex = i;
                        }
                        if ((planFlags[i] & 0x10) > 0) {
                            this.ipFreeIndex = i;
                        }
                        if ((planFlags[i] & 0x08) > 0) {
                            this.roamingInFreeIndex = i;
                        }
                        if ((planFlags[i] & 0x04) > 0) {
                            this.roamingOutFreeIndex = i;
                        }
                    }

                    // 0xFFFFFFFF marks an unset value
                    this.localFreeFee = info.getInt2();
                    if (0xFFFFFFFFL == this.localFreeFee) {
                        this.localFreeFee = 0;
                    }

                    this.callInFee = info.getInt3();
                    if (0xFFFFFFFFL == this.callInFee) {
                        this.callInFee = 0;
                    }

                    this.longCallExtraFee = info.getInt4();
                    if (0xFFFFFFFFL == this.longCallExtraFee) {
                        this.longCallExtraFee = 0;
                    }

                    this.localFee = info.getInt5();
                    if (0xFFFFFFFFL == this.localFee) {
                        this.localFee = 0;
                    }

                    this.longCallTimedFee = info.getInt6();
                    if (0xFFFFFFFFL == this.longCallTimedFee) {
                        this.longCallTimedFee = 0;
                    }

                    this.localIpExtraFee = info.getInt11();
                    if (0xFFFFFFFFL == this.localIpExtraFee) {
                        this.localIpExtraFee = 0;
                    }

                    // Only E6Second selects six-second units; any other duration, including null,
                    // selects minutes.
                    if (RateInfo.DurationUnit.E6Second == info.getDuration()) {
                        this.longCallUnit = BillingUnit.ECallFeeInSixSec;
                    }
                    else {
                        this.longCallUnit = BillingUnit.ECallFeeInMinute;
                    }

                    this.longCallWindowMinuteFee = info.getInt12();
                    if (0xFFFFFFFFL == this.longCallWindowMinuteFee) {
                        this.longCallWindowMinuteFee = 0;
                    }

                    this.internationalSixSecFee = info.getInt13();
                    if (0xFFFFFFFFL == this.internationalSixSecFee) {
                        this.internationalSixSecFee = 0;
                    }

                    this.hkTwSixSecFee = info.getInt14();
                    if (0xFFFFFFFFL == this.hkTwSixSecFee) {
                        this.hkTwSixSecFee = 0;
                    }

                    this.internationalIpFee = info.getInt15();
                    if (0xFFFFFFFFL == this.internationalIpFee) {
                        this.internationalIpFee = 0;
                    }

                    this.ip0FreeApplies = info.getFlag2();
                    this.carrierType = info.getScope();
                    this.hkTwIpFee = info.getInt16();

                    // Each rate kind gets three time windows, each stored as start hour, start
                    // minute, end hour and end minute at the same array index, followed by a week
                    // mask, fees and an enabled flag.
                    this.localStartHour[0] = info.getByte1();
                    this.localStartMinute[0] = info.getByte2();
                    this.localEndHour[0] = info.getByte3();
                    this.localEndMinute[0] = info.getByte4();

                    this.localStartHour[1] = info.getByte5();
                    this.localStartMinute[1] = info.getByte21();
                    this.localEndHour[1] = info.getByte22();
                    this.localEndMinute[1] = info.getByte23();

                    this.localStartHour[2] = info.getByte24();
                    this.localStartMinute[2] = info.getByte25();
                    this.localEndHour[2] = info.getByte26();
                    this.localEndMinute[2] = info.getByte27();

                    this.localWeekMask = info.getByte28();
                    this.windowLocalFee = info.getInt22();
                    this.zoneB = info.getInt23();
                    this.localEnabled = info.getFlag7();

                    this.remoteStartHour[0] = info.getByte29();
                    this.remoteStartMinute[0] = info.getByte30();
                    this.remoteEndHour[0] = info.getByte31();
                    this.remoteEndMinute[0] = info.getByte32();

                    this.remoteStartHour[1] = info.getByte33();
                    this.remoteStartMinute[1] = info.getByte34();
                    this.remoteEndHour[1] = info.getByte35();
                    this.remoteEndMinute[1] = info.getByte36();

                    this.remoteStartHour[2] = info.getByte37();
                    this.remoteStartMinute[2] = info.getByte38();
                    this.remoteEndHour[2] = info.getByte39();
                    this.remoteEndMinute[2] = info.getByte40();

                    this.remoteWeekMask = info.getByte41();
                    this.longCallFee = info.getInt17();
                    this.longCallWindowFee = info.getInt18();
                    this.longCallFeeType = info.getLongCallFeeType();
                    this.remoteEnabled = info.getFlag4();

                    this.ip0StartHour[0] = info.getByte6();
                    this.ip0StartMinute[0] = info.getByte7();
                    this.ip0EndHour[0] = info.getByte8();
                    this.ip0EndMinute[0] = info.getByte9();

                    this.ip0StartHour[1] = info.getByte10();
                    this.ip0StartMinute[1] = info.getByte11();
                    this.ip0EndHour[1] = info.getByte12();
                    this.ip0EndMinute[1] = info.getByte13();

                    this.ip0StartHour[2] = info.getByte14();
                    this.ip0StartMinute[2] = info.getByte15();
                    this.ip0EndHour[2] = info.getByte16();
                    this.ip0EndMinute[2] = info.getByte17();

                    this.ip0WeekMask = info.getByte18();
                    this.ip0Fee = info.getInt19();
                    this.ip0WindowFee = info.getInt20();
                    this.longCallTimedEnabled = info.getFlag5();

                    // Reads getDurationUnit, not getDuration as for longCallUnit above, so the two
                    // units are set independently.
                    if (RateInfo.DurationUnit.E6Second == info.getDurationUnit()) {
                        this.longCallTimedUnit = BillingUnit.ECallFeeInSixSec;
                    }
                    else {
                        this.longCallTimedUnit = BillingUnit.ECallFeeInMinute;
                    }

                    this.ip0FlatFee = info.getInt21();
                    this.ipFeeType = info.getIpFeeType();

                    this.ip0Enabled = info.getFlag6();

                    this.ip1StartHour[0] = info.getByte19();
                    this.ip1StartMinute[0] = info.getByte20();
                    this.ip1EndHour[0] = info.getByte60();
                    this.ip1EndMinute[0] = info.getByte61();

                    this.ip1StartHour[1] = info.getByte62();
                    this.ip1StartMinute[1] = info.getByte63();
                    this.ip1EndHour[1] = info.getByte64();
                    this.ip1EndMinute[1] = info.getByte65();

                    this.ip1StartHour[2] = info.getByte66();
                    this.ip1StartMinute[2] = info.getByte67();
                    this.ip1EndHour[2] = info.getByte68();
                    this.ip1EndMinute[2] = info.getByte69();

                    this.ip1WeekMask = info.getByte70();
                    this.ip1Fee = info.getInt28();
                    this.ip1Enabled = info.getFlag12();
                    this.ip1FlatRate = info.getFlag13();
                    this.bonusE = info.getInt29();
                    this.ip1WindowFee = info.getInt30();
                    this.ip1FlatFee = info.getInt31();
                    this.ip1FreeApplies = info.getFlag14();
                    this.ip1ReceiveFreeEnabled = info.getFlag15();

                    this.ip2StartHour[0] = info.getByte71();
                    this.ip2StartMinute[0] = info.getByte72();
                    this.ip2EndHour[0] = info.getByte73();
                    this.ip2EndMinute[0] = info.getByte74();

                    this.ip2StartHour[1] = info.getByte75();
                    this.ip2StartMinute[1] = info.getByte76();
                    this.ip2EndHour[1] = info.getByte77();
                    this.ip2EndMinute[1] = info.getByte42();

                    this.ip2StartHour[2] = info.getByte43();
                    this.ip2StartMinute[2] = info.getByte44();
                    this.ip2EndHour[2] = info.getByte45();
                    this.ip2EndMinute[2] = info.getByte46();

                    this.ip2WeekMask = info.getByte47();
                    this.ip2Fee = info.getInt24();
                    this.ip2Enabled = info.getFlag8();
                    this.ip2FlatRate = info.getFlag9();
                    this.discountE = info.getInt25();
                    this.ip2WindowFee = info.getInt26();
                    this.ip2FlatFee = info.getInt27();
                    this.ip2FreeApplies = info.getFlag10();
                    this.ip2ReceiveFreeEnabled = info.getFlag11();

                    this.inStartHour[0] = info.getByte48();
                    this.inStartMinute[0] = info.getByte49();
                    this.inEndHour[0] = info.getByte50();
                    this.inEndMinute[0] = info.getByte51();

                    this.inStartHour[1] = info.getByte52();
                    this.inStartMinute[1] = info.getByte53();
                    this.inEndHour[1] = info.getByte54();
                    this.inEndMinute[1] = info.getByte55();

                    this.inStartHour[2] = info.getByte56();
                    this.inStartMinute[2] = info.getByte57();
                    this.inEndHour[2] = info.getByte58();
                    this.inEndMinute[2] = info.getByte59();

                    this.inWeekMask = info.getByte78();
                    this.windowCallInFee = info.getInt33();
                    this.inEnabled = info.getFlag16();
                    this.ip0FlatRate = info.getFlag17();

                    // Rebuilt from scratch: at most one carrier prefix, then bonusE and discountE
                    // as decimal text when positive, so a bonusE of 123 adds "123".
                    this.systemIpPrefixes.clear();
                    switch (this.carrierType) {
                        case E12593:
                            this.systemIpPrefixes.add("12593");
                            break;
                        case E17951:
                            this.systemIpPrefixes.add("17951");
                            break;
                        case E17911:
                            this.systemIpPrefixes.add("17911");
                            break;
                        case E10193:
                            this.systemIpPrefixes.add("10193");
                            break;
                        default:
                            break;
                    }

                    if (this.bonusE > 0) {
                        this.systemIpPrefixes.add(String.valueOf(this.bonusE));
                    }
                    if (this.discountE > 0) {
                        this.systemIpPrefixes.add(String.valueOf(this.discountE));
                    }

                    // The prefix is chosen from the record; an unlisted value leaves planIpPrefix
                    // unchanged.
                    switch (info.getPrefix()) {
                    case E17951:
                        planIpPrefix = "17951";
                        break;
                    case E12593:
                        planIpPrefix = "12593";
                        break;
                    case E17911:
                        planIpPrefix = "17911";
                        break;
                    case E10193:
                        planIpPrefix = "10193";
                        break;
                    default:
                        break;
                    }

                    this.roamingCallInSixSecFee = info.getInt34();
                    this.roamingRecvInSixSecFee = info.getInt35();
                    this.roamingCallOutSixSecFee = info.getInt36();
                    this.roamingRecvOutSixSecFee = info.getInt37();
                 }
            }

            // Fixed values set on every refresh, whether or not a plan record was read.
            this.tierLimit1 = 800;
            this.tierLimit2 = 2400;
            this.tierLimit3 = 800;
            this.tierLimit4 = 1500;
            // Runs after the plan copy so user settings override it; its result is ignored.
            loadDiscountSettings();

            // true hands the balances to syncPendingSegments; false rebuilds them from storage
            // through initFeeTables.
            if (flag) {
                syncPendingSegments();
            }
            else {
                initFeeTables();
            }
            loaded = true;
        }
        return loaded;
    }

    /**
     * Rolls the month for the current date, then stores the free-minute state, calling
     * prefs.save() only when fromList is true; always returns 0.
     */
    @Override
    public int computeFee(boolean fromList)
    {
        rollMonth(new Date());
        saveFreeMinutes(fromList);
        return 0;
    }

    /**
     * Appends stored balances to activeSegments without clearing it, so callers must clear it
     * first. freeMagicWord becomes the stored number, or -1 when the key is absent, and a
     * non-numeric stored value throws. A null, empty or blank resource adds nothing, and
     * "30,0,120," adds 30, 0 and 120.
     */
    public void loadFreeResources()
    {
        this.freeMagicWord = Integer.parseInt(this.prefs.getString("KFreeMinutesMagicWord", "-1"));

        String resource = this.prefs.getString("KFREERESOURCE");
        if (resource != null && !resource.trim().equals(""))
        {
            String[] parts = resource.split(",");
            for (int i = 0; i < parts.length; i++) {
                this.activeSegments.add(Integer.valueOf(Integer.parseInt(parts[i])));
            }
        }
    }
}
