package com.ralnoto.sdk.media;

/** Told the time of each played frame of a recording and when the recording ends. */
public interface IPlaybackCallback {
    void setTime(long timestamp);

    void onReceiveFinishMSG(int param);
}
