package com.ralnoto.sdk.objects;

/** The outcome of a device login, for the event log: the login's context, the device and the code. */
public class EventLoginRes {
    public final int ectx;
    public final int did;
    public final boolean is4g;
    public final boolean isIoT;
    public final boolean isLan;
    public final int p2pId;
    public final int result;
    public final String ip;

    public EventLoginRes(int ectx, int did, boolean is4g, boolean isIoT, boolean isLan, int p2pId, int result, String ip) {
        this.ectx = ectx;
        this.did = did;
        this.is4g = is4g;
        this.isIoT = isIoT;
        this.isLan = isLan;
        this.p2pId = p2pId;
        this.result = result;
        this.ip = ip;
    }

    @Override
    public String toString() {
        return "EventLoginRes{ectx=" + ectx + ", did=" + did + ", is4g=" + is4g + ", isIoT=" + isIoT + ", isLan=" + isLan
                + ", p2pId=" + p2pId + ", result=" + result + ", ip=" + ip + '}';
    }
}
