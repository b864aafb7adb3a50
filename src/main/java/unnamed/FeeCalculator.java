package unnamed;

import unnamed.CallBillingState.BillingUnit;
import unnamed.PhoneCallTypes.PhoneNumberType;
import unnamed.PhoneCallTypes.ZftCallType;
import unnamed.PhoneCallTypes.ZftFreeType;

/**
 * The price of a call at its entry's end time, as CallFeeEngine.applyPriceToTime sets it: the
 * outgoing-side and the second (local or incoming) fee per minute with their units and free
 * minutes, and how many seconds that price holds.
 */
class FeeCalculator {
    CallFeeEngine engine;
    ScheduleEntry entry;
    int sixSecCount, minuteCount, seconds;
    long fee, receiveFee;
    BillingUnit feeUnit, receiveUnit;
    ZftFreeType freeType = ZftFreeType.EZftFreeNone, receiveFreeType = ZftFreeType.EZftFreeNone;

    FeeCalculator(CallFeeEngine engine, ScheduleEntry entry, PhoneNumberType numberType, ZftCallType category) {
        this.engine = engine;
        this.entry = entry;
        entry.kind = numberType;
        entry.state = category;
    }

    /** The free minutes in use: the outgoing side's, else the second fee's. */
    ZftFreeType getFreeType() {
        return freeType != ZftFreeType.EZftFreeNone ? freeType : receiveFreeType;
    }
}
