package com.ralnoto.bjjl.entities;

/**
 * One custom alarm time range of a device: its text ("08:00-20:00") and whether it is on (1).
 */
public class CustomAlarmTimeInfo {
    private final String alarmTimeString;
    private final int alarmTimeSwitch;

    public CustomAlarmTimeInfo(String alarmTimeString, int alarmTimeSwitch) {
        this.alarmTimeString = alarmTimeString;
        this.alarmTimeSwitch = alarmTimeSwitch;
    }

    public String getAlarmTimeString() {
        return alarmTimeString;
    }

    public int getAlarmTimeSwitch() {
        return alarmTimeSwitch;
    }
}
