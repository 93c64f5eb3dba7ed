/*
 * Keeps session data from key exchanges in a static map per device, guarded by one lock, and
 * rebuilds a result from it until its lifetime runs out. The setter turns the server's expiry
 * seconds into a millisecond lifetime. The getter returns null for device 0, for a missing entry
 * or for an expired one, and otherwise returns a new result with code 256, the sid and the key.
 */
package com.ralnoto.sdk.media;

import com.ralnoto.sdk.objects.KeyExchangeHttpsResult;

import java.util.HashMap;

public class KeyExchangeHelper {
    public static class KeyExchangeResult {
        public int sessionId;
        public byte[] sessionKey;
        public int expireMillis;
        public long createdAt;
    }
    /**
     * A raw map keyed by autoboxed int device ids; every access in this class is made under lock.
     */
    public static final HashMap cache = new HashMap();
    public static final Object lock = new Object();
    public static void setKeyExchangeHttpsResult(int devId, KeyExchangeHttpsResult result) {
        if (devId != 0 && result != null) {
            KeyExchangeResult data = new KeyExchangeResult();
            data.sessionId = result.getSid();
            data.sessionKey = result.getsKey();
            // The expiry is cut by 50 s and turned into ms, so exp 600 gives 550000. An exp of 50
            // or less falls back to 550000 ms.
            data.expireMillis = ((result.getExp() > 50) ? ((result.getExp() - 50) * 1000) : (9 * 60 * 1000 + 10 * 1000));
            data.createdAt = System.currentTimeMillis();
            synchronized (lock) {
                cache.put(devId, data);
            }
        }
    }

    public static KeyExchangeHttpsResult getKeyExchangeHttpsResult(int devId) {
        if (devId == 0) {
            return null;
        }

        KeyExchangeResult result;
        synchronized (lock) {
            result = (KeyExchangeResult) cache.get(devId);
        }

        if (result == null) {
            return null;
        }

        // An age equal to the lifetime already counts as expired; the stale entry stays in the map
        // until it is removed or overwritten.
        boolean expired = (System.currentTimeMillis() - result.createdAt) >= result.expireMillis;
        if (expired) {
            return null;
        }

        KeyExchangeHttpsResult ret = new KeyExchangeHttpsResult();
        ret.setResult(256);
        ret.setSid(result.sessionId);
        ret.setsKey(result.sessionKey);
        return ret;
    }

    public static void removeKeyExchangeHttpsResult(int devId) {
        if (devId == 0) {
            return;
        }
        synchronized (lock) {
            // The entry is removed only if one is present, so device ids with no entry are
            // ignored.
            if (cache.get(devId) != null) {
                cache.remove(devId);
            }
        }
    }

    public static void clearCache() {
        synchronized (lock){
            cache.clear();
        }
    }
}
