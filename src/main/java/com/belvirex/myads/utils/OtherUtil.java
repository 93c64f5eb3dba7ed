/*
 * Builds random strings from 62 letters and digits using one shared SecureRandom. A length of 0
 * gives an empty string; a negative length throws from the StringBuilder constructor.
 */
package com.belvirex.myads.utils;

import java.security.SecureRandom;

public final class OtherUtil {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private OtherUtil() {
    }

    /** A random string of letters and digits of the given length. */
    public static String getStringRandom(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
