package com.ralnoto.sdk.obf;

/** Ends a log line with the bytes in hex. */
public class HexDumpFormatter {

    public static String format(byte[] data, StringBuilder sb) {
        if (data != null) {
            for (byte b : data) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
        }
        return sb.toString();
    }
}
