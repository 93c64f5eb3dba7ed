/*
 * Records how a preview's first picture turned out, as seven final values set once by the
 * constructor and all printed by toString.
 */
package com.ralnoto.sdk.objects;

/** The first picture of a preview, or why none came (the code), for the event log. */
public class EventPreviewRender {
    public final int ectx;
    public final int did;
    public final boolean is4g;
    public final boolean isIoT;
    public final boolean isLan;
    public final int p2pId;
    public final int code;

    /**
     * Takes the same six leading values in the same order as EventLoginCancel, then the code,
     * which is stored as given.
     */
    public EventPreviewRender(int ectx, int did, boolean is4g, boolean isIoT, boolean isLan, int p2pId, int code) {
        this.ectx = ectx;
        this.did = did;
        this.is4g = is4g;
        this.isIoT = isIoT;
        this.isLan = isLan;
        this.p2pId = p2pId;
        this.code = code;
    }

    @Override
    public String toString() {
        return "EventPreviewRender{ectx=" + ectx + ", did=" + did + ", is4g=" + is4g + ", isIoT=" + isIoT + ", isLan=" + isLan + ", p2pId=" + p2pId + ", code=" + code + '}';
    }
}
