package com.ralnoto.sdk.media;

import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.GlobalDefines;

/** Logins for record file operations on devices that only take the older LAN login. */
public class RecordFileHelper {

    /** A handle from the older LAN login to the device's stored address; null without one. */
    public static LoginHandle getRecordOPHandle(DeviceInfo deviceInfo) {
        if (deviceInfo == null || deviceInfo.getStrIP() == null) {
            return null;
        }
        return LoginHelper.loginFromServer(deviceInfo.getStrIP(), deviceInfo.getStrUsername(),
                GlobalDefines.changeDevPwd(deviceInfo.getStrPassword()), deviceInfo.getnPort(), deviceInfo.getnDevID());
    }
}
