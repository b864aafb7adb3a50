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
    AppSettings prefs;
    RateInfo callRecord;
    CallFeeEngine engine;

    public DiscountPlanManager(Context context, AppSettings appSettings, RateInfo callRecord, UpdateHandler hook, ConfigStore dataStore2)
    {
        super(context, appSettings, dataStore2);
        this.prefs = appSettings;
        this.callRecord = callRecord;

        String carrier = prefs.getString("Carrier");
        String carrierCode = String.valueOf(0);
        if ("UNICOM".equals(carrier)) {
            carrierCode = String.valueOf(1);
        }
        else if ("TELECOM".equals(carrier)) {
            carrierCode = String.valueOf(2);
        }
        this.engine = new CallFeeEngine(hook, this, carrierCode, prefs.getString("CITYID"));
    }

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

    private boolean loadDiscountSettings()
    {
        boolean loaded = false;
        try {
            this.discountEnabled = dataStore.getBoolean(SettingKey.ESettingDiscountPeriodOnOff, false);
            if (discountEnabled) {
                this.periodStart = parseTime(dataStore.getStringOrDefault(SettingKey.ESettingDiscountPeriodStart1, "00:00"));
                this.periodEnd = parseTime(dataStore.getStringOrDefault(SettingKey.ESettingDiscountPeriodEnd1, "00:00"));
            }

            this.pendingFlags.clear();

            String allDay = dataStore.getString(SettingKey.ESettingDiscountPeriodAllDay);
            if (allDay != null) {
                String[] allDays = allDay.split(",");
                if (allDays != null) {
                    for (int d = 0; d < allDays.length; d++) {
                        if (Integer.parseInt(allDays[d]) == 1)
                            this.pendingFlags.add(Integer.valueOf(d));
                    }
                }
            }

            this.holidayDiscount = dataStore.getBoolean(SettingKey.ESettingDiscountPeriodHoliday, false);
            this.localCallDiscount = (long)dataStore.getDouble(SettingKey.ESettingDiscountPeriodLocalCall, 0);
            this.callInDiscount = (long)dataStore.getDouble(SettingKey.ESettingDiscountPeriodCallIn, 0);
            this.longCallDiscount = (long)dataStore.getDouble(SettingKey.ESettingDiscountPeriodLongCall, 0);
            this.ipCallDiscount = (long)dataStore.getDouble(SettingKey.ESettingDiscountPeriodIpCall, 0);

            this.group1CallIn = (long)dataStore.getDouble(SettingKey.ESettingPhoneNumGroup1CallIn, 0);
            this.group1CallOut = (long)dataStore.getDouble(SettingKey.ESettingPhoneNumGroup1CallOut, 0);
            this.group2CallIn = (long)dataStore.getDouble(SettingKey.ESettingPhoneNumGroup2CallIn, 0);
            this.group2CallOut = (long)dataStore.getDouble(SettingKey.ESettingPhoneNumGroup2CallOut, 0);

            this.baseOnOff = dataStore.getBoolean(SettingKey.ESettingBaseOnoff, false);
            if (baseOnOff) {
                this.localCallinSecs = 0;
                this.longCallSecs = 0;
                this.localCalloutSecs = (int)dataStore.getDouble(SettingKey.ESettingBaseLocalCallin, 0);
                this.ipCallSecs = (int)dataStore.getDouble(SettingKey.ESettingBaseLocalCallout, 0);
            }

            this.pendingDates.clear();

            if (dataStore.getBoolean(SettingKey.ESettingIPOnOff, false)) {
                this.ip1LocalCall = (long)dataStore.getDouble(SettingKey.ESettingIP1LocalCall, 0);
                this.ip1LongCall = (long)dataStore.getDouble(SettingKey.ESettingIP1LongCall, 0);
                this.ip2LocalCall = (long)dataStore.getDouble(SettingKey.ESettingIP2LocalCall, 0);
                this.ip2LongCall = (long)dataStore.getDouble(SettingKey.ESettingIP2LongCall, 0);

                String ipHeader1 = dataStore.getString(SettingKey.ESettingIP1Header);
                String ipHeader2 = dataStore.getString(SettingKey.ESettingIP2Header);

                if (ipHeader1 != null && ipHeader1.length() > 0) {
                    this.pendingDates.add(ipHeader1);
                }
                if (ipHeader2 != null && ipHeader2.length() > 0) {
                    this.pendingDates.add(ipHeader2);
                }
            }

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

                this.freeFlag80Slot = -1;
                this.freeFlag40Slot = -1;
                this.freeFlag20Slot = -1;
                this.freeFlag10Slot = -1;
                this.freeFlag08Slot = -1;
                this.freeFlag04Slot = -1;

                for (int e = 0; e < 4; e++) {
                    if ((flags[e] & 0x80) > 0) { this.freeFlag80Slot = e; }
                    if ((flags[e] & 0x40) > 0) { this.freeFlag40Slot = e; }
                    if ((flags[e] & 0x20) > 0) { this.freeFlag20Slot = e; }
                    if ((flags[e] & 0x10) > 0) { this.freeFlag10Slot = e; }
                    if ((flags[e] & 0x08) > 0) { this.freeFlag08Slot = e; }
                    if ((flags[e] & 0x04) > 0) { this.freeFlag04Slot = e; }
                }

                this.localCallinSecs = 0;
                this.longCallSecs = 0;
            }

            if (baseOnOff) {
                this.longCallHome = (int)dataStore.getDouble(SettingKey.ESettingLongCallHome, 0);

                this.callinMinutes = 0;
                this.localFeeUnit = BillingUnit.ECallFeeInMinute;
                this.calloutMinutes = 0;
                this.tierFlag = true;

                this.feeUnit2 = BillingUnit.ECallFeeInMinute;
                this.longCallFeeType = RateInfo.LongCallFeeType.EOnlyLongCallFee;

                this.longHongKong = (long)dataStore.getDouble(SettingKey.ESettingLongCallHongKong, 0);
                this.longAbroad = (long)dataStore.getDouble(SettingKey.ESettingLongCallAbroad, 0);
                this.longHongKongIp = (long)dataStore.getDouble(SettingKey.ESettingLongCallHongKongIP, 0);
                this.longAbroadIp = (long)dataStore.getDouble(SettingKey.ESettingLongCallAbroadIP, 0);
            }

            if (baseOnOff) {
                this.roamingCalloutIn = (long)dataStore.getDouble(SettingKey.ESettingRoamingCalloutInp, 0);
                this.roamingCallinIn = (long)dataStore.getDouble(SettingKey.ESettingRoamingCallinInp, 0);
                this.roamingCalloutOut = (long)dataStore.getDouble(SettingKey.ESettingRoamingCalloutOutp, 0);
                this.roamingCallinOut = (long)dataStore.getDouble(SettingKey.ESettingRoamingCallinOutp, 0);
            }

            loaded = true;
        }
        catch(Exception e2) {
            e2.printStackTrace();
        }
        return loaded;
    }

    public int initFeeTables()
    {
        this.freeMagicWord = -1;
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

    public int queryByFilter(PhoneType.Filter phoneFilter) {
        return engine.queryByFilter(phoneFilter);
    }

    public BillingProxy queryRange(String number, Date start, Date end, PhoneType.Range rangeType, PhoneType.Status statusType) {
        return new BillingProxy(engine.queryRange(number, start, end, rangeType, statusType));
    }

    public boolean refreshFromAccount(boolean flag)
    {
        boolean loaded = false;
        reset();

        int typeID = prefs.getInt("YYTCID", -1);
        if (typeID != -1) {
            this.monthStartDay = Integer.parseInt(prefs.getStringOrDefault("BALANCEDAY", "1"));
            if (typeID == 0) {
                this.freeEnabled = false;
            }
            else {
                RateInfo info = this.callRecord;
                if (info != null) {
                    this.pendingSegments.clear();
                    this.pendingSegments.add(Integer.valueOf(info.getFreeMinute1()));
                    this.pendingSegments.add(Integer.valueOf(info.getFreeMinute2()));
                    this.pendingSegments.add(Integer.valueOf(info.getFreeMinute3()));
                    this.pendingSegments.add(Integer.valueOf(info.getFreeMinute4()));

                    char[] planFlags = new char[4];
                    planFlags[0] = info.getFreeFlags1();
                    planFlags[1] = info.getFreeFlags2();
                    planFlags[2] = info.getFreeFlags3();
                    planFlags[3] = info.getFreeFlags4();

                    for (int i = 0; i < 4; i++) {
                        if ((planFlags[i] & 0x80) > 0) {
                            this.freeFlag80Slot = i;
                        }
                        if ((planFlags[i] & 0x40) > 0) {
                            this.freeFlag40Slot = i;
                        }
                        if ((planFlags[i] & 0x20) > 0) {
                            this.freeFlag20Slot = i;
                        }
                        if ((planFlags[i] & 0x10) > 0) {
                            this.freeFlag10Slot = i;
                        }
                        if ((planFlags[i] & 0x08) > 0) {
                            this.freeFlag08Slot = i;
                        }
                        if ((planFlags[i] & 0x04) > 0) {
                            this.freeFlag04Slot = i;
                        }
                    }

                    // 0xFFFFFFFF marks an unset value
                    this.localCallinSecs = info.getLocalCallinSecs();
                    if (0xFFFFFFFFL == this.localCallinSecs) {
                        this.localCallinSecs = 0;
                    }

                    this.localCalloutSecs = info.getLocalCalloutSecs();
                    if (0xFFFFFFFFL == this.localCalloutSecs) {
                        this.localCalloutSecs = 0;
                    }

                    this.longCallSecs = info.getLongCallSecs();
                    if (0xFFFFFFFFL == this.longCallSecs) {
                        this.longCallSecs = 0;
                    }

                    this.ipCallSecs = info.getIpCallSecs();
                    if (0xFFFFFFFFL == this.ipCallSecs) {
                        this.ipCallSecs = 0;
                    }

                    this.longCallHome = info.getLongCallHome();
                    if (0xFFFFFFFFL == this.longCallHome) {
                        this.longCallHome = 0;
                    }

                    this.callinMinutes = info.getCallinMinutes();
                    if (0xFFFFFFFFL == this.callinMinutes) {
                        this.callinMinutes = 0;
                    }

                    if (RateInfo.DurationUnit.E6Second == info.getFeeUnit1()) {
                        this.localFeeUnit = BillingUnit.ECallFeeInSixSec;
                    }
                    else {
                        this.localFeeUnit = BillingUnit.ECallFeeInMinute;
                    }

                    this.calloutMinutes = info.getCalloutMinutes();
                    if (0xFFFFFFFFL == this.calloutMinutes) {
                        this.calloutMinutes = 0;
                    }

                    this.extraCount = info.getExtraCount();
                    if (0xFFFFFFFFL == this.extraCount) {
                        this.extraCount = 0;
                    }

                    this.freeSecs = info.getFreeSecs();
                    if (0xFFFFFFFFL == this.freeSecs) {
                        this.freeSecs = 0;
                    }

                    this.freeSecs2 = info.getFreeSecs2();
                    if (0xFFFFFFFFL == this.freeSecs2) {
                        this.freeSecs2 = 0;
                    }

                    this.freeEnabled = info.isFreeEnabled();
                    this.carrierType = info.getCarrierType();
                    this.roamingFlag = info.getRoamingFlag();

                    this.slotLocalCallin[0] = info.getSlotLocalCallin1();
                    this.slotLocalCallout[0] = info.getSlotLocalCallout1();
                    this.slotLongCallin[0] = info.getSlotLongCallin1();
                    this.slotLongCallout[0] = info.getSlotLongCallout1();

                    this.slotLocalCallin[1] = info.getSlotLocalCallin2();
                    this.slotLocalCallout[1] = info.getSlotLocalCallout2();
                    this.slotLongCallin[1] = info.getSlotLongCallin2();
                    this.slotLongCallout[1] = info.getSlotLongCallout2();

                    this.slotLocalCallin[2] = info.getSlotLocalCallin3();
                    this.slotLocalCallout[2] = info.getSlotLocalCallout3();
                    this.slotLongCallin[2] = info.getSlotLongCallin3();
                    this.slotLongCallout[2] = info.getSlotLongCallout3();

                    this.serviceFlag = info.getServiceFlag();
                    this.zoneA = info.getZoneA();
                    this.zoneB = info.getZoneB();
                    this.zoneC = info.getZoneC();

                    this.dayCallin[0] = info.getDayCallin1();
                    this.dayCallout[0] = info.getDayCallout1();
                    this.nightCallin[0] = info.getNightCallin1();
                    this.nightCallout[0] = info.getNightCallout1();

                    this.dayCallin[1] = info.getDayCallin2();
                    this.dayCallout[1] = info.getDayCallout2();
                    this.nightCallin[1] = info.getNightCallin2();
                    this.nightCallout[1] = info.getNightCallout2();

                    this.dayCallin[2] = info.getDayCallin3();
                    this.dayCallout[2] = info.getDayCallout3();
                    this.nightCallin[2] = info.getNightCallin3();
                    this.nightCallout[2] = info.getNightCallout3();

                    this.weekCallin = info.getWeekCallin();
                    this.weekCallout = info.getWeekCallout();
                    this.holidayCallin = info.getHolidayCallin();
                    this.longCallFeeType = info.getHolidayCallout();
                    this.holidayFlag = info.getHolidayFlag();

                    this.ipCallin[0] = info.getIpCallin1();
                    this.ipCallout[0] = info.getIpCallout1();
                    this.ipLongCallin[0] = info.getIpLongCallin1();
                    this.ipLongCallout[0] = info.getIpLongCallout1();

                    this.ipCallin[1] = info.getIpCallin2();
                    this.ipCallout[1] = info.getIpCallout2();
                    this.ipLongCallin[1] = info.getIpLongCallin2();
                    this.ipLongCallout[1] = info.getIpLongCallout2();

                    this.ipCallin[2] = info.getIpCallin3();
                    this.ipCallout[2] = info.getIpCallout3();
                    this.ipLongCallin[2] = info.getIpLongCallin3();
                    this.ipLongCallout[2] = info.getIpLongCallout3();

                    this.freeType = info.getFreeType();
                    this.freeRange = info.getFreeRange();
                    this.freeMask = info.getFreeMask();
                    this.tierFlag = info.getTierFlag();

                    if (RateInfo.DurationUnit.E6Second == info.getFeeUnit2()) {
                        this.feeUnit2 = BillingUnit.ECallFeeInSixSec;
                    }
                    else {
                        this.feeUnit2 = BillingUnit.ECallFeeInMinute;
                    }

                    this.sixSecCount = info.getSixSecCount();
                    this.periodCount = info.getPeriodCount();

                    this.extraBonus = info.getBonusE();

                    this.freeMinCallin[0] = info.getFreeMinCallin1();
                    this.freeMinCallout[0] = info.getFreeMinCallout1();
                    this.freeMinLong[0] = info.getFreeMinLong1();
                    this.freeMinLongOut[0] = info.getFreeMinLongOut1();

                    this.freeMinCallin[1] = info.getFreeMinCallin2();
                    this.freeMinCallout[1] = info.getFreeMinCallout2();
                    this.freeMinLong[1] = info.getFreeMinLong2();
                    this.freeMinLongOut[1] = info.getFreeMinLongOut2();

                    this.freeMinCallin[2] = info.getFreeMinCallin3();
                    this.freeMinCallout[2] = info.getFreeMinCallout3();
                    this.freeMinLong[2] = info.getFreeMinLong3();
                    this.freeMinLongOut[2] = info.getFreeMinLongOut3();

                    this.bonusA = info.getBonusA();
                    this.bonusB = info.getBonusB();
                    this.bonusC = info.getBonusC();
                    this.bonusD = info.getBonusD();
                    this.bonusE = info.getBonusE2();
                    this.bonusF = info.getBonusF();
                    this.bonusG = info.getBonusG();
                    this.bonusH = info.getBonusH();
                    this.bonusI = info.getBonusI();

                    this.sliceCallin[0] = info.getSliceCallin1();
                    this.sliceCallout[0] = info.getSliceCallout1();
                    this.sliceLong[0] = info.getSliceLong1();
                    this.sliceLongOut[0] = info.getSliceLongOut1();

                    this.sliceCallin[1] = info.getSliceCallin2();
                    this.sliceCallout[1] = info.getSliceCallout2();
                    this.sliceLong[1] = info.getSliceLong2();
                    this.sliceLongOut[1] = info.getSliceLongOut2();

                    this.sliceCallin[2] = info.getSliceCallin3();
                    this.sliceCallout[2] = info.getSliceCallout3();
                    this.sliceLong[2] = info.getSliceLong3();
                    this.sliceLongOut[2] = info.getSliceLongOut3();

                    this.discountA = info.getDiscountA();
                    this.discountB = info.getDiscountB();
                    this.bonusH = info.getDiscountC();
                    this.discountD = info.getDiscountD();
                    this.discountE = info.getDiscountE();
                    this.discountF = info.getDiscountF();
                    this.discountG = info.getDiscountG();
                    this.discountH = info.getDiscountH();
                    this.discountI = info.getDiscountI();

                    this.rateCallin[0] = info.getRateCallin1();
                    this.rateCallout[0] = info.getRateCallout1();
                    this.rateLong[0] = info.getRateLong1();
                    this.rateLongOut[0] = info.getRateLongOut1();

                    this.rateCallin[1] = info.getRateCallin2();
                    this.rateCallout[1] = info.getRateCallout2();
                    this.rateLong[1] = info.getRateLong2();
                    this.rateLongOut[1] = info.getRateLongOut2();

                    this.rateCallin[2] = info.getRateCallin3();
                    this.rateCallout[2] = info.getRateCallout3();
                    this.rateLong[2] = info.getRateLong3();
                    this.rateLongOut[2] = info.getRateLongOut3();

                    this.planX = info.getPlanX();
                    this.planY = info.getPlanY();
                    this.planZ = info.getPlanZ();
                    this.planW = info.getPlanW();

                    this.pendingNumbers.clear();
                    switch (this.carrierType) {
                        case E12593:
                            this.pendingNumbers.add("12593");
                            break;
                        case E17951:
                            this.pendingNumbers.add("17951");
                            break;
                        case E17911:
                            this.pendingNumbers.add("17911");
                            break;
                        case E10193:
                            this.pendingNumbers.add("10193");
                            break;
                        default:
                            break;
                    }

                    if (this.bonusE > 0) {
                        this.pendingNumbers.add(String.valueOf(this.bonusE));
                    }
                    if (this.discountE > 0) {
                        this.pendingNumbers.add(String.valueOf(this.discountE));
                    }

                    switch (info.getPrefixType()) {
                    case E17951:
                        lastNumber = "17951";
                        break;
                    case E12593:
                        lastNumber = "12593";
                        break;
                    case E17911:
                        lastNumber = "17911";
                        break;
                    case E10193:
                        lastNumber = "10193";
                        break;
                    default:
                        break;
                    }

                    this.lastTimeA = info.getLastTimeA();
                    this.lastTimeB = info.getLastTimeB();
                    this.lastTimeC = info.getLastTimeC();
                    this.lastDuration = info.getLastDuration();
                 }
            }

            this.tierLimit1 = 800;
            this.tierLimit2 = 2400;
            this.tierLimit3 = 800;
            this.tierLimit4 = 1500;
            loadDiscountSettings();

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

    @Override
    public int computeFee(boolean fromList)
    {
        rollMonth(new Date());
        saveFreeMinutes(fromList);
        return 0;
    }

    public void loadFreeResources()
    {
        this.freeMagicWord = Integer.parseInt(this.prefs.getStringOrDefault("KFreeMinutesMagicWord", "-1"));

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
