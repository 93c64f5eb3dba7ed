package com.ralnoto.sdk.tools;

/** Settings of the LAN device search: whether the search also asks devices for their IP details. */
public class DeviceLanUDPScanner {
    /** The log tag of the LAN search. */
    public static final String LAN_TAG = "LanSearch";
    private static volatile boolean needGetIPInfo;

    public static void setNeedGetIPInfo(boolean need) {
        needGetIPInfo = need;
    }

    public static boolean isNeedGetIPInfo() {
        return needGetIPInfo;
    }
}
