package com.ralnoto.bjjl.utils.autoTest;

/**
 * One incoming call of the answer and hang-up test: the calling device, whether and when the call
 * was answered and hung up, and the error of a failed answer.
 */
public class AutoTestVideoCallResultInfo {
    public int did;
    public boolean videoCallResult;
    public long videoCallTime;
    public boolean hangupResult;
    public long hangupTime;
    public String errorMsg;
}
