package com.ralnoto.sdk.media;

import com.ralnoto.sdk.objects.CallMqServiceHttpsResult;
import com.ralnoto.sdk.objects.CallSignalMQHttpsResult;

/** Told the MQ service's answer in its signal form; it is handed to the MQ service calls as their callback. */
public interface ICallSignalMQCallback extends ICallMqSignalCallback {
    void onCallSignal(int result, CallSignalMQHttpsResult callSignalMQHttpsResult);

    @Override
    default void onCallSignal(int result, CallMqServiceHttpsResult callMqServiceHttpsResult) {
        onCallSignal(result, callMqServiceHttpsResult == null ? null : CallSignalMQHttpsResult.from(callMqServiceHttpsResult));
    }
}
