/*
 * A mutable holder filled field by field through its setters. It keeps one device's identity and
 * player settings next to the list of thumbnail items for its recordings.
 */
package com.ralnoto.bjjl.entities;

import com.ralnoto.bjjl.adapters.CloudVideoImageListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A device's latest cloud recordings as thumbnails, with what the player needs of the device
 * (model, platform, lens position) and the days its plan keeps them.
 */
public class NewCloudStorageRecThumbnailInfo {
    private int deviceID;
    private String deviceName;
    private int deviceModel;
    private int platformType;
    private int vsPos;
    /**
     * Kept as text exactly as given, so the class does no parsing or range check on it.
     */
    private String days;
    /**
     * Starts as an empty list, so a holder whose list was never set still gives a list that can be
     * iterated; only setDataList(null) makes the getter return null.
     */
    private List<CloudVideoImageListAdapter.ItemInfo> dataList = new ArrayList<>();

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(int deviceModel) {
        this.deviceModel = deviceModel;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public int getVsPos() {
        return vsPos;
    }

    public void setVsPos(int vsPos) {
        this.vsPos = vsPos;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public List<CloudVideoImageListAdapter.ItemInfo> getDataList() {
        return dataList;
    }

    /**
     * Replaces the list reference rather than copying items into the current list.
     */
    public void setDataList(List<CloudVideoImageListAdapter.ItemInfo> dataList) {
        this.dataList = dataList;
    }
}
