package com.ralnoto.bjjl.utils.autoTest;

/**
 * Answer and hang-up test: what to do with each incoming call (0 answer only, 1 hang up only,
 * 2 answer then hang up) and how long a call is held before hanging up (seconds).
 */
public class AutoTestAnswerAndHangupConfigInfo extends AutoTestBaseConfigInfo {
    public int videoCallAction;
    public int videoCallDuration;

    public AutoTestAnswerAndHangupConfigInfo() {
        testType = 3;
    }
}
