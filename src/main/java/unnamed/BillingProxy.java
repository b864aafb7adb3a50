package unnamed;

import com.data.DataManager;
import com.data.PhoneRecord;

import java.util.Date;

import unnamed.CallBillingState.BillingUnit;
import unnamed.PhoneCallTypes.ZftFreeType;

/**
 * Bills a call that CallFeeEngine.createCall has priced at its start.
 */
public class BillingProxy {
    FeeCalculator calc;

    public BillingProxy(FeeCalculator calc) {
        this.calc = calc;
    }

    /**
     * Bills up to end, one stretch per price (until free minutes run out, a window turns, midnight),
     * each rounded up to its units; the free minutes used count down. The entry gets the talk
     * seconds, the fee and the number's area. save stores the free minutes left (a live call);
     * a reprice of the stored list (fromList) saves once after the list.
     */
    public ScheduleEntry calculate(Date end, boolean fromList, boolean save) {
        ScheduleEntry entry = calc.entry;
        while (entry.endTime.getTime() < end.getTime()) {
            int seconds = (int) ((end.getTime() - entry.endTime.getTime() + 999) / 1000);
            if (calc.seconds > 0 && calc.seconds < seconds) {
                seconds = calc.seconds;
            }
            entry.interval += charge(seconds, calc.fee, calc.feeUnit) + charge(seconds, calc.receiveFee, calc.receiveUnit);
            calc.engine.consumeFree(calc.freeType, (seconds + 59) / 60);
            calc.engine.consumeFree(calc.receiveFreeType, (seconds + 59) / 60);
            entry.endTime = new Date(entry.endTime.getTime() + seconds * 1000L);
            if (entry.endTime.getTime() < end.getTime()) {
                // applyPriceToTime leaves the second fee as it was when it does not apply
                calc.receiveFee = 0;
                calc.receiveFreeType = ZftFreeType.EZftFreeNone;
                calc.engine.applyPriceToTime(calc);
            }
        }
        entry.retries = (int) ((end.getTime() - entry.startTime.getTime() + 999) / 1000);
        PhoneRecord record = new DataManager(calc.engine.config.context).findRecord(entry.title);
        if (record != null) {
            entry.location = record.carrier != null ? record.carrier : (record.area != null ? record.area : "");
        }
        if (save) {
            calc.engine.config.computeFee(true);
        }
        return entry;
    }

    /** fee is per minute: a minute unit bills whole minutes, a six-second unit tenths of the fee. */
    private static long charge(int seconds, long fee, BillingUnit unit) {
        if (unit == BillingUnit.ECallFeeInSixSec) {
            return (seconds + 5) / 6 * fee / 10;
        }
        return (seconds + 59) / 60 * fee;
    }
}
