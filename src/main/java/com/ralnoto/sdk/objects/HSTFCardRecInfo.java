package com.ralnoto.sdk.objects;

/** A whole record file on the device's card, as the media library downloads it. */
public class HSTFCardRecInfo {
    public int nFileSource;
    public int fileID;
    public String strFileName;
    public int uStartHour;
    public int uStartMin;
    public int uStartSec;
    public int nFileTime;
    public int nCamType;
    public int nPanoX;
    public int nPanoY;
    public int nPanoRad;
}
