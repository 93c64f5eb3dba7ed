/*
 * Holds the platform server's device list as a code plus one Item per device, and getData returns
 * that list as parsed, so it is null when the reply has no data.
 */
package com.ralnoto.sdk.json;

import java.util.List;

/** The platform server's record of devices: id, platform, model and data points. */
public class DeviceCloudInfoJsonParse {
    private int code;
    private List<Item> data;

    public int getCode() {
        return code;
    }

    public List<Item> getData() {
        return data;
    }

    public static class Item {
        private int did;
        private int platform;
        private String model;
        /**
         * The values here are untyped, so callers must check each element's type before using it.
         */
        private List<Object> dps;

        public int getDid() {
            return did;
        }

        public int getPlatform() {
            return platform;
        }

        public String getModel() {
            return model;
        }

        public List<Object> getDps() {
            return dps;
        }
    }
}
