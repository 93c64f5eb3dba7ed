/*
 * Records one P2P connection request reported for a preview as nine final values fixed in the
 * constructor; toString prints each one. The fields, their order and the constructor match
 * EventPreviewRes exactly, so only the class and its printed label tell the two apart.
 */
package com.ralnoto.sdk.objects;

/** The media library's report of a preview's P2P connection request, for the event log. */
public class EventPreviewReq {
    public final int playWnd;
    public final int p2pChnHandle;
    public final boolean relayCE2H;
    public final boolean relayH2E;
    public final boolean connectSucc;
    public final int p2pIdx;
    public final int errorCode;
    public final String trsServerIp;
    public final long previewTime;

    /**
     * All nine values are stored unchecked; connectSucc and errorCode are separate, so nothing
     * here ties one to the other.
     */
    public EventPreviewReq(int playWnd, int p2pChnHandle, boolean relayCE2H, boolean relayH2E, boolean connectSucc,
                           int p2pIdx, int errorCode, String trsServerIp, long previewTime) {
        this.playWnd = playWnd;
        this.p2pChnHandle = p2pChnHandle;
        this.relayCE2H = relayCE2H;
        this.relayH2E = relayH2E;
        this.connectSucc = connectSucc;
        this.p2pIdx = p2pIdx;
        this.errorCode = errorCode;
        this.trsServerIp = trsServerIp;
        this.previewTime = previewTime;
    }

    @Override
    public String toString() {
        return "EventPreviewReq{playWnd=" + playWnd + ", p2pChnHandle=" + p2pChnHandle + ", relayCE2H=" + relayCE2H
                + ", relayH2E=" + relayH2E + ", connectSucc=" + connectSucc + ", p2pIdx=" + p2pIdx
                + ", errorCode=" + errorCode + ", trsServerIp=" + trsServerIp + ", previewTime=" + previewTime + '}';
    }
}
