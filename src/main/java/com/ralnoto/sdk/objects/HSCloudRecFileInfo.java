package com.ralnoto.sdk.objects;

/** A cloud-stored recording as the media library plays or downloads it. */
public class HSCloudRecFileInfo {
    public int nFileSource;
    public int nFileID;
    public String strFileName;
    public int nFileTime;
    public int uStartHour;
    public int uStartMin;
    public int uStartSec;
    public int nAccountID;
    public String strServerToken;
    public String strPrivateToken;
    public int nCamType;
    public int nPanoX;
    public int nPanoY;
    public int nPanoRad;
}
