package com.ralnoto.sdk.setting;

/**
 * A device's firmware: the outcome (256 on success), its version, and whether an update is
 * waiting (nDeviceVersionUpdate 1) or was started.
 */
public class VersionConfigInfo {
    private int nResult;
    private String version;
    private int nDeviceVersionUpdate;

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
}
