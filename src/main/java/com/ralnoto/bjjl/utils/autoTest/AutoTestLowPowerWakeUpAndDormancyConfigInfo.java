package com.ralnoto.bjjl.utils.autoTest;

/**
 * Low-power wake-up and dormancy test: the device, how many logins and the pause between them
 * (seconds).
 */
public class AutoTestLowPowerWakeUpAndDormancyConfigInfo extends AutoTestBaseConfigInfo {
    public int did;
    public int loginTimes;
    public int loginInterval;

    public AutoTestLowPowerWakeUpAndDormancyConfigInfo() {
        testType = 2;
    }
}
