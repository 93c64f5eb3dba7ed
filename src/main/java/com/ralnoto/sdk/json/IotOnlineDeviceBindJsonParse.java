package com.ralnoto.sdk.json;

/** The bind server's reply to binding an online device: its code and the device's own reply (tr). */
public class IotOnlineDeviceBindJsonParse {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private BaseResultJsonParse tr;

        public BaseResultJsonParse getTr() {
            return tr;
        }
    }
}
