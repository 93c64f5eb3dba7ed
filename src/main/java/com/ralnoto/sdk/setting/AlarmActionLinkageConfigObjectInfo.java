package com.ralnoto.sdk.setting;

import java.util.ArrayList;
import java.util.List;

/**
 * What a detected object (by id) sets off: the alarm switches (sw), sound and alarm light, the
 * push interval, the time periods and the areas it is watched in.
 */
public class AlarmActionLinkageConfigObjectInfo {
    private int id;
    private boolean[] sw;
    private boolean swSound;
    private boolean swAlarmLight;
    private boolean supportSwSound;
    private boolean supportSwAlarmLight;
    private int pushInterval;
    private int maxPeriod;
    private List<timePeriod> timePeriods = new ArrayList<>();
    private List<areaProperty> areaProperties = new ArrayList<>();

    /** An area (by id) the object is watched in, with its kind and sensitivity. */
    public static class areaProperty {
        private final int id;
        private final int type;
        private final int level;

        public areaProperty(int id, int type, int level) {
            this.id = id;
            this.type = type;
            this.level = level;
        }

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getLevel() {
            return level;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean[] getSw() {
        return sw;
    }

    public void setSw(boolean[] sw) {
        this.sw = sw;
    }

    public boolean isSwSound() {
        return swSound;
    }

    public boolean isSwAlarmLight() {
        return swAlarmLight;
    }

    public boolean isSupportSwSound() {
        return supportSwSound;
    }

    public boolean isSupportSwAlarmLight() {
        return supportSwAlarmLight;
    }

    public int getPushInterval() {
        return pushInterval;
    }

    public void setPushInterval(int pushInterval) {
        this.pushInterval = pushInterval;
    }

    public int getMaxPeriod() {
        return maxPeriod;
    }

    public List<timePeriod> getTimePeriods() {
        return timePeriods;
    }

    public void setTimePeriods(List<timePeriod> timePeriods) {
        this.timePeriods = timePeriods;
    }

    public void addTimePeriod(String startTime, String endTime, boolean[] week) {
        timePeriods.add(new timePeriod(startTime, endTime, week));
    }

    public List<areaProperty> getAreaProperties() {
        return areaProperties;
    }

    public void addAreaProperty(int id, int type, int level) {
        areaProperties.add(new areaProperty(id, type, level));
    }
}
