/*
 * Holds a device's white light settings; DeviceWhiteLightConfigSetting sends an instance as the
 * whiteLight part and records the device's code on a copy through the package-private setter.
 */
package com.ralnoto.sdk.setting;

import java.util.List;

/** A device's white light settings: the default action, the light actions, alarm warning. */
public class WhiteLightConfigInfo {
    private int nResult;
    private int defaultAction;
    private int total;
    private int alarmWarnSwitch;
    private List<ActionData> actionData;

    /**
     * Package-private, so only setting code in this package records the outcome.
     */
    void setnResult(int nResult) {
        this.nResult = nResult;
    }

    public int getnResult() {
        return nResult;
    }

    public int getDefaultAction() {
        return defaultAction;
    }

    public void setDefaultAction(int defaultAction) {
        this.defaultAction = defaultAction;
    }

    /**
     * total has only a setter here; Gson reads fields directly, so the copy made in
     * DeviceWhiteLightConfigSetting still carries it.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public int getAlarmWarnSwitch() {
        return alarmWarnSwitch;
    }

    /**
     * Returns the stored list, which may be null; a caller's changes to it change this object.
     */
    public List<ActionData> getActionData() {
        return actionData;
    }

    /** One light action (for a time of day or an event). */
    public static class ActionData {
        private int action;
        private int start;
        private int end;

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }
}
