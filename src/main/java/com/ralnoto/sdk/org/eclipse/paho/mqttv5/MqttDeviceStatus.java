package com.ralnoto.sdk.org.eclipse.paho.mqttv5;

/** A device's status message from MQTT, as Gson reads it: the device id and its alarm state. */
public class MqttDeviceStatus {
    private int scid;
    private int alarm;

    public int getScid() {
        return scid;
    }

    public int getAlarm() {
        return alarm;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    @Override
    public String toString() {
        return "MqttDeviceStatus{scid=" + scid + ", alarm=" + alarm + '}';
    }
}
