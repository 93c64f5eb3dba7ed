package com.ralnoto.sdk.defines;

import com.ralnoto.sdk.GlobalConfiguration;

import java.nio.ByteBuffer;

/**
 * The device SDK's shared values: platform and save types, the phone type sent at login, the
 * relay status port, and the picture buffers that the media library fills for screenshots.
 * Values that no file gives are chosen here once and shared by the app and the stand-in camera.
 */
public class Defines {
    /** Devices at or above this platform type speak the new JSON protocol. */
    public static final int DEVICE_PLATFORM_TYPE_NEW = 1;

    /** How a device came into the account's list. */
    public static final int SERVER_SAVE_TYPE_ADD = 1;
    public static final int SERVER_SAVE_TYPE_SEARCH = 2;
    public static final int SERVER_SAVE_TYPE_SHARE = 3;
    public static final int SERVER_SAVE_TYPE_IOT_LAN_ADD = 4;
    public static final int SERVER_SAVE_TYPE_IOT_LAN_SEARCH = 5;

    /** The phone type sent at login: the customised or the plain app. */
    public static int PHONE_TYPE_ANDROID = GlobalConfiguration.sIsCustomized
            ? GlobalConfiguration.PHONE_TYPE_ANDROID_CUSTOMIZED : GlobalConfiguration.PHONE_TYPE_ANDROID_V380;
    /** The operating system code sent to the relay servers. */
    public static final int OS_PHONE_TYPE = 1;
    /** The relay servers' port for online status queries. */
    public static final int _OnLinePort = 8008;

    /** The size of a preset (PTZX) thumbnail. */
    public static final float _PTZXWidth = 320f;
    public static final float _PTZXHeight = 180f;

    private static final int MAX_WIDTH = 1920;
    private static final int MAX_HEIGHT = 1080;
    private static final int Y_SIZE = MAX_WIDTH * MAX_HEIGHT;

    /** Screenshot pixels (RGB 565) and the size of the last screenshot. */
    public static byte[] _ImagePixel = new byte[Y_SIZE * 2];
    public static ByteBuffer _capbuffer = ByteBuffer.wrap(_ImagePixel);
    public static int _capWidth = MAX_WIDTH;
    public static int _capHeight = MAX_HEIGHT;
    /** Thermal screenshot pixels (ARGB). */
    public static byte[] _ImagePixelThermalData = new byte[Y_SIZE * 4];
    public static ByteBuffer _capbufferThermalData = ByteBuffer.wrap(_ImagePixelThermalData);

    /** The YUV planes of up to four lenses' pictures. */
    public static byte[] y0Buf = new byte[Y_SIZE];
    public static byte[] u0Buf = new byte[Y_SIZE / 4];
    public static byte[] v0Buf = new byte[Y_SIZE / 4];
    public static byte[] y1Buf = new byte[Y_SIZE];
    public static byte[] u1Buf = new byte[Y_SIZE / 4];
    public static byte[] v1Buf = new byte[Y_SIZE / 4];
    public static byte[] y2Buf = new byte[Y_SIZE];
    public static byte[] u2Buf = new byte[Y_SIZE / 4];
    public static byte[] v2Buf = new byte[Y_SIZE / 4];
    public static byte[] y3Buf = new byte[Y_SIZE];
    public static byte[] u3Buf = new byte[Y_SIZE / 4];
    public static byte[] v3Buf = new byte[Y_SIZE / 4];
    public static ByteBuffer y0 = ByteBuffer.wrap(y0Buf);
    public static ByteBuffer u0 = ByteBuffer.wrap(u0Buf);
    public static ByteBuffer v0 = ByteBuffer.wrap(v0Buf);
    public static ByteBuffer y1 = ByteBuffer.wrap(y1Buf);
    public static ByteBuffer u1 = ByteBuffer.wrap(u1Buf);
    public static ByteBuffer v1 = ByteBuffer.wrap(v1Buf);
    public static ByteBuffer y2 = ByteBuffer.wrap(y2Buf);
    public static ByteBuffer u2 = ByteBuffer.wrap(u2Buf);
    public static ByteBuffer v2 = ByteBuffer.wrap(v2Buf);
    public static ByteBuffer y3 = ByteBuffer.wrap(y3Buf);
    public static ByteBuffer u3 = ByteBuffer.wrap(u3Buf);
    public static ByteBuffer v3 = ByteBuffer.wrap(v3Buf);

    /** A splicing code (see LoginHelper.coverVideoSplicing) of a three-lens device. */
    public static boolean IS_VIDEO_SPLICING_TRIPLE_EYE(int videoSplicing) {
        return videoSplicing >= 9 && videoSplicing <= 16;
    }

    /** A splicing code of a three-lens device: one (9 to 12) or all three (13 to 16) lenses turn. */
    public static boolean isThreeBallDevice(int videoSplicing) {
        return videoSplicing >= 9 && videoSplicing <= 16;
    }
}
