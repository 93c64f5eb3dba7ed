package com.ralnoto.sdk.objects;

/** A record file or segment being played or downloaded, and where its data comes from. */
public class RecordVideoInfo extends RecordFileInfo {
    /** 1 card file, 2 card segment, 3 cloud file, 6 new-platform card segment. */
    public int nFileSource;
    private RecSegment recSegment;

    public RecSegment getRecSegment() {
        return recSegment;
    }

    public void setRecSegment(RecSegment recSegment) {
        this.recSegment = recSegment;
    }
}
