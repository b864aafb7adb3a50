/*
 * Prices one phone call segment from a shared billing configuration and a number classifier.
 * createCall rolls the shared CallBillingState to the call's end time, classifies the dialled
 * number, maps number type, direction and roaming status to a call category, builds the schedule
 * entry and FeeCalculator, then has applyPriceToTime fill in the price. Pricing runs in two
 * stages: computeFee yields the primary rate and reports whether a base rate from
 * computeReceiveFee must be added. Both stages consult adjustForSchedule or adjustForFreeWindow to
 * learn when the current price stops holding. Free-minute allowances live in
 * config.activeSegments; remainingFree reads them and consumeFree reduces them.
 */
package unnamed;

import com.data.RateInfo;
import com.data.SettingKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import unnamed.CallBillingState.BillingUnit;
import unnamed.PhoneCallTypes.ZftCallType;
import unnamed.PhoneCallTypes.LogCallType;
import unnamed.PhoneCallTypes.PhoneNumberType;
import unnamed.PhoneCallTypes.PhoneStatus;
import unnamed.PhoneCallTypes.ZftFreeType;

/**
 * Is handed to its own PhoneNumberClassifier as a ListCallback; onListLoaded below fills the list
 * it receives from the phone-number group settings.
 */
public class CallFeeEngine implements ListCallback {

    /**
     * Shared, mutable billing state holding rates, free-window tables, allowance counters in
     * activeSegments and the slot indexes into them. consumeFree writes to it, and createCall and
     * syncTime roll it forward, so all pricing here reads the same counters.
     */
    CallBillingState config;
    /**
     * Classifies dialled numbers for createCall; built once in the constructor from the area code,
     * user prefix and rate table loader.
     */
    PhoneNumberClassifier analyzer;

    public CallFeeEngine(RateTableLoader loader, CallBillingState config,
        String areaCode, String userPrefix)
    {
        // config is assigned before the classifier is built with this engine as its callback, so a
        // callback made from inside the classifier's constructor already finds config and its
        // dataStore in place.
        this.config = config;
        analyzer = new PhoneNumberClassifier(this, loader, areaCode, userPrefix);
    }

    /**
     * These three return the configuration's own list and string references, not copies, so a
     * change made through them reaches config directly.
     */
    ArrayList<String> getSystemIpPrefixes() { return config.systemIpPrefixes; }
    ArrayList<String> getUserIpPrefixes() { return config.userIpPrefixes; }
    String getPlanIpPrefix() { return config.planIpPrefix; }

    /**
     * Looks up the remaining allowance for one free type through that type's slot index into
     * config.activeSegments. An index outside 0..size-1 means the allowance is absent.
     * EZftFreeNone and any unlisted type also give -1. Example: ipFreeIndex 2 with activeSegments
     * [30, 0, 15] returns 15, ipFreeIndex 5 returns 0, and longFreeIndex -1 returns -1.
     */
    int remainingFree(PhoneCallTypes.ZftFreeType freeType) {
        int ret;

        switch (freeType) {
            case EZftFreeNone:
                ret = -1;
                break;
            case EZftFreeLocal:
                ret = (config.localFreeIndex < config.activeSegments.size()
                    && config.localFreeIndex >= 0)
                    ? config.activeSegments.get(config.localFreeIndex) : -1;
                break;
            case EZftFreeReceive:
                ret = (config.receiveFreeIndex < config.activeSegments.size()
                    && config.receiveFreeIndex >= 0)
                    ? config.activeSegments.get(config.receiveFreeIndex) : -1;
                break;
            case EZftFreeLong:
                ret = (config.longFreeIndex < config.activeSegments.size()
                    && config.longFreeIndex >= 0)
                    ? config.activeSegments.get(config.longFreeIndex) : -1;
                break;
            case EZftFreeIP:
                // For the IP type an absent slot reads as 0 rather than -1.
                ret = (config.ipFreeIndex < config.activeSegments.size()
                    && config.ipFreeIndex >= 0)
                    ? config.activeSegments.get(config.ipFreeIndex) : 0;
                break;
            case EZftFreeRoamingIn:
                ret = (config.roamingInFreeIndex < config.activeSegments.size()
                    && config.roamingInFreeIndex >= 0)
                    ? config.activeSegments.get(config.roamingInFreeIndex) : -1;
                break;
            case EZftFreeRoamingOut:
                ret = (config.roamingOutFreeIndex < config.activeSegments.size()
                    && config.roamingOutFreeIndex >= 0)
                    ? config.activeSegments.get(config.roamingOutFreeIndex) : -1;
                break;
            default:
                ret = -1;
                break;
        }

        return ret;
    }

    // Subtracts used free minutes from the matching counter, never going below zero.
    void consumeFree(ZftFreeType freeType, int amount) {
        // Zero or negative amounts change nothing, as do EZftFreeNone and any free type whose slot
        // index lies outside activeSegments. Example: 20 minutes left and amount 35 gives -15,
        // stored as 0; amount 5 leaves 15.
        if (amount > 0) {
            switch (freeType) {
                case EZftFreeReceive:
                    if (config.receiveFreeIndex < config.activeSegments.size()
                        && config.receiveFreeIndex >= 0)
                    {
                        int left = config.activeSegments.get(config.receiveFreeIndex) - amount;
                        int remaining = left < 0 ? 0 : left;
                        config.activeSegments.set(config.receiveFreeIndex, remaining);
                    }
                    break;
                case EZftFreeLocal:
                    if (config.localFreeIndex < config.activeSegments.size()
                        && config.localFreeIndex >= 0)
                    {
                        int left = config.activeSegments.get(config.localFreeIndex) - amount;
                        int remaining = left < 0 ? 0 : left;
                        config.activeSegments.set(config.localFreeIndex, remaining);
                    }
                    break;
                case EZftFreeLong:
                    if (config.longFreeIndex < config.activeSegments.size()
                        && config.longFreeIndex >= 0)
                    {
                        int left = config.activeSegments.get(config.longFreeIndex) - amount;
                        int remaining = left < 0 ? 0 : left;
                        config.activeSegments.set(config.longFreeIndex, remaining);
                    }
                    break;
                case EZftFreeIP:
                    if (config.ipFreeIndex < config.activeSegments.size()
                        && config.ipFreeIndex >= 0)
                    {
                        int left = config.activeSegments.get(config.ipFreeIndex) - amount;
                        int remaining = left < 0 ? 0 : left;
                        config.activeSegments.set(config.ipFreeIndex, remaining);
                    }
                    break;
                case EZftFreeRoamingIn:
                    if (config.roamingInFreeIndex < config.activeSegments.size()
                        && config.roamingInFreeIndex >= 0)
                    {
                        int left = config.activeSegments.get(config.roamingInFreeIndex) - amount;
                        int remaining = left < 0 ? 0 : left;
                        config.activeSegments.set(config.roamingInFreeIndex, remaining);
                    }
                    break;
                case EZftFreeRoamingOut:
                    if (config.roamingOutFreeIndex < config.activeSegments.size()
                        && config.roamingOutFreeIndex >= 0)
                    {
                        int left = config.activeSegments.get(config.roamingOutFreeIndex) - amount;
                        int remaining = left < 0 ? 0 : left;
                        config.activeSegments.set(config.roamingOutFreeIndex, remaining);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds and prices one call segment. The order matters: the billing state is rolled to the
     * end time first, then the number is classified, then the category is derived. Only once the
     * entry and calculator exist does applyPriceToTime fill in fee, unit, free type and the
     * seconds the price holds.
     */
    FeeCalculator createCall(String number, Date start, Date end,
        LogCallType direction, PhoneStatus phoneStatus)
    {
        // Rolled before anything reads the allowance counters, so the pricing below sees the state
        // that rollMonth leaves for the end time.
        config.rollMonth(end);

        // Starts as the raw number; the classifier may replace the held value, and the entry's
        // title takes whatever the holder contains afterwards.
        ValueHolder<String> titleHolder = new ValueHolder<String>(number);
        PhoneNumberType numberType = analyzer.classifyNumber(number, true,
            config.userIpPrefixes, config.systemIpPrefixes, config.planIpPrefix,
            titleHolder);

        // Only ELogCallIn counts as receiving; every other direction is classified as an outgoing
        // call.
        boolean receiving = direction == LogCallType.ELogCallIn;
        ZftCallType category = classifyCallType(numberType, receiving,
            phoneStatus);

        ScheduleEntry aCalcUnit = new ScheduleEntry();
        // The direction's ordinal is stored as the entry's serial.
        aCalcUnit.serial = direction.ordinal();
        aCalcUnit.level = ZftFreeType.EZftFreeNone;
        aCalcUnit.title = titleHolder.getValue();
        // Copies, so a later in-place change to the entry's dates does not reach the caller's Date
        // objects, nor the reverse.
        aCalcUnit.startTime = new Date(start.getTime());
        aCalcUnit.endTime = new Date(end.getTime());
        aCalcUnit.mode = phoneStatus;
        // Starts disabled; applyPriceToTime switches it on when either pricing stage applied a
        // special rate.
        aCalcUnit.enabled = false;

        FeeCalculator call = new FeeCalculator(this, aCalcUnit, numberType,
            category);
        // Prices the call in place, so the FeeCalculator is returned with its fee fields already
        // set.
        applyPriceToTime(call);

        return call;
    }

    /**
     * Maps number type, direction and roaming status to the category that computeFee and
     * computeReceiveFee branch on. Roaming status takes priority. A receiving call from any
     * non-free number while roaming becomes a roaming-receive category. An outgoing call while
     * roaming becomes a roaming-call category unless the number is international, HK/TW or free.
     * Example: an outgoing EPhoneNumberLongDistance call under EPhoneStatusRoamingIn returns
     * EZftCallRoamingCallInProvince; the same call at any other status returns EZftCallRemote.
     */
    ZftCallType classifyCallType(PhoneNumberType phoneNumberType,
        boolean receiving, PhoneStatus phoneStatus)
    {
        ZftCallType ret;

        if (receiving) {
            // Free numbers skip the roaming check and fall through to the normal receiving
            // categories.
            if (phoneNumberType != PhoneNumberType.EPhoneNumberFree) {
                switch (phoneStatus) {
                    case EPhoneStatusRoamingOut:
                        return ZftCallType.EZftCallRoamingRecvOutProvince;
                    case EPhoneStatusRoamingIn:
                        return ZftCallType.EZftCallRoamingRecvInProvince;
                    default:
                        break;
                }
            }

            // For receiving calls the user-group types map to EZftCallInUserDefine, and every
            // other type, including IP and unknown ones, maps to EZftCallIn.
            switch (phoneNumberType) {
                case EPhoneNumberUserGroup1:
                case EPhoneNumberUserGroup2:
                case EPhoneNumberUserGroup3:
                case EPhoneNumberUserGroup4:
                case EPhoneNumberUserGroup:
                    ret = ZftCallType.EZftCallInUserDefine;
                    break;
                case EPhoneNumberLocal:
                case EPhoneNumberLocalCross:
                case EPhoneNumberLocalIP:
                case EPhoneNumberLongDistance:
                case EPhoneNumberLongDistanceIP:
                case EPhoneNumberInternational:
                case EPhoneNumberInternationalIP:
                case EPhoneNumberHKTW:
                case EPhoneNumberHKTWIP:
                case EPhoneNumberSpecial:
                case EPhoneNumberIVR:
                case EPhoneNumberFree:
                case EPhoneNumberUnknown:
                default:
                    ret = ZftCallType.EZftCallIn;
                    break;
            }
        } else {
            // Roaming pricing does not apply to international, HK/TW and free numbers
            switch (phoneNumberType) {
                case EPhoneNumberHKTW:
                case EPhoneNumberHKTWIP:
                case EPhoneNumberInternational:
                case EPhoneNumberInternationalIP:
                case EPhoneNumberFree:
                    break;
                default:
                    switch (phoneStatus) {
                        case EPhoneStatusRoamingOut:
                            return ZftCallType.EZftCallRoamingCallOutProvince;
                        case EPhoneStatusRoamingIn:
                            return ZftCallType.EZftCallRoamingCallInProvince;
                        default:
                            break;
                    }
                    break;
            }

            // Outgoing, non-roaming mapping. IP long-distance lines and IP international or HK/TW
            // go to the IP category. Local, local-IP and the IP local lines, plus special, IVR and
            // free numbers, go to local. Long distance, including EPhoneNumberLongDistanceIP, and
            // plain international or HK/TW go to remote.
            switch (phoneNumberType) {
                case EPhoneNumberUserIp0Long:
                case EPhoneNumberUserIp1Long:
                case EPhoneNumberSysIp0Long:
                case EPhoneNumberSysIp1Long:
                case EPhoneNumberSysIp2Long:
                case EPhoneNumberInternationalIP:
                case EPhoneNumberHKTWIP:
                    ret = ZftCallType.EZftCallIp;
                    break;
                case EPhoneNumberLocal:
                case EPhoneNumberLocalIP:
                case EPhoneNumberLocalCross:
                case EPhoneNumberSpecial:
                case EPhoneNumberIVR:
                case EPhoneNumberFree:
                case EPhoneNumberUserIp0Local:
                case EPhoneNumberUserIp1Local:
                case EPhoneNumberSysIp0Local:
                case EPhoneNumberSysIp1Local:
                case EPhoneNumberSysIp2Local:
                    ret = ZftCallType.EZftCallLocal;
                    break;
                case EPhoneNumberLongDistance:
                case EPhoneNumberLongDistanceIP:
                case EPhoneNumberInternational:
                case EPhoneNumberHKTW:
                    ret = ZftCallType.EZftCallRemote;
                    break;
                case EPhoneNumberUnknown:
                    ret = ZftCallType.EZftCallUnknown;
                    break;
                // Any type not listed above, such as the user groups, is priced as a user-defined
                // outgoing call.
                default:
                    ret = ZftCallType.EZftCallOutUserDefine;
                    break;
            }
        }

        return ret;
    }

    /**
     * Runs computeFee for the moment entry.endTime plus calc.sixSecCount seconds and copies the
     * resulting fee, unit and free type into calc. calc.seconds records how long that price holds,
     * measured from entry.endTime to the boundary computeFee reports. When computeFee says a base
     * rate applies too, computeReceiveFee also runs, and the earlier of the two boundaries wins.
     * Example: endTime 21:59:30, primary boundary 22:00:00 and base boundary the next midnight
     * give seconds 30. A null calc is ignored.
     */
    void applyPriceToTime(FeeCalculator calc) {
        if (calc != null) {
            SimpleDateFormat simpleformat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

            // The default boundary is the midnight after endTime; computeFee replaces it with the
            // time its price stops holding.
            Date addPriceToTime = truncateToDay(calc.entry.endTime);
            addField(addPriceToTime, Calendar.DATE, 1);

            Logger2.error("1addPriceToTime=" + simpleformat.format(addPriceToTime));

            // A separate default boundary for the base-rate stage, so each stage's boundary can be
            // compared afterwards.
            Date iEndTime = truncateToDay(calc.entry.endTime);
            addField(iEndTime, Calendar.DATE, 1);

            // A clone, so moving it forward by sixSecCount seconds does not alter the entry's end
            // time.
            Date activeTime = (Date) calc.entry.endTime.clone();
            addField(activeTime, Calendar.SECOND, calc.sixSecCount);

            // The holders act as out-parameters. Each starts with calc's current value, but
            // computeFee overwrites fee, unit, free type and boundary before it returns.
            ValueHolder<Long> feeHolder = new ValueHolder<Long>(calc.fee);
            ValueHolder<BillingUnit> unitHolder = new ValueHolder<BillingUnit>(calc.feeUnit);
            ValueHolder<ZftFreeType> freeHolder = new ValueHolder<ZftFreeType>(calc.freeType);
            ValueHolder<Date> timeHolder = new ValueHolder<Date>(addPriceToTime);
            // Starts false, and the pricing methods only ever set it to true. It is shared with
            // the base-rate stage, so a special rate from either stage enables the entry.
            ValueHolder<Boolean> specialRateHolder = new ValueHolder<Boolean>(false);

            // The return value says whether the base rate from computeReceiveFee must be added. It
            // is also true for outgoing local-type calls, so it does not mean the call direction.
            boolean receiving = computeFee(activeTime, calc.entry.state,
                calc.entry.kind, feeHolder, unitHolder, freeHolder, timeHolder,
                specialRateHolder);

            Logger2.error("2addPriceToTime=" + simpleformat.format(timeHolder.getValue()));

            calc.fee = feeHolder.getValue();
            calc.feeUnit = unitHolder.getValue();
            calc.freeType = freeHolder.getValue();
            // Copies the boundary into the existing Date object instead of rebinding the variable,
            // so the comparison below sees the value computeFee chose.
            addPriceToTime.setTime(timeHolder.getValue().getTime());

            boolean bAskSetting = specialRateHolder.getValue();

            if (receiving) {
                // The entry is enabled as soon as the primary stage applied a special rate, before
                // the base stage runs.
                if (!calc.entry.enabled && bAskSetting) {
                    calc.entry.enabled = true;
                }

                // The base stage is priced at entry.endTime moved forward by calc.minuteCount
                // seconds, on a new Date so the entry itself is untouched.
                Date endTime = new Date(calc.entry.endTime.getTime());
                addField(endTime, Calendar.SECOND, calc.minuteCount);

                ValueHolder<Long> receiveFeeHolder = new ValueHolder<Long>(calc.receiveFee);
                ValueHolder<BillingUnit> receiveUnitHolder = new ValueHolder<BillingUnit>(calc.receiveUnit);
                ValueHolder<ZftFreeType> receiveFreeHolder = new ValueHolder<ZftFreeType>(calc.receiveFreeType);
                // The boundary holder gets a copy of iEndTime, and the result is copied back into
                // iEndTime afterwards.
                ValueHolder<Date> tempTimeHolder = new ValueHolder<Date>(new Date(
                    iEndTime.getTime()));

                computeReceiveFee(endTime, calc.entry.state, calc.entry.kind,
                    receiveFeeHolder, receiveUnitHolder, receiveFreeHolder,
                    tempTimeHolder, specialRateHolder);

                calc.receiveFee = receiveFeeHolder.getValue();
                calc.receiveUnit = receiveUnitHolder.getValue();
                calc.receiveFreeType = receiveFreeHolder.getValue();
                iEndTime.setTime(tempTimeHolder.getValue().getTime());

                Logger2.error("addPriceToTime=" + simpleformat.format(
                    addPriceToTime) + "   aCalcUnit.iCallInfo.iConnectionTime="
                    + simpleformat.format(calc.entry.endTime));

                // The price holds only until the first boundary reached by either stage. Example:
                // primary boundary 23:00, base boundary 22:30 and endTime 22:00 give 1800 seconds.
                if (addPriceToTime.getTime() < iEndTime.getTime()) {
                    calc.seconds = diffSeconds(addPriceToTime, calc.entry.endTime);
                } else {
                    calc.seconds = diffSeconds(iEndTime, calc.entry.endTime);
                }
            } else {
                // Without a base rate, only the primary boundary counts.
                calc.seconds = diffSeconds(addPriceToTime, calc.entry.endTime);
            }

            // The entry's level is read from calc after the new free type has been stored on it.
            calc.entry.level = calc.getFreeType();
            // Read again, so a special rate set by the base stage also enables the entry.
            bAskSetting = specialRateHolder.getValue();

            if (!calc.entry.enabled && bAskSetting) {
                calc.entry.enabled = true;
            }
        }
    }

    /**
     * Primary pricing for one moment. It sets fee, billing unit, free type and the time the price
     * stops holding through the holders, and returns true when the call also owes the base rate
     * from computeReceiveFee. Free allowances come first, then schedule pricing, then free-window
     * pricing, then regular rates. Incoming calls and local-type numbers carry fee 0 here and
     * return true, leaving their whole charge to the base stage. IVR, free and unlisted number
     * types return false with fee 0.
     */
    boolean computeFee(Date timestamp, ZftCallType callCategory,
        PhoneNumberType phoneNumberType, ValueHolder<Long> feeHolder,
        ValueHolder<BillingUnit> unitHolder, ValueHolder<ZftFreeType> freeHolder,
        ValueHolder<Date> freeExpiryHolder,
        ValueHolder<Boolean> specialPricingHolder)
    {
        boolean available = false;
        int freeWindowRemaining = 0;
        int ipFreeRemaining = 0;
        int roamingReceiveRemaining = 0;
        int roamingSendRemaining = 0;

        // Each allowance is read only when its slot index is inside activeSegments and the count
        // is positive. Otherwise it stays 0, which the branches below treat as no allowance.
        if (config.longFreeIndex < config.activeSegments.size()
            && config.longFreeIndex >= 0
            && config.activeSegments.get(config.longFreeIndex) > 0)
        {
            freeWindowRemaining = config.activeSegments.get(config.longFreeIndex);
        }

        if (config.ipFreeIndex < config.activeSegments.size()
            && config.ipFreeIndex >= 0
            && config.activeSegments.get(config.ipFreeIndex) > 0)
        {
            ipFreeRemaining = config.activeSegments.get(config.ipFreeIndex);
        }

        if (config.roamingInFreeIndex < config.activeSegments.size()
            && config.roamingInFreeIndex >= 0
            && config.activeSegments.get(config.roamingInFreeIndex) > 0)
        {
            roamingReceiveRemaining = config.activeSegments.get(config.roamingInFreeIndex);
        }

        if (config.roamingOutFreeIndex < config.activeSegments.size()
            && config.roamingOutFreeIndex >= 0
            && config.activeSegments.get(config.roamingOutFreeIndex) > 0)
        {
            roamingSendRemaining = config.activeSegments.get(config.roamingOutFreeIndex);
        }

        // Set per IP line below; for the user IP types it is forced true.
        boolean isIpFreeApplicable = false;

        // The defaults when no branch changes them are no charge, a six-second unit, no free type,
        // and a price holding until the midnight after timestamp.
        feeHolder.setValue(Long.valueOf(0L));
        unitHolder.setValue(BillingUnit.ECallFeeInSixSec);
        freeHolder.setValue(ZftFreeType.EZftFreeNone);
        freeExpiryHolder.setValue(truncateToDay(timestamp));
        addField(freeExpiryHolder.getValue(), Calendar.DATE, 1);

        boolean scheduled;
        boolean inWindow;

        // Schedule pricing and free-window pricing exclude each other. With the schedule on,
        // inWindow stays false whatever the window tables say; with it off, scheduled stays false.
        // Both helpers also rewrite the boundary holder.
        if (config.scheduleEnabled) {
            scheduled = adjustForSchedule(timestamp, freeExpiryHolder);
            inWindow = false;
        } else {
            inWindow = adjustForFreeWindow(timestamp, freeExpiryHolder,
                callCategory, phoneNumberType);
            scheduled = false;
        }

        // Incoming calls carry no primary fee; returning true hands their whole charge to
        // computeReceiveFee.
        if (ZftCallType.EZftCallIn.equals(callCategory)) {
            available = true;
        } else if (ZftCallType.EZftCallInUserDefine.equals(callCategory)) {
            switch (phoneNumberType) {
                case EPhoneNumberUserGroup1:
                    feeHolder.setValue(config.userGroup1InMinuteFee);
                    unitHolder.setValue(BillingUnit.ECallFeeInMinute);
                    break;
                case EPhoneNumberUserGroup2:
                    feeHolder.setValue(config.userGroup2InMinuteFee);
                    unitHolder.setValue(BillingUnit.ECallFeeInMinute);
                    break;
                default:
                    feeHolder.setValue(0L);
                    break;
            }
        } else if (ZftCallType.EZftCallOutUserDefine.equals(callCategory)) {
            switch (phoneNumberType) {
                case EPhoneNumberUserGroup1:
                    feeHolder.setValue(config.userGroup1OutMinuteFee);
                    unitHolder.setValue(BillingUnit.ECallFeeInMinute);
                    break;
                case EPhoneNumberUserGroup2:
                    feeHolder.setValue(config.userGroup2OutMinuteFee);
                    unitHolder.setValue(BillingUnit.ECallFeeInMinute);
                    break;
                default:
                    feeHolder.setValue(0L);
                    break;
            }
        } else if (ZftCallType.EZftCallRoamingCallInProvince.equals(callCategory)) {
            unitHolder.setValue(BillingUnit.ECallFeeInMinute);

            // Example: 25 roaming-in minutes left at 10:00 give free type EZftFreeRoamingIn, fee 0
            // and a boundary of 10:25.
            if (roamingReceiveRemaining > 0) {
                freeHolder.setValue(ZftFreeType.EZftFreeRoamingIn);
                feeHolder.setValue(0L);
                freeExpiryHolder.setValue((Date) timestamp.clone());
                addField(freeExpiryHolder.getValue(), Calendar.MINUTE,
                    roamingReceiveRemaining);
            } else {
                if (config.minuteBilling) {
                    feeHolder.setValue(config.roamingCallInMinuteFee);
                } else {
                    feeHolder.setValue(config.roamingCallInSixSecFee);

                    if (feeHolder.getValue() <= 0L) {
                        feeHolder.setValue(600L);
                    }
                }
            }
        } else if (ZftCallType.EZftCallRoamingRecvInProvince.equals(callCategory)) {
            unitHolder.setValue(BillingUnit.ECallFeeInMinute);

            if (roamingReceiveRemaining > 0) {
                freeHolder.setValue(ZftFreeType.EZftFreeRoamingIn);
                feeHolder.setValue(0L);
                freeExpiryHolder.setValue((Date) timestamp.clone());
                addField(freeExpiryHolder.getValue(), Calendar.MINUTE,
                    roamingReceiveRemaining);
            } else {
                if (config.minuteBilling) {
                    feeHolder.setValue(config.roamingRecvInMinuteFee);
                } else {
                    feeHolder.setValue(config.roamingRecvInSixSecFee);

                    if (feeHolder.getValue() <= 0L) {
                        feeHolder.setValue(400L);
                    }
                }
            }
        } else if (ZftCallType.EZftCallRoamingCallOutProvince.equals(callCategory)) {
            unitHolder.setValue(BillingUnit.ECallFeeInMinute);

            if (roamingSendRemaining > 0) {
                freeHolder.setValue(ZftFreeType.EZftFreeRoamingOut);
                feeHolder.setValue(0L);
                freeExpiryHolder.setValue((Date) timestamp.clone());
                addField(freeExpiryHolder.getValue(), Calendar.MINUTE,
                    roamingSendRemaining);
            } else {
                if (config.minuteBilling) {
                    feeHolder.setValue(config.roamingCallOutMinuteFee);
                } else {
                    feeHolder.setValue(config.roamingCallOutSixSecFee);

                    if (feeHolder.getValue() <= 0) {
                        feeHolder.setValue(600L);
                    }
                }
            }
        } else if (ZftCallType.EZftCallRoamingRecvOutProvince.equals(callCategory)) {
            unitHolder.setValue(BillingUnit.ECallFeeInMinute);

            if (roamingSendRemaining > 0) {
                freeHolder.setValue(ZftFreeType.EZftFreeRoamingOut);
                feeHolder.setValue(0L);
                freeExpiryHolder.setValue(timestamp);
                addField(freeExpiryHolder.getValue(), Calendar.MINUTE,
                    roamingSendRemaining);
            } else {
                if (config.minuteBilling) {
                    feeHolder.setValue(config.roamingRecvOutMinuteFee);
                } else {
                    feeHolder.setValue(config.roamingRecvOutSixSecFee);
                    if (feeHolder.getValue() <= 0) {
                        feeHolder.setValue(400L);
                    }
                }
            }
        } else {
            // Every other category (local, remote, IP, unknown) is priced by number type.
            switch (phoneNumberType) {
                case EPhoneNumberSysIp0Long:
                case EPhoneNumberSysIp1Long:
                case EPhoneNumberSysIp2Long:
                case EPhoneNumberUserIp0Long:
                case EPhoneNumberUserIp1Long:
                {
                    boolean ipFlatRate = false;
                    long ipFlatFee = 0L;
                    long ipRegularFee = 0L;
                    // System IP lines use the configured IP fee type; the user IP lines below
                    // override it with EOnlyIPFee.
                    int ipFeeType = config.ipFeeType.ordinal();

                    switch (phoneNumberType) {
                        case EPhoneNumberSysIp0Long:
                            isIpFreeApplicable = config.ip0FreeApplies;
                            ipFlatRate = config.ip0FlatRate;
                            ipFlatFee = config.ip0FlatFee;

                            // Inside a free window the line's window fee replaces its regular fee
                            // and the special-rate flag is raised, even if an allowance or a flat
                            // rate decides the final fee below.
                            if (inWindow) {
                                ipRegularFee = config.ip0WindowFee;
                                specialPricingHolder.setValue(true);
                            } else {
                                ipRegularFee = config.ip0Fee;
                            }
                            break;
                        case EPhoneNumberSysIp1Long:
                            isIpFreeApplicable = config.ip1FreeApplies;
                            ipFlatRate = config.ip1FlatRate;
                            ipFlatFee = config.ip1FlatFee;

                            if (inWindow) {
                                ipRegularFee = config.ip1WindowFee;
                                specialPricingHolder.setValue(true);
                            } else {
                                ipRegularFee = config.ip1Fee;
                            }
                            break;
                        case EPhoneNumberSysIp2Long:
                            isIpFreeApplicable = config.ip2FreeApplies;
                            ipFlatRate = config.ip2FlatRate;
                            ipFlatFee = config.ip2FlatFee;

                            if (inWindow) {
                                ipRegularFee = config.ip2WindowFee;
                                specialPricingHolder.setValue(true);
                            } else {
                                ipRegularFee = config.ip2Fee;
                            }
                            break;
                        case EPhoneNumberUserIp0Long:
                            // User IP lines are always flat-rate at their own fee and always
                            // eligible for the IP allowance.
                            ipFeeType = RateInfo.IpFeeType.EOnlyIPFee.ordinal();
                            isIpFreeApplicable = true;
                            ipRegularFee = config.userIp0Fee;
                            ipFlatRate = true;
                            ipFlatFee = config.userIp0Fee;
                            break;
                        case EPhoneNumberUserIp1Long:
                            ipFeeType = RateInfo.IpFeeType.EOnlyIPFee.ordinal();
                            isIpFreeApplicable = true;
                            ipRegularFee = config.userIp1Fee;
                            ipFlatRate = true;
                            ipFlatFee = config.userIp1Fee;
                            break;
                        default:
                            break;
                    }

                    // The order of precedence for IP long distance is the IP allowance, then the
                    // schedule fee, then the flat fee, then the only-IP fee, and finally the IP
                    // fee as a surcharge that returns true so the base rate is added. Example:
                    // SysIp1Long with no allowance, no schedule, ip1FlatRate false, a fee type
                    // other than EOnlyIPFee and a time inside the window gives fee ip1WindowFee,
                    // raises the special-rate flag and returns true.
                    if (ipFreeRemaining > 0 && isIpFreeApplicable) {
                        unitHolder.setValue(BillingUnit.ECallFeeInMinute);
                        freeHolder.setValue(ZftFreeType.EZftFreeIP);
                        feeHolder.setValue(0L);
                        freeExpiryHolder.setValue((Date) timestamp.clone());
                        addField(freeExpiryHolder.getValue(), Calendar.MINUTE,
                            ipFreeRemaining);
                    } else {
                        unitHolder.setValue(BillingUnit.ECallFeeInMinute);

                        // Schedule pricing beats the flat and regular IP fees and raises the
                        // special-rate flag.
                        if (scheduled) {
                            feeHolder.setValue(config.scheduledIpFee);
                            unitHolder.setValue(BillingUnit.ECallFeeInMinute);
                            specialPricingHolder.setValue(true);
                        } else if (ipFlatRate) {
                            feeHolder.setValue(ipFlatFee);
                        } else if (ipFeeType == RateInfo.IpFeeType.EOnlyIPFee.ordinal()) {
                            feeHolder.setValue(ipRegularFee);
                        } else {
                            // the IP surcharge comes on top of the regular call fee
                            feeHolder.setValue(ipRegularFee);
                            available = true;
                        }
                    }
                    break;
                }
                case EPhoneNumberLocal:
                case EPhoneNumberLocalIP:
                case EPhoneNumberLocalCross:
                case EPhoneNumberSpecial:
                case EPhoneNumberSysIp0Local:
                case EPhoneNumberSysIp1Local:
                case EPhoneNumberUserIp0Local:
                case EPhoneNumberUserIp1Local:
                    // Local-type numbers get no primary fee; returning true leaves their charge to
                    // computeReceiveFee.
                    available = true;
                    break;
                case EPhoneNumberLongDistance:
                case EPhoneNumberLongDistanceIP:
                    // The order of precedence for long distance is the long allowance, then the
                    // schedule fee, then the timed fee when it is configured positive and enabled,
                    // then the regular fee. Only the regular branch can return true.
                    if (freeWindowRemaining > 0)
                    {
                        unitHolder.setValue(BillingUnit.ECallFeeInMinute);
                        freeHolder.setValue(ZftFreeType.EZftFreeLong);
                        feeHolder.setValue(0L);
                        freeExpiryHolder.setValue((Date) timestamp.clone());
                        addField(freeExpiryHolder.getValue(), Calendar.MINUTE,
                            freeWindowRemaining);
                    }
                    else if (scheduled)
                    {
                        feeHolder.setValue(config.scheduledLongFee);
                        unitHolder.setValue(BillingUnit.ECallFeeInMinute);
                        specialPricingHolder.setValue(true);
                    }
                    else if (config.longCallTimedFee > 0 && config.longCallTimedEnabled)
                    {
                        // Inside a window under minuteBilling the timed fee is kept without the
                        // special flag; without minuteBilling the window minute fee is used and
                        // flagged.
                        if (inWindow)
                        {
                            if (config.minuteBilling) {
                                feeHolder.setValue(config.longCallTimedFee);
                            } else {
                                feeHolder.setValue(config.longCallWindowMinuteFee);
                                specialPricingHolder.setValue(true);
                            }
                        }
                        else
                        {
                            feeHolder.setValue(config.longCallTimedFee);
                        }

                        // The timed branch takes its unit from config rather than a fixed
                        // per-minute unit.
                        unitHolder.setValue(config.longCallTimedUnit);
                    }
                    else
                    {
                        if (inWindow)
                        {
                            feeHolder.setValue(config.longCallWindowFee);
                            specialPricingHolder.setValue(true);
                        }
                        else
                        {
                            feeHolder.setValue(config.longCallFee);
                        }

                        unitHolder.setValue(config.longCallUnit);
                        // Example: fee type EOnlyLongCallFee gives false, so the long fee stands
                        // alone; any other fee type gives true, and computeReceiveFee adds its
                        // base fee.
                        available = RateInfo.LongCallFeeType.EOnlyLongCallFee.ordinal() != config.longCallFeeType.ordinal();
                    }
                    break;
                case EPhoneNumberInternational:
                    // International and HK/TW calls return false, so no base rate is added.
                    // minuteBilling chooses per-minute or six-second billing, while their IP
                    // variants bill per minute in both cases.
                    if (config.minuteBilling) {
                        unitHolder.setValue(BillingUnit.ECallFeeInMinute);
                        feeHolder.setValue(config.internationalMinuteFee);
                    } else {
                        unitHolder.setValue(BillingUnit.ECallFeeInSixSec);
                        feeHolder.setValue(config.internationalSixSecFee);
                    }
                    break;
                case EPhoneNumberInternationalIP:
                    if (config.minuteBilling) {
                        unitHolder.setValue(BillingUnit.ECallFeeInMinute);
                        feeHolder.setValue(config.internationalIpMinuteFee);
                    } else {
                        unitHolder.setValue(BillingUnit.ECallFeeInMinute);
                        feeHolder.setValue(config.internationalIpFee);
                    }
                    break;
                case EPhoneNumberHKTW:
                    if (config.minuteBilling) {
                        unitHolder.setValue(BillingUnit.ECallFeeInMinute);
                        feeHolder.setValue(config.hkTwMinuteFee);
                    } else {
                        unitHolder.setValue(BillingUnit.ECallFeeInSixSec);
                        feeHolder.setValue(config.hkTwSixSecFee);
                    }
                    break;
                case EPhoneNumberHKTWIP:
                    if (config.minuteBilling) {
                        unitHolder.setValue(BillingUnit.ECallFeeInMinute);
                        feeHolder.setValue(config.hkTwIpMinuteFee);
                    } else {
                        unitHolder.setValue(BillingUnit.ECallFeeInMinute);
                        feeHolder.setValue(config.hkTwIpFee);
                    }
                    break;
                // IVR and free numbers stay at fee 0 and skip the base stage.
                case EPhoneNumberIVR:
                case EPhoneNumberFree:
                    available = false;
                    break;
                // Unknown and other unlisted types also keep the free default and return false.
                default:
                    break;
            }
        }

        return available;
    }

    /**
     * Decides whether timestamp falls in a discounted window for this category, and sets the
     * holder to when that state next changes. Local, remote, incoming and the three system IP
     * lines each have an enable flag, a weekday mask and three hour/minute slots. Any other
     * category, or a disabled table, returns false with the boundary at the next midnight. A day
     * matched by the weekday mask, or by the day-of-year list when mask bit 7 is set, is in the
     * window all day.
     */
    boolean adjustForFreeWindow(Date timestamp,
        ValueHolder<Date> freeExpiryHolder, ZftCallType callCategory,
        PhoneNumberType phoneNumberType)
    {
        freeExpiryHolder.setValue(truncateToDay(timestamp));
        addField(freeExpiryHolder.getValue(), Calendar.DATE, 1);

        boolean hasWindow = false;
        short cWeekday = 0;
        byte[] arrStartHour = null;
        byte[] arrStartMinute = null;
        byte[] arrEndHour = null;
        byte[] arrEndMinute = null;

        // When hasWindow is set, all four slot arrays must hold at least three entries, since the
        // loop below reads indexes 0 to 2.
        if (ZftCallType.EZftCallLocal.equals(callCategory)) {
            if (config.localEnabled) {
                hasWindow = true;
                arrStartHour = config.localStartHour;
                arrStartMinute = config.localStartMinute;
                arrEndHour = config.localEndHour;
                arrEndMinute = config.localEndMinute;
                cWeekday = (short)config.localWeekMask;
            }
        } else if (ZftCallType.EZftCallRemote.equals(callCategory)) {
            if (config.remoteEnabled) {
                hasWindow = true;
                arrStartHour = config.remoteStartHour;
                arrStartMinute = config.remoteStartMinute;
                arrEndHour = config.remoteEndHour;
                arrEndMinute = config.remoteEndMinute;
                cWeekday = (short)config.remoteWeekMask;
            }
        } else if (ZftCallType.EZftCallIp.equals(callCategory)) {
            switch (phoneNumberType) {
                case EPhoneNumberSysIp0Long:
                    if (config.ip0Enabled) {
                        hasWindow = true;
                        arrStartHour = config.ip0StartHour;
                        arrStartMinute = config.ip0StartMinute;
                        arrEndHour = config.ip0EndHour;
                        arrEndMinute = config.ip0EndMinute;
                        cWeekday = (short)config.ip0WeekMask;
                    }
                    break;
                case EPhoneNumberSysIp1Long:
                    if (config.ip1Enabled) {
                        hasWindow = true;
                        arrStartHour = config.ip1StartHour;
                        arrStartMinute = config.ip1StartMinute;
                        arrEndHour = config.ip1EndHour;
                        arrEndMinute = config.ip1EndMinute;
                        cWeekday = (short)config.ip1WeekMask;
                    }
                    break;
                case EPhoneNumberSysIp2Long:
                    if (config.ip2Enabled) {
                        hasWindow = true;
                        arrStartHour = config.ip2StartHour;
                        arrStartMinute = config.ip2StartMinute;
                        arrEndHour = config.ip2EndHour;
                        arrEndMinute = config.ip2EndMinute;
                        cWeekday = (short)config.ip2WeekMask;
                    }
                    break;
                default:
                    break;
            }
        } else if (ZftCallType.EZftCallIn.equals(callCategory)) {
            if (config.inEnabled) {
                hasWindow = true;
                arrStartHour = config.inStartHour;
                arrStartMinute = config.inStartMinute;
                arrEndHour = config.inEndHour;
                arrEndMinute = config.inEndMinute;
                cWeekday = (short)config.inWeekMask;
            }
        } else {
            hasWindow = false;
        }

        boolean ret = false;

        if (!hasWindow) {
            ret = false;
        } else {
            boolean isAnyProv = false;
            ArrayList<Integer> weekDays = new ArrayList<Integer>(20);

            // bit 7 extends the window to the listed days of the year, bits 0-6 select week days
            if ((cWeekday & 0x80) > 0) {
                isAnyProv = true;
            }

            // Bit i of the mask adds the number i to the weekday list, which is then compared with
            // Calendar.DAY_OF_WEEK (1 for Sunday to 7 for Saturday). Example: mask 0x60 adds 5 and
            // 6, so Thursday and Friday match.
            for (int i = 0; i < 7; ++i) {
                if (((short)(1 << i) & cWeekday) > 0) {
                    weekDays.add(i);
                }
            }

            int dayOfYear_real = dayOfYear(timestamp);
            int weekDay_real = dayOfWeek(timestamp);
            int z_currentWeek = weekDays.indexOf(weekDay_real);
            // The day-of-year codes come from config.feeSegmentCodes and only count when mask bit
            // 7 is set.
            int i_currentDay = config.feeSegmentCodes.indexOf(dayOfYear_real);

            // A matching whole day returns true and leaves the boundary at the next midnight.
            if ((isAnyProv && i_currentDay >= 0) || z_currentWeek >= 0)
            {
                ret = true;
            }
            else
            {
                // Otherwise the three time-of-day slots are tried in order. The first slot that
                // contains timestamp wins and ends the search, while the boundary is pulled
                // forward to the earliest upcoming slot start.
                Date startTime = (Date)timestamp.clone();
                Date stopTime = (Date)timestamp.clone();

                for (int i = 0; i < 3; ++i)
                {
                    byte h = arrStartHour[i];
                    byte n = arrStartMinute[i];
                    byte h0 = arrEndHour[i];
                    byte n0 = arrEndMinute[i];

                    // A slot with any negative hour or minute is treated as unused and skipped.
                    if (h >= 0 && n >= 0 && h0 >= 0 && n0 >= 0)
                    {
                        startTime = DateUtils.setTimeOfDay(startTime, h, n, 0, 0);
                        stopTime = DateUtils.setTimeOfDay(stopTime, h0, n0, 0, 0);

                        if (startTime != stopTime)
                        {
                            // Same-day slot: inside it, the price holds until the slot's end;
                            // before it, the slot's start becomes the boundary if it is earlier
                            // than the current one. Slots whose start equals their stop match
                            // neither branch and are ignored. Example: slot 12:00-14:00 at 09:00
                            // gives false with boundary 12:00, and at 13:00 gives true with
                            // boundary 14:00.
                            if (startTime.getTime() < stopTime.getTime())
                            {
                                if (timestamp.getTime() >= startTime.getTime() && timestamp.getTime() < stopTime.getTime())
                                {
                                    ret = true;
                                    freeExpiryHolder.setValue(stopTime);
                                    break;
                                }

                                if (timestamp.getTime() < startTime.getTime() && startTime.getTime() < freeExpiryHolder.getValue().getTime())
                                {
                                    freeExpiryHolder.setValue(startTime);
                                }
                            }
                            else if (startTime.getTime() > stopTime.getTime())
                            {
                                // Overnight slot, where start is later on the clock than stop.
                                // From start until midnight the window holds to the next midnight;
                                // before stop it holds until stop; in between, start becomes the
                                // boundary. Example: slot 22:00-07:00 at 23:30 gives true until
                                // midnight, at 05:00 gives true until 07:00, and at 12:00 gives
                                // false with boundary 22:00.
                                if (timestamp.getTime() >= startTime.getTime())
                                {
                                    ret = true;
                                    freeExpiryHolder.setValue(truncateToDay(timestamp));
                                    addField(freeExpiryHolder.getValue(), Calendar.DATE, 1);
                                    break;
                                }

                                if (timestamp.getTime() < stopTime.getTime())
                                {
                                    ret = true;
                                    freeExpiryHolder.setValue(stopTime);
                                    break;
                                }

                                if (startTime.getTime() < freeExpiryHolder.getValue().getTime())
                                {
                                    freeExpiryHolder.setValue(startTime);
                                }
                            }
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Single-period counterpart of adjustForFreeWindow, driven by the global schedule. Whole days
     * come from config.pendingFlags, compared with Calendar.DAY_OF_WEEK, and from
     * config.feeSegmentCodes when feeSegmentEnabled is set. One period is built from the hours and
     * minutes of periodStart and periodEnd, and its boundary rules match those of a single window
     * slot.
     */
    boolean adjustForSchedule(Date timestamp, ValueHolder<Date> expiryHolder)
    {
        // The boundary is reset to the next midnight even when the schedule is off and false is
        // returned.
        expiryHolder.setValue(truncateToDay(timestamp));
        addField(expiryHolder.getValue(), Calendar.DATE, 1);

        if (!config.scheduleEnabled)
            return false;

        boolean ret = false;
        int dayOfYear_real = dayOfYear(timestamp);
        int weekDay_real = dayOfWeek(timestamp);
        int z_currentWeek = config.pendingFlags.indexOf(weekDay_real);
        int i_currentDay = config.feeSegmentCodes.indexOf(dayOfYear_real);

        // A whole-day match returns true with the boundary left at the next midnight.
        if ((config.feeSegmentEnabled && (i_currentDay >= 0)) || (z_currentWeek >= 0)) {
            ret = true;
        } else {
            Date startTime = (Date)timestamp.clone();
            Date stopTime = (Date)timestamp.clone();

            // Only the hour and minute of periodStart and periodEnd are used; their dates play no
            // part.
            startTime = DateUtils.setTimeOfDay(startTime,
                config.periodStart.getHours(), config.periodStart.getMinutes(),
                0, 0);
            stopTime = DateUtils.setTimeOfDay(stopTime,
                config.periodEnd.getHours(), config.periodEnd.getMinutes(), 0,
                0);

            if (startTime != stopTime) {
                // Example: period 08:00-18:00 at 07:00 gives false with boundary 08:00, at 09:00
                // gives true with boundary 18:00, and at 19:00 gives false with the boundary left
                // at midnight.
                if (startTime.getTime() < stopTime.getTime()) {
                    if (timestamp.getTime() >= startTime.getTime() && timestamp.getTime() < stopTime.getTime())
                    {
                        ret = true;
                        expiryHolder.setValue(stopTime);
                    } else if (timestamp.getTime() < startTime.getTime() && startTime.getTime() < expiryHolder.getValue().getTime())
                    {
                        expiryHolder.setValue(startTime);
                    }
                } else if (startTime.getTime() > stopTime.getTime()) {
                    // Overnight period: after its start the schedule holds to the next midnight,
                    // before its end it holds until periodEnd, and in between the start becomes
                    // the boundary.
                    if (timestamp.getTime() >= startTime.getTime()) {
                        ret = true;
                        expiryHolder.setValue(truncateToDay(timestamp));
                        addField(expiryHolder.getValue(), Calendar.DATE, 1);
                    } else if (timestamp.getTime() < stopTime.getTime())
                    {
                        ret = true;
                        expiryHolder.setValue(stopTime);
                    } else if (startTime.getTime() < expiryHolder.getValue().getTime())
                    {
                        expiryHolder.setValue(startTime);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Base-rate stage, which applyPriceToTime runs when computeFee returns true. It rewrites every
     * holder except the special-rate flag and bills per minute in every branch. Incoming calls pay
     * nothing for free numbers, otherwise they use the receive allowance, schedule fee, window fee
     * or plain call-in fee. Local, IP and long-distance number types use the local allowance, user
     * IP local fees, schedule fee, window fee or the local fee, which an extra fee may replace.
     * User-defined categories and other number types stay at 0.
     */
    void computeReceiveFee(Date timestamp, ZftCallType callCategory,
        PhoneNumberType phoneNumberType, ValueHolder<Long> feeHolder,
        ValueHolder<BillingUnit> unitHolder, ValueHolder<ZftFreeType> freeHolder,
        ValueHolder<Date> freeExpiryHolder,
        ValueHolder<Boolean> specialPricingHolder)
    {
        int receiveFreeRemaining = 0;
        int localFreeRemaining = 0;

        // Allowances are read only from valid slots with a positive count; otherwise they stay 0
        // and do not apply.
        if (config.localFreeIndex < config.activeSegments.size()
            && config.localFreeIndex >= 0
            && config.activeSegments.get(config.localFreeIndex) > 0)
        {
            localFreeRemaining = config.activeSegments.get(config.localFreeIndex);
        }

        if (config.receiveFreeIndex < config.activeSegments.size()
            && config.receiveFreeIndex >= 0
            && config.activeSegments.get(config.receiveFreeIndex) > 0)
        {
            receiveFreeRemaining = config.activeSegments.get(config.receiveFreeIndex);
        }

        feeHolder.setValue(0L);
        unitHolder.setValue(BillingUnit.ECallFeeInMinute);
        freeHolder.setValue(ZftFreeType.EZftFreeNone);
        freeExpiryHolder.setValue(truncateToDay(timestamp));
        addField(freeExpiryHolder.getValue(), Calendar.DATE, 1);

        boolean scheduled;
        boolean inWindow;

        // As in computeFee, schedule and window pricing exclude each other, and the chosen helper
        // resets the boundary.
        if (config.scheduleEnabled) {
            scheduled = adjustForSchedule(timestamp, freeExpiryHolder);
            inWindow = false;
        } else {
            inWindow = adjustForFreeWindow(timestamp, freeExpiryHolder,
                callCategory, phoneNumberType);
            scheduled = false;
        }

        if (ZftCallType.EZftCallIn.equals(callCategory)) {
            if (PhoneNumberType.EPhoneNumberFree.equals(phoneNumberType)) {
                feeHolder.setValue(0L);
            } else if (receiveFreeRemaining > 0) {
                unitHolder.setValue(BillingUnit.ECallFeeInMinute);
                freeHolder.setValue(ZftFreeType.EZftFreeReceive);
                feeHolder.setValue(0L);
                freeExpiryHolder.setValue((Date) timestamp.clone());
                addField(freeExpiryHolder.getValue(), Calendar.MINUTE,
                    receiveFreeRemaining);
            } else if (scheduled) {
                specialPricingHolder.setValue(true);
                feeHolder.setValue(config.scheduledCallInFee);
            } else if (inWindow) {
                specialPricingHolder.setValue(true);
                feeHolder.setValue(config.windowCallInFee);
            } else {
                feeHolder.setValue(config.callInFee);
            }
        } else if (!ZftCallType.EZftCallInUserDefine.equals(callCategory) && !ZftCallType.EZftCallOutUserDefine.equals(callCategory)) {
            switch (phoneNumberType) {
                case EPhoneNumberSysIp0Long:
                case EPhoneNumberSysIp1Long:
                case EPhoneNumberSysIp2Long:
                case EPhoneNumberUserIp0Long:
                case EPhoneNumberUserIp1Long:
                case EPhoneNumberLocal:
                case EPhoneNumberLocalIP:
                case EPhoneNumberLocalCross:
                case EPhoneNumberSpecial:
                case EPhoneNumberSysIp0Local:
                case EPhoneNumberSysIp1Local:
                case EPhoneNumberUserIp0Local:
                case EPhoneNumberUserIp1Local:
                case EPhoneNumberLongDistance:
                case EPhoneNumberLongDistanceIP:
                    // Allowance eligibility: user IP long-distance lines never use the local
                    // allowance, each system IP line follows its own flag, and all other listed
                    // types are eligible.
                    boolean isReceiveFreeApplicable = true;

                    switch (phoneNumberType) {
                        case EPhoneNumberUserIp0Long:
                        case EPhoneNumberUserIp1Long:
                            isReceiveFreeApplicable = false;
                            break;
                        case EPhoneNumberSysIp0Long:
                            isReceiveFreeApplicable = config.ip0ReceiveFreeEnabled;
                            break;
                        case EPhoneNumberSysIp1Long:
                            isReceiveFreeApplicable = config.ip1ReceiveFreeEnabled;
                            break;
                        case EPhoneNumberSysIp2Long:
                            isReceiveFreeApplicable = config.ip2ReceiveFreeEnabled;
                            break;
                        default:
                            break;
                    }

                    // Example: 40 local minutes left at 14:10 give EZftFreeLocal with a boundary
                    // of 14:50.
                    if (isReceiveFreeApplicable && localFreeRemaining > 0) {
                        unitHolder.setValue(BillingUnit.ECallFeeInMinute);
                        freeHolder.setValue(ZftFreeType.EZftFreeLocal);
                        // The allowance branch charges config.localFreeFee rather than zero.
                        feeHolder.setValue(config.localFreeFee);
                        freeExpiryHolder.setValue((Date) timestamp.clone());
                        addField(freeExpiryHolder.getValue(), Calendar.MINUTE,
                            localFreeRemaining);
                    } else if (PhoneNumberType.EPhoneNumberUserIp0Local.equals(phoneNumberType)) {
                        feeHolder.setValue(config.userIp0LocalFee);
                    } else if (PhoneNumberType.EPhoneNumberUserIp1Local.equals(phoneNumberType)) {
                        feeHolder.setValue(config.userIp1LocalFee);
                    } else if (scheduled) {
                        feeHolder.setValue(config.scheduledLocalFee);
                        specialPricingHolder.setValue(true);
                    } else if (inWindow) {
                        feeHolder.setValue(config.windowLocalFee);
                        specialPricingHolder.setValue(true);
                    } else {
                        feeHolder.setValue(config.localFee);

                        // A positive extra fee replaces the local fee rather than adding to it,
                        // for system IP long-distance and long-distance numbers and for local IP
                        // numbers. Example: localFee 10 and longCallExtraFee 25 give 25; with
                        // longCallExtraFee 0 the fee stays 10.
                        switch (phoneNumberType) {
                            case EPhoneNumberSysIp0Long:
                            case EPhoneNumberSysIp1Long:
                            case EPhoneNumberSysIp2Long:
                            case EPhoneNumberLongDistance:
                            case EPhoneNumberLongDistanceIP:
                                if (config.longCallExtraFee > 0) {
                                    feeHolder.setValue(config.longCallExtraFee);
                                }
                                break;
                            case EPhoneNumberLocalIP:
                                if (config.localIpExtraFee > 0) {
                                    feeHolder.setValue(config.localIpExtraFee);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                // Types not listed above, such as international, HK/TW, IVR, free and unknown
                // numbers, keep fee 0 here.
                default:
                    break;
            }
        }
    }

    /**
     * Rolls the shared billing state to timestamp without pricing anything, the same first step
     * createCall takes.
     */
    void syncTime(Date timestamp) { config.rollMonth(timestamp); }

    /**
     * Moves the given Date in place by amount units of a Calendar field, in the default time zone;
     * callers rely on this mutation since nothing is returned. Example: 23:30 plus 45 MINUTE
     * becomes 00:15 the next day.
     */
    private void addField(Date date, int calendarField, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(calendarField, amount);
        date.setTime(c.getTimeInMillis());
    }

    /**
     * Returns a new Date at local midnight of aDate's day; the argument itself is not changed.
     */
    private Date truncateToDay(Date aDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(aDate);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    /**
     * Calendar numbering runs from 1 for Sunday up to 7 for Saturday; these are the values looked
     * up in the weekday lists above.
     */
    public int dayOfWeek(Date aDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(aDate);
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Runs from 1 to 365, or to 366 in a leap year; these are the values looked up in
     * feeSegmentCodes.
     */
    public int dayOfYear(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Whole seconds from aTime2 to aTime1, truncated toward zero and negative when aTime1 is
     * earlier. Example: 22:00:00 minus 21:59:30.5 gives 29.
     */
    private int diffSeconds(Date aTime1, Date aTime2) {
        return (int)((aTime1.getTime() - aTime2.getTime()) / 1000);
    }

    /**
     * Appends three empty group entries, then, when the group switch setting is on, overwrites
     * indexes 0 to 2 with each non-empty configured group string. Indexes 0 to 2 are the appended
     * entries only if the list arrives empty; otherwise earlier items are overwritten. An unset or
     * empty setting leaves its slot unchanged.
     */
    @Override
    public void onListLoaded(ArrayList<String> array) {
        for (int i = 0; i < 3; ++i) {
            array.add("");
        }

        if (config.dataStore.isTrue(SettingKey.ESettingPhoneNumGroupOnOff)) {
            String s = config.dataStore.getString(SettingKey.ESettingPhoneNumGroup0);

            if (s != null && s.length() > 0) {
                array.set(0, s);
            }

            s = config.dataStore.getString(SettingKey.ESettingPhoneNumGroup1);

            if (s != null && s.length() > 0) {
                array.set(1, s);
            }

            s = config.dataStore.getString(SettingKey.ESettingPhoneNumGroup2);

            if (s != null && s.length() > 0) {
                array.set(2, s);
            }
        }
    }
}
