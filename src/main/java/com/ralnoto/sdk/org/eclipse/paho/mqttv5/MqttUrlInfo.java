/*
 * Holds MQTT connection data for a set of devices. It keeps a URL, a list of device ids stored as
 * strings, and a map from integer device id to that device's pver, randKey and masterId. The
 * lookups by id return fixed defaults when a device has no map entry.
 */
package com.ralnoto.sdk.org.eclipse.paho.mqttv5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MqttUrlInfo {
    /**
     * Ids are kept as strings while the map below is keyed by int, so the same device appears as
     * "12" here and as 12 in the map.
     */
    private List<String> deviceIdList = new ArrayList<>();
    private String url;

    /**
     * Static and not final, so a change is seen through every instance; its value 0 is also what
     * getDeviceMasterId returns for an unknown device.
     */
    public static int ACCOUNT_IS_MASTER = 0;

    /**
     * deviceId  : DeviceMqInfo   deviceId 是int 类型
     */
    private Map<Integer,DeviceMqInfo> deviceMqInfoMap = new HashMap<>();

    public static class DeviceMqInfo{
        public int masterId;
        public int pver;
        public String randKey;

        /**
         * Argument order is pver, randKey, masterId, which differs from the field order.
         */
        public DeviceMqInfo(int pver, String randKey,int masterId) {
            this.pver = pver;
            this.randKey = randKey;
            this.masterId = masterId;
        }

        public int getMasterId() {
            return masterId;
        }

        public int getPver() {
            return pver;
        }

        public String getRandKey() {
            return randKey;
        }

        public void setMasterId(int masterId) {
            this.masterId = masterId;
        }

        public void setPver(int pver) {
            this.pver = pver;
        }

        public void setRandKey(String randKey) {
            this.randKey = randKey;
        }

        @Override
        public String toString() {
            return "DeviceMqInfo{" +
                    "masterId=" + masterId +
                    ", pver=" + pver +
                    ", randKey='" + randKey +
                    "";
        }
    }

    /**
     * Appends to the existing list, keeping earlier ids and any duplicates; addDeviceIdListItem
     * behaves the same way.
     */
    public void addAllDeviceIdList(List<String> deviceIdList) {
        this.deviceIdList.addAll(deviceIdList);
    }

    public void addDeviceIdList(int deviceId) {
        deviceIdList.add(deviceId + "");
    }

    public void addDeviceIdListItem(List<String> deviceIdList){
        this.deviceIdList.addAll(deviceIdList);
    }

    /**
     * Merges entries, and an id already present is replaced by the incoming DeviceMqInfo.
     */
    public void addDeviceMqInfoMap(Map<Integer, DeviceMqInfo> deviceMqInfoMap) {
        this.deviceMqInfoMap.putAll(deviceMqInfoMap);
    }

    /**
     * Returns the live list, so changes made by the caller show up here.
     */
    public List<String> getDeviceIdList() {
        return deviceIdList;
    }

    /**
     * 返回设备masterId
     */
    public int getDeviceMasterId(int deviceId) {
        // The map is looked up twice, and a missing entry yields 0.
        if (deviceMqInfoMap.get(deviceId) == null) {
            return 0;
        } else {
            return deviceMqInfoMap.get(deviceId).getMasterId();
        }
    }

    public Map<Integer, DeviceMqInfo> getDeviceMqInfoMap() {
        return deviceMqInfoMap;
    }

    public int getDevicePver(int deviceId) {
        if (deviceMqInfoMap.get(deviceId) == null) {
            // -1 marks a device with no entry.
            return -1;
        } else {
            return deviceMqInfoMap.get(deviceId).getPver();
        }

    }

    public String getDeviceRandKey(int deviceId) {
        if (deviceMqInfoMap.get(deviceId) == null) {
            // A missing entry yields an empty string, while an entry whose randKey is null yields
            // null.
            return "";
        } else {
            return deviceMqInfoMap.get(deviceId).getRandKey();
        }

    }

    public String getUrl() {
        return url;
    }

    /**
     * Stores the caller's list itself, so later changes to it affect this object.
     */
    public void setDeviceIdList(List<String> deviceIdList) {
        this.deviceIdList = deviceIdList;
    }

    public void setDeviceMqInfoMap(int deviceId, int pver, String randKey, int masterId) {
        // Replaces any existing entry for deviceId.
        this.deviceMqInfoMap.put(deviceId, new DeviceMqInfo(pver, randKey, masterId));
    }

    public void setUrl(String url) {
        this.url = url;
    }


    @Override
    public String toString() {
        return "MqttUrlInfo{" +
                "deviceIdList=" + deviceIdList +
                ", url='" + url + '\'' +
                ", deviceMqInfoMap=" + deviceMqInfoMap +
                '}';
    }

    public void setDeviceMqInfoMap(Map<Integer, DeviceMqInfo> deviceMqInfoMap) {
        // Stores the caller's map itself rather than merging, so entries added earlier are dropped
        // and later changes to the map show up here.
        this.deviceMqInfoMap = deviceMqInfoMap;
    }
}
