package com.ralnoto.sdk.obf;

import org.json.JSONObject;

/** Ends a log line with a JSON object's text. */
public class JsonDescriber {

    public static String describe(JSONObject json, StringBuilder sb) {
        return sb.append(json).toString();
    }
}
