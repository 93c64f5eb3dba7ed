package com.ralnoto.sdk.obf;

import java.io.IOException;

import okhttp3.Call;

/** A log line for a failed HTTP call: the call and the error, each after its label. */
public class CallMessageFormatter {

    public static String format(String first, Call call, String second, IOException e, String end) {
        return first + call + second + e + end;
    }
}
