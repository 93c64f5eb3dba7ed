package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;

/** Formats a device's storage card. */
public class DeviceSDCardSetting {

    /** 256 on success, else the device's code. */
    public static int setSDCardFormat(DeviceInfo deviceInfo, LoginHandle loginHandle) {
        return DeviceConfigSetting.setPart(loginHandle, "sdFormat", 1);
    }
}
