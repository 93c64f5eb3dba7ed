package com.ralnoto.sdk.json;

import com.ralnoto.sdk.objects.OtaInfo;

/** The update server's answer for one device: its code (200 is found) and the update offered. */
public class CheckDevOTAJsonParse {
    private int code;
    private OtaInfo data;

    public int getCode() {
        return code;
    }

    public OtaInfo getData() {
        return data;
    }
}
