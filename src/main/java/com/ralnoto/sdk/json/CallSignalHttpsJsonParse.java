/*
 * Maps the signalling server's call reply to a code plus a nested MR whose result carries the
 * relay channel handle and token, read through getMR().getResult().
 */
package com.ralnoto.sdk.json;

/** The signalling server's reply to a call: its code and the relay channel (handle and token). */
public class CallSignalHttpsJsonParse {
    private int code;
    private MR MR;

    public int getCode() {
        return code;
    }

    public MR getMR() {
        return MR;
    }

    public static class MR {
        private Result result;

        public Result getResult() {
            return result;
        }
    }

    public static class Result {
        private int ChannelHandle;
        private String ChannelToken;

        public int getChannelHandle() {
            return ChannelHandle;
        }

        public String getChannelToken() {
            return ChannelToken;
        }
    }

    @Override
    public String toString() {
        // Checks both MR and its result for null, prints only the channel handle, and leaves the
        // token out.
        return "CallSignalHttpsJsonParse{code=" + code + ", MR=" + (MR != null && MR.result != null ? MR.result.ChannelHandle : null) + '}';
    }
}
