package com.ralnoto.bjjl.entities;

import android.net.wifi.ScanResult;

/**
 * A Wi-Fi network the phone found, with the bands it was seen on: 1 2.4 GHz, 2 5 GHz, 3 both.
 */
public class WifiScanInfo {
    public static final int WIFI_TYPE_24G = 1;
    public static final int WIFI_TYPE_5G = 2;

    private ScanResult scanResult;
    private int wifiType;

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public int getWifiType() {
        return wifiType;
    }

    public void setWifiType(int wifiType) {
        this.wifiType = wifiType;
    }

    public boolean isSupport24GHz() {
        return (wifiType & WIFI_TYPE_24G) != 0;
    }

    public boolean isSupport5GHz() {
        return (wifiType & WIFI_TYPE_5G) != 0;
    }
}
