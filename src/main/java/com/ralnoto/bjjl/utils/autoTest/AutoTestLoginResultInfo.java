package com.ralnoto.bjjl.utils.autoTest;

/**
 * The outcome of one device login: its result (256 on success) and the address it reached.
 */
public class AutoTestLoginResultInfo {
    public int result;
    public String ip;
}
