package com.ralnoto.sdk.json;

import com.ralnoto.sdk.objects.OtaInfo;

import java.util.List;

/** The update server's answer for several devices: its code and the updates offered. */
public class BatchCheckOtaResponse {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<OtaInfo> update_list;

        public List<OtaInfo> getUpdate_list() {
            return update_list;
        }
    }
}
