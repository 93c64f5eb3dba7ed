/*
 * Each constructor sets mPlayBehavior and only the fields that mode uses. The rest keep Java
 * defaults (0, false, null), so a reader should check mPlayBehavior before using a field.
 */
package com.ralnoto.sdk.media;

import com.ralnoto.sdk.objects.RecordFileInfo;

/** What a play window last played, kept so that restartPlayVideo can start it again. */
public class VideoPlayParams {
    /**
     * Each value matches one constructor.
     */
    public enum PlayBehaviorEnum {
        PLAY, PLAY_BACK, PANO_CLOUD_PLAY_BACK
    }

    public PlayBehaviorEnum mPlayBehavior;
    public int mnPlayWnd;
    public int mnChn;
    public int nStreamType;
    public boolean mIsAudioEnable;
    public LoginHandle mDeviceParam;
    /**
     * Null for live play.
     */
    public RecordFileInfo mRecFile;
    /**
     * This field through mnPort is set only by the panorama cloud constructor.
     */
    public int mnAccountID;
    public int mnDeviceID;
    public String mstrPrivateToken;
    public String mstrServerToken;
    public String mstrIP;
    public int mnPort;

    /** Live play. */
    public VideoPlayParams(int playWnd, int chn, int streamType, boolean audio, LoginHandle device) {
        mPlayBehavior = PlayBehaviorEnum.PLAY;
        mnPlayWnd = playWnd;
        mnChn = chn;
        nStreamType = streamType;
        mIsAudioEnable = audio;
        mDeviceParam = device;
    }

    /** Play back a card file. */
    public VideoPlayParams(int playWnd, LoginHandle device, RecordFileInfo recFile, boolean audio) {
        mPlayBehavior = PlayBehaviorEnum.PLAY_BACK;
        mnPlayWnd = playWnd;
        mDeviceParam = device;
        mRecFile = recFile;
        mIsAudioEnable = audio;
    }

    /** Play back a cloud file of a panorama device. */
    public VideoPlayParams(int playWnd, int accountID, int deviceID, String privateToken, String serverToken, String ip, int port,
                           RecordFileInfo recFile, boolean audio, LoginHandle device) {
        mPlayBehavior = PlayBehaviorEnum.PANO_CLOUD_PLAY_BACK;
        mnPlayWnd = playWnd;
        mnAccountID = accountID;
        mnDeviceID = deviceID;
        mstrPrivateToken = privateToken;
        mstrServerToken = serverToken;
        mstrIP = ip;
        mnPort = port;
        mRecFile = recFile;
        mIsAudioEnable = audio;
        mDeviceParam = device;
    }

    /**
     * Prints only the mode, window, channel, stream and audio flag; channel and stream show 0 for
     * playback.
     */
    @Override
    public String toString() {
        return "VideoPlayParams{" + mPlayBehavior + ", wnd=" + mnPlayWnd + ", chn=" + mnChn + ", stream=" + nStreamType
                + ", audio=" + mIsAudioEnable + '}';
    }
}
