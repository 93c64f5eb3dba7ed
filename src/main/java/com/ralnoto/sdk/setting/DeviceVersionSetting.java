package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;

/** Reads a device's firmware version and update state, and starts an update. */
public class DeviceVersionSetting {

    public static VersionConfigInfo getVersionInfo(DeviceInfo deviceInfo, LoginHandle loginHandle) {
        VersionConfigInfo info = DeviceConfigSetting.getPart(loginHandle, "version", VersionConfigInfo.class);
        if (info == null) {
            info = new VersionConfigInfo();
            info.setnResult(-257);
        } else {
            info.setnResult(256);
        }
        return info;
    }

    public static VersionConfigInfo getVersionUpdate(DeviceInfo deviceInfo, LoginHandle loginHandle) {
        return getVersionInfo(deviceInfo, loginHandle);
    }

    /** Starts the update now (time in s); the outcome is in the result. */
    public static VersionConfigInfo setVersionUpdate(DeviceInfo deviceInfo, LoginHandle loginHandle, long time) {
        VersionConfigInfo info = new VersionConfigInfo();
        info.setnResult(DeviceConfigSetting.setPart(loginHandle, "versionUpdate", time));
        return info;
    }
}
