/*
 * Holds the combined repeater read; RepeaterStationSetting sets its outcome, and that of the
 * nested device list and WAN schedule, after the read.
 */
package com.ralnoto.sdk.setting;

/** A repeater station's access point, its cameras and its WAN cut-off schedule, as read. */
public class RepeaterStationInfo {
    private int result;
    private RepeaterStationAccessPointInfo accessPoint;
    private RepeaterStationDeviceListInfo deviceList;
    private RepeaterStationWanCutOffScheduleInfo wanCutOff;

    public int getResult() {
        return result;
    }

    void setResult(int result) {
        this.result = result;
    }

    /**
     * Unlike the device list getters, these return the fields as they are, so each may be null.
     */
    public RepeaterStationAccessPointInfo getAccessPointInfo() {
        return accessPoint;
    }

    public RepeaterStationDeviceListInfo getDeviceListInfo() {
        return deviceList;
    }

    public RepeaterStationWanCutOffScheduleInfo getWanCutOffScheduleInfo() {
        return wanCutOff;
    }

    public void setWanCutOffScheduleInfo(RepeaterStationWanCutOffScheduleInfo wanCutOff) {
        this.wanCutOff = wanCutOff;
    }
}
