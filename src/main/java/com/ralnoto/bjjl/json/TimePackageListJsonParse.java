package com.ralnoto.bjjl.json;

import java.util.List;

/**
 * The account's time-album (smart miniature) packages: one entry per device subscribed.
 */
public class TimePackageListJsonParse {
    private int result;
    private List<DataBean> data;

    public int getResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int device_id;

        public int getDevice_id() {
            return device_id;
        }
    }
}
