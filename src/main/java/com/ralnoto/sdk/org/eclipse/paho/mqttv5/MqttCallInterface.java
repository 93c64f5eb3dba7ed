package com.ralnoto.sdk.org.eclipse.paho.mqttv5;

/** Told how a call published to a device ended: 0 delivered, another value failed. */
public interface MqttCallInterface {
    void CallComplete(int result);
}
