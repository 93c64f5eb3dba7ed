package com.ralnoto.bjjl.entities;

import android.bluetooth.BluetoothDevice;

import com.ralnoto.bjjl.ui.nearbydevice.NearbyDeviceInfo;
import com.ralnoto.bjjl.utils.ble.BluetoothUtils;
import com.ralnoto.sdk.objects.DeviceAsSearch;

/**
 * A device found nearby. Type 1 is a device's Wi-Fi access point (nearbyDeviceInfo), 2 a device
 * answering the LAN search (deviceInfo) and 3 a device advertising over BLE (bleDevice).
 */
public class SearchDeviceInfo {
    public static final int TYPE_AP = 1;
    public static final int TYPE_LAN = 2;
    public static final int TYPE_BLE = 3;

    private int type;
    private NearbyDeviceInfo nearbyDeviceInfo;
    private DeviceAsSearch deviceInfo;
    private BluetoothDevice bleDevice;

    public SearchDeviceInfo(int type, NearbyDeviceInfo nearbyDeviceInfo, DeviceAsSearch deviceInfo) {
        this.type = type;
        this.nearbyDeviceInfo = nearbyDeviceInfo;
        this.deviceInfo = deviceInfo;
    }

    public SearchDeviceInfo(int type, BluetoothDevice bleDevice) {
        this.type = type;
        this.bleDevice = bleDevice;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public NearbyDeviceInfo getNearbyDeviceInfo() {
        return nearbyDeviceInfo;
    }

    public void setNearbyDeviceInfo(NearbyDeviceInfo nearbyDeviceInfo) {
        this.nearbyDeviceInfo = nearbyDeviceInfo;
    }

    public DeviceAsSearch getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceAsSearch deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public BluetoothDevice getBleDevice() {
        return bleDevice;
    }

    /**
     * The device id as text: from the LAN answer when there is one, else from the access point's
     * name or the BLE name; "0" when none of them holds an id.
     */
    public String getDeviceStrId() {
        int deviceId = 0;
        if (deviceInfo != null) {
            deviceId = deviceInfo.getnDevID();
        } else if (nearbyDeviceInfo != null) {
            deviceId = nearbyDeviceInfo.getDeviceId();
            String name = nearbyDeviceInfo.getName();
            if (deviceId <= 0 && name != null) {
                deviceId = com.ralnoto.sdk.tools.GlobalDefines.parseDeviceIDFormAPName(name);
                // Old-platform access points are named "MV" and the id.
                if (deviceId <= 0 && name.startsWith("MV") && name.substring(2).matches("\\d{8,9}")) {
                    deviceId = Integer.parseInt(name.substring(2));
                }
            }
        } else if (bleDevice != null) {
            deviceId = BluetoothUtils.getDeviceIdFromBleName(bleDevice);
        }
        return String.valueOf(Math.max(deviceId, 0));
    }

    @Override
    public String toString() {
        return "SearchDeviceInfo{type=" + type + ", id=" + getDeviceStrId() + '}';
    }
}
