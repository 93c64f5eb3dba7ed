package com.ralnoto.sdk.setting;

/** A time of day range ("HH:mm:ss") on the week days marked (Sunday first). */
public class timePeriod {
    private String startTime;
    private String endTime;
    private boolean[] week;

    public timePeriod(String startTime, String endTime, boolean[] week) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.week = week;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public boolean[] getWeek() {
        return week;
    }
}
