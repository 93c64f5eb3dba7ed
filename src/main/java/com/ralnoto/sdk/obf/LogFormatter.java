package com.ralnoto.sdk.obf;

/** Ends a text: the last number and what closes it. */
public class LogFormatter {

    public static String format(StringBuilder sb, int value, char end) {
        return sb.append(value).append(end).toString();
    }

    public static String format(StringBuilder sb, int value, String end) {
        return sb.append(value).append(end).toString();
    }
}
