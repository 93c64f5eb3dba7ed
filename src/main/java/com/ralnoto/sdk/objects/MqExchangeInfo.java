package com.ralnoto.sdk.objects;

import java.util.Map;
import java.util.TreeMap;

/** What is known of one device's MQ key exchange: its code and the time of each step. */
public class MqExchangeInfo {
    private final int deviceId;
    private String mqCode = "";
    private final Map<Integer, Long> stepTimes = new TreeMap<>();

    public MqExchangeInfo(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getMqCode() {
        return mqCode;
    }

    public void setMqCode(String mqCode) {
        this.mqCode = mqCode;
    }

    public Map<Integer, Long> getStepTimes() {
        return stepTimes;
    }

    @Override
    public String toString() {
        return "MqExchangeInfo{deviceId=" + deviceId + ", mqCode='" + mqCode + "', stepTimes=" + stepTimes + '}';
    }
}
