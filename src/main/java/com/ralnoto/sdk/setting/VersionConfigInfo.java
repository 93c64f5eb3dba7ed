package com.ralnoto.sdk.setting;

/**
 * A device's firmware: the outcome (256 on success), its version, whether an update is waiting
 * (nDeviceVersionUpdate 1) or was started, and how far an update under way has come.
 */
public class VersionConfigInfo {
    private int nResult;
    private String version;
    private int nDeviceVersionUpdate;
    /** How far an update the device is taking has come, in percent (-1 none). */
    private int progress;

    public int getnResult() {
        return nResult;
    }

    void setnResult(int nResult) {
        this.nResult = nResult;
    }

    public String getVersion() {
        return version;
    }

    public int getnDeviceVersionUpdate() {
        return nDeviceVersionUpdate;
    }

    public int getProgress() {
        return progress;
    }
}
