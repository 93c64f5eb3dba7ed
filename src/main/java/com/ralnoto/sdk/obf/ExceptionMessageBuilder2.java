package com.ralnoto.sdk.obf;

import java.io.IOException;

/** Ends a log line with the I/O error that stopped the step. */
public class ExceptionMessageBuilder2 {

    public static String build(IOException e, StringBuilder sb) {
        return sb.append(e).toString();
    }

    public static String appendException(IOException e, StringBuilder sb) {
        return build(e, sb);
    }
}
