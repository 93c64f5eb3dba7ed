package com.ralnoto.bjjl.utils.autoTest;

/**
 * The outcome of one TF card replay: its result and when it started and finished.
 */
public class AutoTestSDCardReplayResultInfo {
    public int result;
    public long replayStartTime;
    public long replayFinishTime;
}
