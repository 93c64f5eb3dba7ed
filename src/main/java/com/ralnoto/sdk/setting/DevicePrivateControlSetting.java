package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** Turns a device's private mode (lens covered, nothing sent) on or off. */
public class DevicePrivateControlSetting {

    /** 256 on success, else the device's code. */
    public static int setPrivateControlConfig(DeviceInfo deviceInfo, LoginHandle loginHandle, PrivateModeInfo info) {
        if (info == null) {
            return 1002;
        }
        JSONObject privateMode = new JSONObject();
        try {
            privateMode.put("action", info.getAction());
        } catch (JSONException e) {
            return 1002;
        }
        return DeviceConfigSetting.setPart(loginHandle, "private", privateMode);
    }
}
