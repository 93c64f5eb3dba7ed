package com.ralnoto.sdk.setting;

import java.util.List;

/** When a repeater station cuts its WAN link: the mode and its periods, and the read outcome. */
public class RepeaterStationWanCutOffScheduleInfo implements Cloneable {
    private int result;
    private int mode;
    private List<timePeriod> periods;

    public int getResult() {
        return result;
    }

    void setResult(int result) {
        this.result = result;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public List<timePeriod> getPeriods() {
        return periods;
    }

    @Override
    public RepeaterStationWanCutOffScheduleInfo clone() {
        try {
            return (RepeaterStationWanCutOffScheduleInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
