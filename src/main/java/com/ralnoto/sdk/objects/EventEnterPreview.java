package com.ralnoto.sdk.objects;

/** The opening of a device's live preview, for the event log. */
public class EventEnterPreview {
    public int ectx;
    public int did;
    public boolean is4g;
    public boolean isIoT;
    public boolean isLan;
    public int p2pId;

    @Override
    public String toString() {
        return "EventEnterPreview{ectx=" + ectx + ", did=" + did + ", is4g=" + is4g + ", isIoT=" + isIoT + ", isLan=" + isLan + ", p2pId=" + p2pId + '}';
    }
}
