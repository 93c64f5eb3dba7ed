package com.ralnoto.sdk.obf;

/** Starts a log line: a label, a number and the next label. */
public class StringBuilders {

    public static StringBuilder create(String label, int value, String next) {
        return new StringBuilder(label).append(value).append(next);
    }
}
