package com.ralnoto.sdk.obf;

/** Finishes a log message: the builder's text followed by two more parts. */
public class LogMessageBuilder {

    public static String build(StringBuilder sb, String first, String second) {
        return sb.append(first).append(second).toString();
    }
}
