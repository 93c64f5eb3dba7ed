package com.ralnoto.sdk.json;

/**
 * The key exchange server's reply: its own code, the relay part (MR) and the device's part (TR)
 * with the session id and its lifetime.
 */
public class KeyExchangeHttpsJsonParse {
    private int code;
    private MR MR;
    private TR TR;

    public int getCode() {
        return code;
    }

    public MR getMR() {
        return MR;
    }

    public TR getTR() {
        return TR;
    }

    public static class MR {
        private BaseResultJsonParse.Result result;

        public BaseResultJsonParse.Result getResult() {
            return result;
        }
    }

    public static class TR {
        private BaseResultJsonParse.Result result;
        private Data data;

        public BaseResultJsonParse.Result getResult() {
            return result;
        }

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private int sid;
        private int exp;

        public int getSid() {
            return sid;
        }

        public int getExp() {
            return exp;
        }
    }

    @Override
    public String toString() {
        return "KeyExchangeHttpsJsonParse{code=" + code + ", TR=" + (TR != null ? TR.result : null) + '}';
    }
}
