package com.ralnoto.bjjl.entities;

import com.ralnoto.bjjl.json.NewCloudStoragePlanInfoJsonParse;

/**
 * One device in the new cloud storage device menu: service status 1 with its plan when it is
 * bound, 0 when it could be bound (expire 1 when its earlier plan ran out).
 */
public class NewCloudStorageDeviceMenuInfo {
    private int deviceID;
    private String deviceName;
    private NewCloudStoragePlanInfoJsonParse.Data serviceInfo;
    private int serviceStatus;
    private int expire;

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

    public NewCloudStoragePlanInfoJsonParse.Data getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(NewCloudStoragePlanInfoJsonParse.Data serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }
}
