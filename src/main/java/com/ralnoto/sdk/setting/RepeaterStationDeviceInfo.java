package com.ralnoto.sdk.setting;

/** A camera a repeater station serves: its id, MAC, platform and whether it is reachable. */
public class RepeaterStationDeviceInfo {
    private int did;
    private String mac;
    private boolean alive;
    private boolean newPlatform;

    public int getDid() {
        return did;
    }

    public String getMac() {
        return mac;
    }

    public boolean isAlive() {
        return alive;
    }

    public boolean isNewPlatform() {
        return newPlatform;
    }
}
