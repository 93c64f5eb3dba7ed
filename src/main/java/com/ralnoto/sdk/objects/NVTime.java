package com.ralnoto.sdk.objects;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** A moment on the device's clock: the timestamp and its local date and time fields. */
public class NVTime {
    private final long lTime;
    private final Calendar calendar = Calendar.getInstance();

    /** time in milliseconds when isMillis, else in seconds; lTime is kept in milliseconds. */
    public NVTime(long time, boolean isMillis) {
        this.lTime = isMillis ? time : time * 1000L;
        calendar.setTimeInMillis(lTime);
    }

    public long getlTime() {
        return lTime;
    }

    public short getuYear() {
        return (short) calendar.get(Calendar.YEAR);
    }

    public short getuMonth() {
        return (short) (calendar.get(Calendar.MONTH) + 1);
    }

    public short getuDay() {
        return (short) calendar.get(Calendar.DAY_OF_MONTH);
    }

    public short getuHour() {
        return (short) calendar.get(Calendar.HOUR_OF_DAY);
    }

    public short getuMin() {
        return (short) calendar.get(Calendar.MINUTE);
    }

    public short getuSec() {
        return (short) calendar.get(Calendar.SECOND);
    }

    /** "yyyy-MM-dd HH:mm:ss.SSS" in the phone's time zone. */
    public String formatToString2() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(lTime));
    }

    @Override
    public String toString() {
        return formatToString2();
    }
}
