package com.ralnoto.bjjl.entities;

/**
 * The outcome of binding one device to the cloud service in a batch: 0 bound, 1 bound by another
 * account, 2 wrong device password, 3 another user is binding it, 4 not supported, 5 the plan is
 * gone, 6 failed; with the device type the server named (10 when unknown).
 */
public class BindUCloudDeviceInfo {
    private final DeviceInfoWithAlarmMessage deviceInfo;
    private final int result;
    private final int deviceType;

    public BindUCloudDeviceInfo(DeviceInfoWithAlarmMessage deviceInfo, int result, int deviceType) {
        this.deviceInfo = deviceInfo;
        this.result = result;
        this.deviceType = deviceType;
    }

    public DeviceInfoWithAlarmMessage getDeviceInfo() {
        return deviceInfo;
    }

    public int getResult() {
        return result;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
