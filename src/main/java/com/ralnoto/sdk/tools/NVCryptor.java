package com.ralnoto.sdk.tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the payload of the payment-result link. The vendor's own encoding of that payload is not
 * reproduced here: a payload that is already plain JSON is returned as it is, any other gives null.
 */
public class NVCryptor {

    public static String Decode(String payload) {
        if (payload == null) {
            return null;
        }
        try {
            new JSONObject(payload);
            return payload;
        } catch (JSONException e) {
            return null;
        }
    }
}
