package com.ralnoto.sdk.objects;

/** A device found by a LAN search: its id, platform, special type and whether it is bound. */
public class DeviceAsSearch {
    private int nDevID;
    private int platformType;
    private int specDevType;
    private int bindState;

    public int getnDevID() {
        return nDevID;
    }

    public void setnDevID(int nDevID) {
        this.nDevID = nDevID;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public int getSpecDevType() {
        return specDevType;
    }

    public void setSpecDevType(int specDevType) {
        this.specDevType = specDevType;
    }

    public int getBindState() {
        return bindState;
    }

    public void setBindState(int bindState) {
        this.bindState = bindState;
    }
}
