package com.ralnoto.sdk.objects;

/** A record segment on an old-platform device's card, as the media library downloads it. */
public class HSTFCardRecSegmentInfo {
    public int nFileSource;
    public int nFileType;
    public int nSegmentID;
    public int uYear;
    public int uMonth;
    public int uDay;
    public int uStartHour;
    public int uStartMin;
    public int uStartSec;
    public long lStartTime;
    public long lEndTime;
    public int nCamType;
    public int nPanoX;
    public int nPanoY;
    public int nPanoRad;
}
