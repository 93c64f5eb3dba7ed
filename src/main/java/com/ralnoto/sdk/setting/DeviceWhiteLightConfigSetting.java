package com.ralnoto.sdk.setting;

import com.google.gson.Gson;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;

/** Sets a device's white light settings. */
public class DeviceWhiteLightConfigSetting {

    /** The copy returned carries the outcome (256 on success, else the device's code). */
    public static WhiteLightConfigInfo setWhiteLightConfig(int version, DeviceInfo deviceInfo, LoginHandle loginHandle,
                                                           WhiteLightConfigInfo info) {
        Gson gson = new Gson();
        WhiteLightConfigInfo result = info != null ? gson.fromJson(gson.toJson(info), WhiteLightConfigInfo.class) : new WhiteLightConfigInfo();
        result.setnResult(info != null ? DeviceConfigSetting.setPart(loginHandle, "whiteLight", info) : 1002);
        return result;
    }
}
