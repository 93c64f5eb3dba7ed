package com.ralnoto.sdk.setting;

/** The outcome of changing the device account (256 on success, else the device's code). */
public class AccountConfigInfo {
    private final int nResult;

    public AccountConfigInfo(int nResult) {
        this.nResult = nResult;
    }

    public int getnResult() {
        return nResult;
    }
}
