/*
 * Holds, per device, what the developer log upload page collects step by step. The id and device
 * come first, while the read configuration and the parsed log settings stay null until they are
 * set, so readers must check those two for null. Each getter returns the stored reference itself,
 * so an edit made through a returned object changes what this holder carries.
 */
package com.ralnoto.bjjl.entities.developer;

import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.json.DevLogConfigJsonParse;
import com.ralnoto.sdk.setting.DeviceConfigInfo;

/**
 * One device on the developer log upload page: its id, the device, its configuration once read
 * and its log upload settings once parsed or edited.
 */
public class DeveloperDevLogConfigInfo {
    private String deviceId;
    private DeviceInfoWithAlarmMessage deviceInfo;
    private DeviceConfigInfo deviceConfigInfo;
    /**
     * The log settings are edited on the object this getter returns, so it must be the same
     * reference that is later uploaded for the device.
     */
    private DevLogConfigJsonParse devLogConfigJsonParse;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public DeviceInfoWithAlarmMessage getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfoWithAlarmMessage deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public DeviceConfigInfo getDeviceConfigInfo() {
        return deviceConfigInfo;
    }

    public void setDeviceConfigInfo(DeviceConfigInfo deviceConfigInfo) {
        this.deviceConfigInfo = deviceConfigInfo;
    }

    public DevLogConfigJsonParse getDevLogConfigJsonParse() {
        return devLogConfigJsonParse;
    }

    public void setDevLogConfigJsonParse(DevLogConfigJsonParse devLogConfigJsonParse) {
        this.devLogConfigJsonParse = devLogConfigJsonParse;
    }
}
