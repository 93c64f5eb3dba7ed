package com.ralnoto.bjjl.entities;

import com.ralnoto.sdk.objects.DeviceInfo;

/**
 * A device offered for an exchange code's service, and whether it is the one picked.
 */
public class ExchangeServiceDeviceInfo {
    private final DeviceInfo deviceInfo;
    private boolean selected;

    public ExchangeServiceDeviceInfo(DeviceInfo deviceInfo, boolean selected) {
        this.deviceInfo = deviceInfo;
        this.selected = selected;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
