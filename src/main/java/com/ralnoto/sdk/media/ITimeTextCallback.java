package com.ralnoto.sdk.media;

/** Told the time of the shown frame, as text for the on-screen clock. */
public interface ITimeTextCallback {
    void setTimeText(String text);
}
