package com.ralnoto.sdk.objects;

/** The outcome of a LAN key exchange: the session id and key, and the rights the device grants. */
public class KeyExchangeLanResult {
    private int result;
    private int sid;
    private byte[] sKey;
    private long perm;
    private int origin;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public byte[] getsKey() {
        return sKey;
    }

    public void setsKey(byte[] sKey) {
        this.sKey = sKey;
    }

    public long getPerm() {
        return perm;
    }

    public void setPerm(long perm) {
        this.perm = perm;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }
}
