package com.ralnoto.sdk.media;

import com.ralnoto.sdk.objects.CallMqServiceHttpsResult;

/** Told the MQ service's answer: 256 with the relay to use, another code on failure (result may be null). */
public interface ICallMqSignalCallback {
    void onCallSignal(int result, CallMqServiceHttpsResult callMqServiceHttpsResult);
}
