package com.ralnoto.sdk.media;

/** Told the text of each MQ exchange result (a debug aid the app may show). */
public interface ICallMqResultCallback {
    void onCallMqResult(String tip);
}
