/*
 * Holds one static encoder over android.util.Base64 using NO_WRAP, and the class cannot be
 * instantiated.
 */
package com.belvirex.myads.utils;

import android.util.Base64;

/**
 * Base64 without line breaks.
 */
public final class Base64Utils {
    private Base64Utils() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
