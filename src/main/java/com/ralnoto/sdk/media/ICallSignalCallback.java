package com.ralnoto.sdk.media;

import com.ralnoto.sdk.objects.CallSignalHttpsResult;

/** Told the signal service's answer: 256 with the relay to use, another code on failure (result may be null). */
public interface ICallSignalCallback {
    void onCallSignal(int result, CallSignalHttpsResult callSignalHttpsResult);
}
