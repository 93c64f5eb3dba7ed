package com.ralnoto.sdk.obf;

import org.json.JSONException;

/** Ends a log line for a JSON error with the error itself. */
public class JsonExceptionFormatter {

    public static String format(JSONException e, StringBuilder sb) {
        return sb.append(", ").append(e).toString();
    }
}
