package com.ralnoto.sdk.obf;

/** A log line ending in a flag. */
public class BooleanMessageFormatter {
    public static String format(String text, boolean value) {
        return text + value;
    }
}
