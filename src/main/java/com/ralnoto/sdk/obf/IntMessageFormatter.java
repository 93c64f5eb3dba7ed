package com.ralnoto.sdk.obf;

/** Starts a log line: a label, a number and the next label. */
public class IntMessageFormatter {

    public static StringBuilder format(String label, int value, String next) {
        return new StringBuilder(label).append(value).append(next);
    }

    public static StringBuilder newBuilder(String label, int value, String next) {
        return format(label, value, next);
    }
}
