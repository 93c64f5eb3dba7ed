package com.ralnoto.sdk.objects;

import com.ralnoto.sdk.media.ICallMqSignalCallback;

/**
 * Told the MQ service's answer as success flag, relay, code and error text; it is handed to the
 * MQ service calls as their callback.
 */
public interface HttpsMQCallBack extends ICallMqSignalCallback {
    void onHttpsMQResponseCallBack(boolean mqSucc, CallSignalHttpsResult callSignalResult, int iMQResCode, String szPostErrMsg);

    @Override
    default void onCallSignal(int result, CallMqServiceHttpsResult r) {
        CallSignalHttpsResult signal = null;
        if (r != null) {
            signal = new CallSignalHttpsResult();
            signal.setResult(r.getResult());
            signal.setDomain(r.getDomain());
            signal.setTRSIP(r.getTrs_ip());
            signal.setTRSPort(r.getTrs_port());
            signal.setChannelHandle(r.getChannel_handle());
            signal.setChannelToken(r.getChannel_token());
        }
        onHttpsMQResponseCallBack(result == 256, signal, result, result == 256 ? "" : "MQ service answered " + result);
    }
}
