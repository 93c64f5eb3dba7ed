/*
 * Plain holder for a key exchange result, filled through setters or copied whole from another
 * instance.
 */
package com.ralnoto.sdk.objects;

/** The outcome of a key exchange through the server or MQ: the session id, key and lifetime (s). */
public class KeyExchangeHttpsResult {
    private int result;
    private int sid;
    private byte[] sKey;
    private int exp;

    /**
     * Overwrites all four fields from other, or does nothing when other is null; the key array
     * reference is shared rather than duplicated, so later changes to its bytes show in both
     * objects.
     */
    public void copy(KeyExchangeHttpsResult other) {
        if (other == null) {
            return;
        }
        this.result = other.result;
        this.sid = other.sid;
        this.sKey = other.sKey;
        this.exp = other.exp;
    }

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

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    @Override
    public String toString() {
        // Prints only the key's length, or null, and never its bytes.
        return "KeyExchangeHttpsResult{result=" + result + ", sid=" + sid + ", sKey=" + (sKey == null ? "null" : sKey.length + " bytes") + ", exp=" + exp + '}';
    }
}
