package com.ralnoto.sdk.objects;

/** What a login is given: the device and the connection type. */
public class LoginParam {
    private DeviceInfo deviceInfo;
    private int connectType;

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }
}
