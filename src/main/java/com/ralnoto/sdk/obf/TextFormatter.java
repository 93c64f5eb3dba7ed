package com.ralnoto.sdk.obf;

/** Ends a toString: the last value and the closing character. */
public class TextFormatter {

    public static String format(StringBuilder sb, int value, char end) {
        return sb.append(value).append(end).toString();
    }
}
