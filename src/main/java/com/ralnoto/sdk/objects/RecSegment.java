package com.ralnoto.sdk.objects;

/** One recorded segment on the device's card: its id, record type and time span. */
public class RecSegment {
    private final int nSegmentID;
    private final int nType;
    private final NVTime nvtStartTime;
    private final NVTime nvtEndTime;
    /** How far the segment's start lies from the device's own play clock, in the units of getlTime. */
    private final long rawOffset;

    public RecSegment(int nSegmentID, int nType, NVTime nvtStartTime, NVTime nvtEndTime, long rawOffset) {
        this.nSegmentID = nSegmentID;
        this.nType = nType;
        this.nvtStartTime = nvtStartTime;
        this.nvtEndTime = nvtEndTime;
        this.rawOffset = rawOffset;
    }

    public int getnSegmentID() {
        return nSegmentID;
    }

    public int getnType() {
        return nType;
    }

    public NVTime getNvtStartTime() {
        return nvtStartTime;
    }

    public NVTime getNvtEndTime() {
        return nvtEndTime;
    }

    public long getRawOffset() {
        return rawOffset;
    }
}
