package com.ralnoto.sdk.setting;

import org.json.JSONObject;

/** The outcome of a file upload to a device (256 on success) and the extra data it sent back. */
public class IoTFileUploadRes {
    private int result;
    private JSONObject exTi;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setExTi(JSONObject exTi) {
        this.exTi = exTi;
    }

    @Override
    public String toString() {
        return "IoTFileUploadRes{result=" + result + ", exTi=" + exTi + '}';
    }
}
