/*
 * Carries a file transfer notice: the channel and method id at the top and, in params, the
 * transfer's vfid and result code. getMethodId returns the mid field under a longer name.
 */
package com.ralnoto.sdk.json;

/** A file transfer notice: which transfer (vfid) ended, and how (1000 is success). */
public class FileNotifyJsonParse {
    private int chn;
    private int mid;
    private Params params;

    public int getChn() {
        return chn;
    }

    public int getMethodId() {
        return mid;
    }

    public Params getParams() {
        return params;
    }

    public static class Params {
        private int vfid;
        private int result;

        public int getVfid() {
            return vfid;
        }

        public int getResult() {
            return result;
        }

        @Override
        public String toString() {
            return "Params{vfid=" + vfid + ", result=" + result + '}';
        }
    }

    @Override
    public String toString() {
        // Uses Params.toString for the vfid and result, and prints null when params is missing.
        return "FileNotifyJsonParse{chn=" + chn + ", mid=" + mid + ", params=" + params + '}';
    }
}
