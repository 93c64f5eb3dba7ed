/*
 * Groups a station's cameras into three lists plus a read outcome, which RepeaterStationSetting
 * sets through the package-private setter after a read.
 */
package com.ralnoto.sdk.setting;

import java.util.ArrayList;
import java.util.List;

/** The cameras of a repeater station: all of them, those set up and those blocked. */
public class RepeaterStationDeviceListInfo {
    private int result;
    private List<RepeaterStationDeviceInfo> devices;
    private List<RepeaterStationDeviceInfo> sets;
    private List<RepeaterStationDeviceInfo> block;

    public int getResult() {
        return result;
    }

    void setResult(int result) {
        this.result = result;
    }

    /**
     * A missing list comes back as a new empty list, so callers never get null; a present list is
     * returned itself, so changes to it stay in this object. The other two getters follow the same
     * rule.
     */
    public List<RepeaterStationDeviceInfo> getDeviceInfoList() {
        return devices != null ? devices : new ArrayList<RepeaterStationDeviceInfo>();
    }

    public List<RepeaterStationDeviceInfo> getSetsList() {
        return sets != null ? sets : new ArrayList<RepeaterStationDeviceInfo>();
    }

    public List<RepeaterStationDeviceInfo> getBlockList() {
        return block != null ? block : new ArrayList<RepeaterStationDeviceInfo>();
    }
}
