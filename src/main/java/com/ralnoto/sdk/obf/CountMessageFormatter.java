package com.ralnoto.sdk.obf;

/** A log line: the text followed by a count. */
public class CountMessageFormatter {

    public static String format(int count, String text) {
        return text + count;
    }
}
