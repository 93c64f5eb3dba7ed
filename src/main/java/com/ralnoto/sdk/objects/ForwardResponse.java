package com.ralnoto.sdk.objects;

/** A relay server's answer to a forward request: its command (1101) and result (1000 is accepted). */
public class ForwardResponse {
    public int cmd;
    public int result;

    @Override
    public String toString() {
        return "ForwardResponse{cmd=" + cmd + ", result=" + result + '}';
    }
}
