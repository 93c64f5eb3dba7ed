package com.ralnoto.sdk.media;

/** Told the handle of a finished device login (nResult 256 on success). */
public interface ILoginDeviceCallback {
    void onLogin(LoginHandle loginHandle);
}
