package com.ralnoto.bjjl.entities;

import com.ralnoto.bjjl.json.DeviceUCloudInfoParse;

/**
 * The last cloud storage query of one device: its outcome (1 answered, -1 failed, -2 not yet
 * known) and, when answered, the answer.
 */
public class DeviceCloudServiceInfo {
    private final int mResult;
    private final DeviceUCloudInfoParse mDeviceUCloudInfo;

    public DeviceCloudServiceInfo(int result, DeviceUCloudInfoParse deviceUCloudInfo) {
        mResult = result;
        mDeviceUCloudInfo = deviceUCloudInfo;
    }

    public int getResult() {
        return mResult;
    }

    public DeviceUCloudInfoParse getDeviceUCloudInfo() {
        return mDeviceUCloudInfo;
    }
}
