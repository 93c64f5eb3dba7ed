package com.ralnoto.bjjl.utils;

/**
 * Guards against repeated taps: a click counts only when the given time has passed since the last
 * one that counted.
 */
public class CanClickUtil {
    private static long sLastClickTime = 0L;

    private CanClickUtil() {
    }

    public static synchronized boolean isCanClick(int intervalMs) {
        long now = System.currentTimeMillis();
        if (now - sLastClickTime < intervalMs && now >= sLastClickTime) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }

    public static long getLastClickTime() {
        return sLastClickTime;
    }
}
