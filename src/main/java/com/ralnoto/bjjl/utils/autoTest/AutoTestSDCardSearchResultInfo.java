package com.ralnoto.bjjl.utils.autoTest;

/**
 * The outcome of one TF card recording search: its result and when it started and finished.
 */
public class AutoTestSDCardSearchResultInfo {
    public int result;
    public long searchStartTime;
    public long searchFinishTime;
}
