package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;

/** Sets a device's picture, light and speech settings. */
public class DeviceParamSetting {

    /** 256 on success, else the device's code. */
    public static int setDeviceParam(DeviceInfo deviceInfo, DeviceConfigInfo.XParam param, LoginHandle loginHandle, boolean save) {
        if (param == null) {
            return 1002;
        }
        return DeviceConfigSetting.setPart(loginHandle, save ? "xparamSaved" : "xparam", param);
    }
}
