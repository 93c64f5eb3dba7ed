package com.ralnoto.sdk.org.eclipse.paho.mqttv5;

import java.util.List;

/** What the MQTT session asks of the app: a new login, a new token, and the devices to check. */
public interface MqttHelperInterface {
    /** The session was closed and wants the app to set it up again. */
    void needReRequest();

    /** The broker login refused the app's token. */
    void onHandle401();

    /** The offline topics of these devices (pver 5 and up) are now subscribed at the broker. */
    void subscribeCompleted(List<String> mqttDeviceIdList);
}
