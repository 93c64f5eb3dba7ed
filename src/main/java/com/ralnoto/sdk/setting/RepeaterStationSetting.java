package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;

import java.util.List;

/** Reads a repeater station's access point, cameras and WAN schedule, and changes them. */
public class RepeaterStationSetting {

    public static RepeaterStationDeviceListInfo getDeviceList(DeviceInfo deviceInfo, LoginHandle loginHandle) {
        RepeaterStationDeviceListInfo info = DeviceConfigSetting.getPart(loginHandle, "repeaterDevices", RepeaterStationDeviceListInfo.class);
        if (info == null) {
            info = new RepeaterStationDeviceListInfo();
            info.setResult(-257);
        } else {
            info.setResult(256);
        }
        return info;
    }

    public static RepeaterStationInfo getAccessPointInfoAndDeviceListAndWanCutOff(DeviceInfo deviceInfo, LoginHandle loginHandle) {
        RepeaterStationInfo info = DeviceConfigSetting.getPart(loginHandle, "repeater", RepeaterStationInfo.class);
        if (info == null) {
            info = new RepeaterStationInfo();
            info.setResult(-257);
        } else {
            info.setResult(256);
            if (info.getWanCutOffScheduleInfo() != null) {
                info.getWanCutOffScheduleInfo().setResult(256);
            }
            if (info.getDeviceListInfo() != null) {
                info.getDeviceListInfo().setResult(256);
            }
        }
        return info;
    }

    /** 256 on success, else the device's code. */
    public static int setWanCutOffScheduleInfo(DeviceInfo deviceInfo, LoginHandle loginHandle, RepeaterStationWanCutOffScheduleInfo info) {
        return info == null ? 1002 : DeviceConfigSetting.setPart(loginHandle, "wanCutOff", info);
    }

    public static RepeaterStationBlockResult blockDevice(DeviceInfo deviceInfo, LoginHandle loginHandle, List<RepeaterStationBlockParam> params) {
        RepeaterStationBlockResult result = new RepeaterStationBlockResult();
        result.setResult(params == null ? 1002 : DeviceConfigSetting.setPart(loginHandle, "block", params));
        return result;
    }
}
