package com.ralnoto.sdk.json;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/** The device's reply to a file upload request, with the extra data it keeps for the file. */
public class IoTFileUploadResJsonParse extends BaseResultJsonParse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private JsonObject exti;

        public JSONObject getExti() {
            if (exti == null) {
                return null;
            }
            try {
                return new JSONObject(exti.toString());
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
