package com.ralnoto.sdk.obf;

/** A log line of two parts. */
public class StringConcatenator {

    public static String concat(String first, String second) {
        return first + second;
    }
}
