package com.ralnoto.sdk.json;

/** The device's reply to a file download request: the file's size and MD5. */
public class DownloadFileRespJsonParse extends BaseResultJsonParse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private long size;
        private String md5;

        public long getSize() {
            return size;
        }

        public String getMd5() {
            return md5;
        }
    }
}
