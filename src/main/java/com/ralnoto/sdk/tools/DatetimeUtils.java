package com.ralnoto.sdk.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Date and time helpers in the phone's time zone. */
public class DatetimeUtils {

    /** Midnight at the start of today, in ms. */
    public static long getCurrentDayBeginTime() {
        return getDayStartTimeZone(System.currentTimeMillis());
    }

    /** The last millisecond of today. */
    public static long getCurrentDayEndTime() {
        return getDayStartTimeZone(getCurrentDayBeginTime() + 36L * 3600 * 1000) - 1;
    }

    /** Midnight at the start of the day holding the time, in the phone's time zone. */
    public static long getDayStartTimeZone(long timeMs) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMs);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The time the given number of days after the start time. */
    public static long getDueDateTimestamp(long startTimeMs, int days) {
        return startTimeMs + days * 24L * 3600 * 1000;
    }

    /** The phone's time zone as the device takes it, such as "GMT+08:00". */
    public static String getCustomTimeZone2() {
        int offsetMin = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMin < 0 ? '-' : '+';
        offsetMin = Math.abs(offsetMin);
        return String.format(Locale.US, "GMT%c%02d:%02d", sign, offsetMin / 60, offsetMin % 60);
    }

    /** The local time a LAN login sends to the device: "yyyy-MM-dd HH:mm:ss". */
    public static String getStrTimeWhenLANLogin() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The time (ms) a date text in the pattern stands for, or 0 when it does not parse. */
    public static long date2Timestamp(String date, String pattern) {
        try {
            Date parsed = new SimpleDateFormat(pattern, Locale.US).parse(date);
            return parsed != null ? parsed.getTime() : 0;
        } catch (java.text.ParseException | IllegalArgumentException | NullPointerException e) {
            return 0;
        }
    }

    /** The time (ms) of a recording's date ("yyyy-MM-dd") and time of day ("HH:mm:ss"), or 0. */
    public static long dateToTimestamp(String date, String time) {
        return date2Timestamp(date + " " + time, "yyyy-MM-dd HH:mm:ss");
    }

    /** The date of a recording (ms) as "yyyy-MM-dd". */
    public static String getRecDateFormat(long timeMs) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeMs));
    }

    /** A time in ms as "yyyy-MM-dd HH:mm:ss". */
    public static String timeStampToDate(long timeMs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMs));
    }

    /** The day a cloud plan ends, given in seconds, as "yyyy-MM-dd". */
    public static String getUcloudDate(long timeSec) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeSec * 1000L));
    }

    /** The day a cloud disk plan starts or ends, given in seconds, as "yyyy.MM.dd". */
    public static String getPlanEffectDate(long timeSec) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(new Date(timeSec * 1000L));
    }

    /** A date the billing server writes ("yyyy-MM-dd HH:mm:ss") as "yyyy.MM.dd"; unchanged when it does not parse. */
    public static String changeServerDate(String serverDate) {
        long timeMs = date2Timestamp(serverDate, "yyyy-MM-dd HH:mm:ss");
        return timeMs == 0 ? serverDate : new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(new Date(timeMs));
    }

    /** A time in seconds (as the device sends it) as "yyyy-MM-dd HH:mm:ss". */
    public static String timestampToDate(long timeSec) {
        return timeStampToDate(timeSec * 1000L);
    }
}
