package com.ralnoto.sdk.tools;

import org.json.JSONException;
import org.json.JSONObject;

/** The text of the QR code a camera scans to join a Wi-Fi network (and its owner's binding). */
public class QRContentUtils {

    /** {"t": type, "s": Wi-Fi name, "p": password, "k": binding token (when given)}. */
    public static String generateConfigNetQRContent(int type, String ssid, String password, String bindToken) {
        JSONObject json = new JSONObject();
        try {
            json.put("t", type);
            json.put("s", ssid != null ? ssid : "");
            json.put("p", password != null ? password : "");
            if (bindToken != null && bindToken.length() > 0) {
                json.put("k", bindToken);
            }
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }
}
