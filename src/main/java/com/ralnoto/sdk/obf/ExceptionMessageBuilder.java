package com.ralnoto.sdk.obf;

/** Ends a log line with the exception that stopped the step. */
public class ExceptionMessageBuilder {

    public static String build(Exception e, StringBuilder sb) {
        return sb.append(e).toString();
    }

    public static String append(Exception e, StringBuilder sb) {
        return build(e, sb);
    }

    public static String appendException(Exception e, StringBuilder sb) {
        return build(e, sb);
    }
}
