/*
 * Read-only record of one alarm. The class has only getters, with no setters or constructor
 * arguments, so code outside it fills the fields; any field left unfilled stays 0, null or false.
 * HSRecFileInfo.createFrom reads the device id, channel, video timestamp and audio flag from it to
 * build an alarm clip descriptor.
 */
package com.ralnoto.sdk.objects;

/** One alarm message of a device: when and what, its picture and the video clip beside it. */
public class ObjectAlarmMessage {
    private long nSaveID;
    /**
     * Becomes nDeviceID of the alarm clip descriptor, and nChannel likewise becomes its channel.
     */
    private int nDevID;
    private int nAlarmType;
    private String strAlarmTime;
    private long lSaveTime;
    private String strAlarmImage;
    private long lVideoID;
    /**
     * Becomes lPlayTime of the alarm clip descriptor without any unit conversion.
     */
    private long lVideoTimestamp;
    private int nBucketIndex;
    private int nChannel;
    private int nCamType;
    private int nCx;
    private int nCy;
    private int nCr;
    private int videoSplice;
    private int vsId;
    private int vsPos;
    private String userId;
    private int audioRate;
    /**
     * Copied into bAudio of the alarm clip descriptor.
     */
    private boolean hasAudio;

    public long getnSaveID() {
        return nSaveID;
    }

    public int getnDevID() {
        return nDevID;
    }

    public int getnAlarmType() {
        return nAlarmType;
    }

    public String getStrAlarmTime() {
        return strAlarmTime;
    }

    public long getLSaveTime() {
        return lSaveTime;
    }

    public String getStrAlarmImage() {
        return strAlarmImage;
    }

    public long getlVideoID() {
        return lVideoID;
    }

    public long getlVideoTimestamp() {
        return lVideoTimestamp;
    }

    public int getnBucketIndex() {
        return nBucketIndex;
    }

    public int getnChannel() {
        return nChannel;
    }

    public int getnCamType() {
        return nCamType;
    }

    public int getnCx() {
        return nCx;
    }

    public int getnCy() {
        return nCy;
    }

    public int getnCr() {
        return nCr;
    }

    public int getVideoSplice() {
        return videoSplice;
    }

    public int getVsId() {
        return vsId;
    }

    public int getVsPos() {
        return vsPos;
    }

    public String getUserId() {
        return userId;
    }

    public int getAudioRate() {
        return audioRate;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }
}
