package com.ralnoto.bjjl.entities;

/**
 * One chat entry: type 1 a device in the user's list, 2 a device known only from the caller.
 */
public class ImInfo {
    private final int type;
    private final ImDeviceInfo imDeviceInfo;

    public ImInfo(int type, ImDeviceInfo imDeviceInfo) {
        this.type = type;
        this.imDeviceInfo = imDeviceInfo;
    }

    public int getType() {
        return type;
    }

    public ImDeviceInfo getImDeviceInfo() {
        return imDeviceInfo;
    }
}
