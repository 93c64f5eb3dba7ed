package com.ralnoto.sdk.objects;

/** The cloud video around an alarm picture, as the media library plays it. */
public class HSAlarmCloudRecFileInfo {
    public long lVideoID;
    public long lImageAlarmTime;
    public int nAccountID;
    public String strPrivateToken;
    public String strServerToken;
}
