package com.ralnoto.bjjl.utils.autoTest;

/**
 * Preview login test: the device, how many rounds, the pause between rounds and how long the
 * preview stays open after it renders (seconds).
 */
public class AutoTestPreviewLoginConfigInfo extends AutoTestBaseConfigInfo {
    public int did;
    public int loginTimes;
    public int loginInterval;
    public int wakeUpDuration;

    public AutoTestPreviewLoginConfigInfo() {
        testType = 1;
    }
}
