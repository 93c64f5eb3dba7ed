/*
 * Turns share data into one caret-joined string and back. generateQrStr writes the prefix and four
 * fields, Base64-encoding only the credentials; the parsing constructor reads them by position and
 * falls back to "" or 0 for anything absent or unreadable.
 */
package com.ralnoto.bjjl.entities;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * What a device share QR code carries: who shares, the device and the credentials to log in to
 * it, as "HSS^user^device^username^password" with the credentials in Base64.
 */
public class ShareDeviceQrInfo {
    public static final String PREFIX = "HSS";

    private String userId = "";
    private int deviceId;
    private String username = "";
    private String password = "";

    public ShareDeviceQrInfo(String userId, int deviceId, String username, String password) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.username = username == null ? "" : username;
        this.password = password == null ? "" : password;
    }

    /**
     * Reads a scanned code; fields it lacks stay empty.
     */
    public ShareDeviceQrInfo(String qr) {
        // A limit of -1 keeps trailing empty fields, and a null code gives no parts; the first
        // part is not compared with PREFIX. For example, "HSS^u1^12" yields userId "u1", deviceId
        // 12 and empty credentials.
        String[] parts = qr == null ? new String[0] : qr.split("\\^", -1);
        if (parts.length > 1) userId = parts[1];
        if (parts.length > 2) {
            try {
                // A non-numeric id such as "abc" falls back to 0.
                deviceId = Integer.parseInt(parts[2]);
            } catch (NumberFormatException e) {
                deviceId = 0;
            }
        }
        if (parts.length > 3) username = decode(parts[3]);
        if (parts.length > 4) password = decode(parts[4]);
    }

    private static String encode(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static String decode(String s) {
        try {
            return new String(Base64.decode(s, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public String generateQrStr() {
        // Base64 output never contains "^", so the credentials survive the split; userId is
        // written raw, so a "^" in it would shift the fields after it.
        return PREFIX + "^" + userId + "^" + deviceId + "^" + encode(username) + "^" + encode(password);
    }

    public String getUserId() {
        return userId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
