package com.ralnoto.sdk.objects;

/** A device found by a LAN search: its id, platform, special type and whether it is bound. */
public class DeviceAsSearch extends DeviceInfo {
    private int specDevType;
    private int bindState;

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
