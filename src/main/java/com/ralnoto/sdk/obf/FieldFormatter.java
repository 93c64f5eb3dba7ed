package com.ralnoto.sdk.obf;

/** Starts a log line of three labels with a value after each of the first two. */
public class FieldFormatter {

    public static StringBuilder format(String first, String second, String third, byte a, int b) {
        return new StringBuilder(first).append(a).append(second).append(b).append(third);
    }

    public static StringBuilder format(String first, String second, String third, byte a, byte b) {
        return new StringBuilder(first).append(a).append(second).append(b).append(third);
    }
}
