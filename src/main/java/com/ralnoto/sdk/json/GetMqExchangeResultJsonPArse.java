package com.ralnoto.sdk.json;

/** The device's reply to an MQ key exchange: its public key, the session and its lifetime. */
public class GetMqExchangeResultJsonPArse extends BaseResultJsonParse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String pubKC;
        private int sid;
        private int exp;

        public String getPubKC() {
            return pubKC;
        }

        public int getSid() {
            return sid;
        }

        public int getExp() {
            return exp;
        }
    }
}
