package com.ralnoto.sdk.setting;

import android.content.Context;

import com.google.gson.Gson;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceInfo;

/** Sets a device's alarm settings, or arms and disarms it at once (one-key alarm). */
public class DeviceAlarmSetting {

    /** Sets the alarm settings; the copy returned carries the outcome (256 on success). */
    public static AlarmConfigInfo setAlarmConfig(DeviceInfo deviceInfo, AlarmConfigInfo config, LoginHandle loginHandle) {
        Gson gson = new Gson();
        AlarmConfigInfo result = config != null ? gson.fromJson(gson.toJson(config), AlarmConfigInfo.class) : new AlarmConfigInfo();
        result.setnResult(config != null ? DeviceConfigSetting.setPart(loginHandle, "alarm", config) : 1002);
        return result;
    }

    /** Arms or disarms the device; 256 on success, else the device's code. */
    public static int setOneKeyAlarmSetting(DeviceInfo deviceInfo, boolean arm, LoginHandle loginHandle) {
        return DeviceConfigSetting.setPart(loginHandle, "oneKeyAlarm", arm ? 1 : 0);
    }

    /** Logs in to the device (LAN first) and arms or disarms it. */
    public static int setOneKeyAlarmSetting(DeviceInfo deviceInfo, boolean arm) {
        LoginHandle loginHandle = LoginHelper.getLoginHandleByLANAndWAN((Context) null, deviceInfo, 0);
        if (loginHandle == null || loginHandle.getnResult() != 256) {
            return loginHandle != null ? loginHandle.getnResult() : -257;
        }
        return setOneKeyAlarmSetting(deviceInfo, arm, loginHandle);
    }
}
