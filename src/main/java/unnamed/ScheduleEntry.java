package unnamed;

import java.util.Date;

import unnamed.PhoneCallTypes.PhoneNumberType;
import unnamed.PhoneCallTypes.PhoneStatus;
import unnamed.PhoneCallTypes.ZftCallType;
import unnamed.PhoneCallTypes.ZftFreeType;

/**
 * One priced call: CallFeeEngine fills in what it is, BillingProxy what it costs.
 */
public class ScheduleEntry {
    /** LogCallType ordinal of the call's direction. */
    public int serial;
    /** Free minutes the call used last. */
    public ZftFreeType level;
    /** The number without IP prefix and country code. */
    public String title;
    /** endTime runs from the start to the end of the call as it is billed. */
    public Date startTime, endTime;
    public PhoneStatus mode;
    /** A special (discount period or window) price was used. */
    public boolean enabled;
    public ZftCallType state;
    public PhoneNumberType kind;
    /** Talk time in seconds. */
    public int retries;
    /** Fee in 1/1000 yuan. */
    public long interval;
    /** Where the number is from. */
    public String location = "";
}
