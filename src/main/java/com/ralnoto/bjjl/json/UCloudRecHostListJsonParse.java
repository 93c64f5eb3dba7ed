package com.ralnoto.bjjl.json;

/**
 * The cloud recording hosts of the account: result 0 with the hosts the pictures and clips of
 * each bucket are read from.
 */
public class UCloudRecHostListJsonParse {
    private int result;
    private int error_code;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public int getError_code() {
        return error_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String list;

        /**
         * The host the recordings are read from.
         */
        public String getList() {
            return list;
        }
    }
}
