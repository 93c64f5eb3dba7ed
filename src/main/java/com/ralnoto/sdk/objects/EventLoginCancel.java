/*
 * Records a cancelled device login as six final values fixed once by the constructor; toString
 * prints all of them for the log.
 */
package com.ralnoto.sdk.objects;

/** A login the user cancelled, for the event log. */
public class EventLoginCancel {
    public final int ectx;
    public final int did;
    public final boolean is4g;
    public final boolean isIoT;
    public final boolean isLan;
    public final int p2pId;

    /**
     * Stores the arguments as given; is4g, isIoT and isLan are independent flags with no check
     * between them.
     */
    public EventLoginCancel(int ectx, int did, boolean is4g, boolean isIoT, boolean isLan, int p2pId) {
        this.ectx = ectx;
        this.did = did;
        this.is4g = is4g;
        this.isIoT = isIoT;
        this.isLan = isLan;
        this.p2pId = p2pId;
    }

    @Override
    public String toString() {
        return "EventLoginCancel{ectx=" + ectx + ", did=" + did + ", is4g=" + is4g + ", isIoT=" + isIoT + ", isLan=" + isLan + ", p2pId=" + p2pId + '}';
    }
}
