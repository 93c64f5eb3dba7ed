/*
 * Holds seven values fixed at construction and hands them back unchanged; nothing is checked, so
 * null strings or zero ids pass through as given.
 */
package com.ralnoto.bjjl.entities;

/**
 * A device the customer-service chat is about.
 */
public class ImDeviceInfo {
    private final int platformType;
    private final String did;
    private final String name;
    private final String deviceModel;
    private final int deviceSubProductId;
    private final String model;
    private final int subProductId;

    /**
     * The two model and sub-product id pairs are stored side by side, and the class never merges,
     * compares or picks between them.
     */
    public ImDeviceInfo(int platformType, String did, String name, String deviceModel, int deviceSubProductId, String model, int subProductId) {
        this.platformType = platformType;
        this.did = did;
        this.name = name;
        this.deviceModel = deviceModel;
        this.deviceSubProductId = deviceSubProductId;
        this.model = model;
        this.subProductId = subProductId;
    }

    public int getPlatformType() {
        return platformType;
    }

    public String getDid() {
        return did;
    }

    public String getName() {
        return name;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public int getDeviceSubProductId() {
        return deviceSubProductId;
    }

    public String getModel() {
        return model;
    }

    public int getSubProductId() {
        return subProductId;
    }
}
