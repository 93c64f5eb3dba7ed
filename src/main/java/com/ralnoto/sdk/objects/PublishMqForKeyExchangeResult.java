package com.ralnoto.sdk.objects;

/** The outcome of publishing a key exchange over MQTT: the request uuid and the public key sent. */
public class PublishMqForKeyExchangeResult {
    private int result;
    private String uuid;
    private byte[] pKeyByte;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public byte[] getpKeyByte() {
        return pKeyByte;
    }

    public void setpKeyByte(byte[] pKeyByte) {
        this.pKeyByte = pKeyByte;
    }
}
