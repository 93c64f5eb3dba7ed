package com.ralnoto.sdk.json;

/** The device's reply to a LAN key exchange: its key, the proof of it, the session and rights. */
public class KeyExchangeLanJsonParse extends BaseResultJsonParse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Verify verify;

        public Verify getVerify() {
            return verify;
        }
    }

    public static class Verify {
        private String dK;
        private String dS;
        private int sid;
        private long perm;
        private int origin;

        public String getdK() {
            return dK;
        }

        public String getdS() {
            return dS;
        }

        public int getSid() {
            return sid;
        }

        public long getPerm() {
            return perm;
        }

        public int getOrigin() {
            return origin;
        }
    }
}
