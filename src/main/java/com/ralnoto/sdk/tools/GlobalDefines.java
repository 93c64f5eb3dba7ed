package com.ralnoto.sdk.tools;

import com.ralnoto.sdk.media.LoginHandle;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The SDK's shared settings and digest helpers. */
public class GlobalDefines {
    /** The signed-in account's access token, used by the HTTPS signalling calls. */
    public static String sAccessToken = "";
    /** 1 while the phone's network is IPv6, else 0; handed to the player as its IP version. */
    public static int ISIPV6 = 0;
    /** 1 when the app works with a signed-in account (cloud logins and MQ), else LAN only. */
    public static int sAppMode = 1;
    /** The Wi-Fi name a new-platform device gives its own access point, before its id. */
    public static final String DEVICE_AP_START_NAME_HSC_ = "HSC_";

    /** The password as a device login sends it (none for an empty one). */
    public static String changeDevPwd(String password) {
        return password == null ? "" : password.trim();
    }

    /** True for a new-platform device's access point: the prefix and the device id. */
    public static boolean isNewPlatformDeviceAP(String ssid) {
        return ssid != null && ssid.replace("\"", "").startsWith(DEVICE_AP_START_NAME_HSC_) && parseDeviceIDFormAPName(ssid) > 0;
    }

    /** The device id in a device's access point name (a new-platform one or an older "MV" one, its LAN-only "_lan" form too, quotes allowed), or -1. */
    public static int parseDeviceIDFormAPName(String ssid) {
        if (ssid == null) {
            return -1;
        }
        String name = ssid.replace("\"", "").replaceFirst("^(MV\\d+)_lan$", "$1");
        if (!name.startsWith(DEVICE_AP_START_NAME_HSC_) && !name.startsWith("MV")) {
            return -1;
        }
        String id = name.substring(name.startsWith("MV") ? 2 : DEVICE_AP_START_NAME_HSC_.length());
        if (id.isEmpty() || id.length() > 9) {
            return -1;
        }
        for (int i = 0; i < id.length(); i++) {
            if (!Character.isDigit(id.charAt(i))) {
                return -1;
            }
        }
        return Integer.parseInt(id);
    }

    /**
     * The pan-tilt code of one lens in a login handle's PTZ type: lens 0 in bits 0-1, lens 1 in
     * bits 4-5, lens 2 in bits 6-7 (bit 2 flags calibration, bit 3 lenses of differing kinds).
     */
    public static int getPtzTypeByChannel(int ptzType, int channel) {
        switch (channel) {
            case 0:
                return ptzType & 0x3;
            case 1:
                return (ptzType >> 4) & 0x3;
            case 2:
                return (ptzType >> 6) & 0x3;
            default:
                return 0;
        }
    }

    /** True when the PTZ type describes several lenses (three-lens coding). */
    public static boolean isSupportMultiBallPtzType(int ptzType) {
        return (ptzType & 0xF8) != 0;
    }

    /** A panoramic device with a light the app controls. */
    public static boolean isPanoLightDevice(LoginHandle loginHandle) {
        return loginHandle != null && loginHandle.getDeviceType() == 3 && loginHandle.getLightStatus() != 0;
    }

    /** Lower-case hex MD5 of a file's bytes, or null when it cannot be read. */
    public static String getFileMD5(String path) {
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String md5(String text) {
        return hex(md5(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The raw MD5 digest of the bytes. */
    public static byte[] md5(byte[] data) {
        return digest("MD5", data);
    }

    /** True for a 4G device model (the same model code as the app's device types). */
    public static boolean is4GDevice(int deviceModel) {
        return deviceModel == 2;
    }

    public static byte[] sha256(byte[] data) {
        return digest("SHA-256", data);
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
