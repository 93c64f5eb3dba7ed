package com.ralnoto.sdk.obf;

import org.json.JSONException;

/** Starts a log line for a JSON error: the text and the error's message. */
public class ExceptionDetailFormatter {

    public static StringBuilder format(JSONException e, String text) {
        return new StringBuilder(text).append(e.getMessage());
    }
}
