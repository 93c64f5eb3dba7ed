/*
 * Holds one found device. The connect type tells which source applies: the Wi-Fi scan result or
 * the Bluetooth device. The id can be set from a number or from text.
 */
package com.ralnoto.bjjl.ui.nearbydevice;

import android.bluetooth.BluetoothDevice;
import android.net.wifi.ScanResult;

/**
 * A device found nearby, with how it was found: 1 its hotspot, 2 Bluetooth, 3 its LAN hotspot
 * ("_lan" networks).
 */
public class NearbyDeviceInfo {
    public static final int CONNECT_TYPE_AP = 1;
    public static final int CONNECT_TYPE_BLE = 2;
    public static final int CONNECT_TYPE_LAN = 3;

    private int deviceId;
    private String name;
    /**
     * One of the CONNECT_TYPE constants; 0 until set.
     */
    private int connectType;
    private ScanResult scanResult;
    private BluetoothDevice mScanBleDevice;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    /** An id read from a name; 0 when it holds no number. */
    public void setDeviceId(String deviceId) {
        try {
            // Spaces around the text are trimmed before parsing. Null, text that is not a number,
            // or a value beyond int range ends in the catch and gives 0. For example, " 12 " gives
            // 12 and "A12" gives 0.
            this.deviceId = Integer.parseInt(deviceId == null ? "" : deviceId.trim());
        } catch (NumberFormatException e) {
            this.deviceId = 0;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public BluetoothDevice getmScanBleDevice() {
        return mScanBleDevice;
    }

    public void setScanBleDevice(BluetoothDevice device) {
        this.mScanBleDevice = device;
    }
}
