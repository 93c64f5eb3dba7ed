package com.ralnoto.sdk.objects;

/** A record segment on a new-platform device's card, with the moment to start from. */
public class HSTFCardRecNewPlatformInfo extends HSTFCardRecSegmentInfo {
    public long lPlayTime;
}
