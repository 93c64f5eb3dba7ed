package com.ralnoto.sdk.media;

/**
 * Told how a publish to a device ended, as its topic and message: success or failure, then
 * onAllDelivered once all went out. A result of 0 from the MQTT session is a success.
 */
public interface MqttCallInterface extends com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttCallInterface {
    void onAllDelivered();

    void onPublishSuccess(String topic, String message);

    void onPublishFailure(String topic, String message);

    @Override
    default void CallComplete(int result) {
        if (result == 0) {
            onPublishSuccess(null, null);
            onAllDelivered();
        } else {
            onPublishFailure(null, String.valueOf(result));
        }
    }
}
