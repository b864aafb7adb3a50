package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Billing-cycle dates. A cycle starts at 00:00 of the balance day (the month's last day when the
 * month is shorter) and runs to the next one.
 */
public class DateUtils {

    /** Start of the cycle that holds time. */
    static Calendar cycleStart(long time, int balanceDay) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int day = c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (day < Math.min(balanceDay, c.getActualMaximum(Calendar.DAY_OF_MONTH))) {
            c.add(Calendar.MONTH, -1);
        }
        c.set(Calendar.DAY_OF_MONTH, Math.max(1, Math.min(balanceDay, c.getActualMaximum(Calendar.DAY_OF_MONTH))));
        return c;
    }

    /** Start of the current cycle, in ms. */
    public static long getDayInMonthMillis(int balanceDay) {
        return cycleStart(System.currentTimeMillis(), balanceDay).getTimeInMillis();
    }

    /** {start, end} of the current cycle, in ms; end is the last ms before the next cycle. */
    public static long[] getMonthRange(int balanceDay) {
        Calendar start = cycleStart(System.currentTimeMillis(), balanceDay);
        Calendar next = (Calendar) start.clone();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        next.set(Calendar.DAY_OF_MONTH, Math.max(1, Math.min(balanceDay, next.getActualMaximum(Calendar.DAY_OF_MONTH))));
        return new long[] { start.getTimeInMillis(), next.getTimeInMillis() - 1 };
    }

    /** A new Date on date's day at the given time. */
    public static Date setTimeOfDay(Date date, int hour, int minute, int second, int millis) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, millis);
        return c.getTime();
    }
}
