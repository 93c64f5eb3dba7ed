/*
 * Holds the MQ service's call reply as nested objects: a code at the top, then under mr a result
 * with the relay host and port, the channel handle and token, and the request uuid. Callers reach
 * the relay data through getMr().getResult(), and either step is null when the reply leaves it
 * out.
 */
package com.ralnoto.sdk.json;

/** The MQ service's reply to a call: its code and the relay (address, channel, request uuid). */
public class CallMqServiceHttpsResultJsonParse {
    private int code;
    private Mr mr;

    public int getCode() {
        return code;
    }

    public Mr getMr() {
        return mr;
    }

    public static class Mr {
        private Result result;

        public Result getResult() {
            return result;
        }
    }

    public static class Result {
        private String trs_ip;
        private int trs_port;
        private int channel_handle;
        private String channel_token;
        private String uuid;

        public String getTrs_ip() {
            return trs_ip;
        }

        public int getTrs_port() {
            return trs_port;
        }

        public int getChannel_handle() {
            return channel_handle;
        }

        public String getChannel_token() {
            return channel_token;
        }

        public String getUuid() {
            return uuid;
        }
    }

    @Override
    public String toString() {
        // Prints only the code and leaves out the relay part, including the channel token.
        return "CallMqServiceHttpsResultJsonParse{code=" + code + '}';
    }
}
