package com.ralnoto.bjjl.utils.autoTest;

/**
 * The settings of one automatic test run. testType names the test (1 preview login, 2 low-power
 * wake-up and dormancy, 3 answer and hang-up, 4 TF card search and replay) and the subclass that
 * carries its settings.
 */
public class AutoTestBaseConfigInfo {
    public int testType;
}
