package com.ralnoto.sdk.setting;

import java.util.ArrayList;
import java.util.List;

/**
 * What a detected object (by id) sets off: the alarm switches (sw: 0 the object's alarm as a
 * whole, 2 the sound, 4 the alarm light), the push interval, the time periods and the areas it is
 * watched in.
 */
public class AlarmActionLinkageConfigObjectInfo {
    private int id;
    private boolean[] sw;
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

    public AlarmActionLinkageConfigObjectInfo() {
    }

    /** A copy to edit: the switches and the lists are copied, so the source stays as it was. */
    public AlarmActionLinkageConfigObjectInfo(AlarmActionLinkageConfigObjectInfo src) {
        id = src.id;
        sw = src.sw == null ? null : src.sw.clone();
        supportSwSound = src.supportSwSound;
        supportSwAlarmLight = src.supportSwAlarmLight;
        pushInterval = src.pushInterval;
        maxPeriod = src.maxPeriod;
        timePeriods = new ArrayList<>(src.timePeriods);
        areaProperties = new ArrayList<>(src.areaProperties);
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

    /** Turns the object's alarm as a whole on or off (switch 0). */
    public void setSwAll(boolean on) {
        if (sw == null) {
            sw = new boolean[5];
        }
        sw[0] = on;
    }

    public boolean isSwSound() {
        return sw != null && sw.length > 2 && sw[2];
    }

    public boolean isSwAlarmLight() {
        return sw != null && sw.length > 4 && sw[4];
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
