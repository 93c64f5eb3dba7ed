package com.ralnoto.sdk.objects;

/** A preset position of a camera's pan-tilt head, with the picture taken there. */
public class PTZXPoint {
    private int nPTZXID;
    private int nChannel;
    private android.graphics.Bitmap faceImage;

    public PTZXPoint() {
    }

    public PTZXPoint(int nPTZXID, int nChannel, android.graphics.Bitmap faceImage) {
        this.nPTZXID = nPTZXID;
        this.nChannel = nChannel;
        this.faceImage = faceImage;
    }

    public int getnPTZXID() {
        return nPTZXID;
    }

    public int getnChannel() {
        return nChannel;
    }

    public android.graphics.Bitmap getFaceImage() {
        return faceImage;
    }
}
