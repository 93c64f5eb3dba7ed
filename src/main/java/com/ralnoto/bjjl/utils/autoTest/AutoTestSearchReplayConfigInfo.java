package com.ralnoto.bjjl.utils.autoTest;

/**
 * TF card search and replay test: the device, how many rounds, the pause between rounds and how
 * long the replay is watched (seconds).
 */
public class AutoTestSearchReplayConfigInfo extends AutoTestBaseConfigInfo {
    public int did;
    public int testTimes;
    public int testInterval;
    public int wakeUpDuration;

    public AutoTestSearchReplayConfigInfo() {
        testType = 4;
    }
}
