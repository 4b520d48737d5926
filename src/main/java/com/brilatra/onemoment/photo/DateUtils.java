/*
 * Static date helpers that format millisecond, Calendar or Date values with a Locale.US
 * SimpleDateFormat and cut times back to the start of the local day; the day helpers chain through
 * startOfDay and addDays, which both begin from Calendar.getInstance in the default time zone.
 */
package com.brilatra.onemoment.photo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String formatTime(long time, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return formatCalendar(calendar, pattern);
    }

    /**
     * Returns null for a null calendar, a null pattern, or a pattern SimpleDateFormat rejects,
     * because the exception is swallowed.
     */
    public static String formatCalendar(Calendar date, String pattern) {
        if (date != null && pattern != null) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).format(date.getTime());
            } catch (Exception ignored) {
            }
        }

        return null;
    }

    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return null;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return formatCalendar(calendar, pattern);
        }
    }

    /**
     * Returns the start of today rather than the current instant.
     */
    public static Date now() {
        return startOfDay(new Date());
    }

    public static Date daysFromNow(int days) {
        // Passing a null date makes addDays begin from the current instant.
        return addDays(null, days);
    }

    public static Date startOfDay(Date date) {
        if (date == null) {
            return null;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTime();
        }
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }

        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * True when both values fall on the same local day, since each side is cut to its day start
     * before the millisecond values are compared.
     */
    public static boolean isToday(long time) {
        return startOfDay(new Date(time)).getTime() == now().getTime();
    }

}
