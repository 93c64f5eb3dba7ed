package com.ralnoto.sdk.json;

/**
 * A device's JSON reply in the common protocol: the version, method id and request id it answers,
 * the channel, and the result code (1000 is success).
 */
public class BaseResultJsonParse {
    private int ver;
    private int mid;
    private int rid;
    private int chn;
    private Result result;

    public int getVer() {
        return ver;
    }

    public int getMid() {
        return mid;
    }

    public int getRid() {
        return rid;
    }

    public int getChn() {
        return chn;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        @Override
        public String toString() {
            return "Result{code=" + code + ", msg='" + msg + "'}";
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{ver=" + ver + ", mid=" + mid + ", rid=" + rid + ", chn=" + chn + ", result=" + result + '}';
    }
}
