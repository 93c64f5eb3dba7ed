package com.ralnoto.bjjl.utils.ble.protocol;

import com.ralnoto.sdk.tools.Functions;

/**
 * Body of a new-platform STATE_REPORT: state (2 bytes), perform code (2) and the device's
 * abilities (2), little-endian. The abilities say how the device takes its Wi-Fi details: after a
 * PIN it plays by voice, after its WPS key is pressed, or with the fast PIN printed in its QR
 * code; and whether its progress can still be queried over BLE after that.
 */
public class NewPlatformParam {
    public static final int LENGTH = 6;
    public static final int ABILITY_PIN_CODE = 0x01;
    public static final int ABILITY_WPS = 0x02;
    public static final int ABILITY_BLE_QUERY = 0x04;
    public static final int ABILITY_FAST_PIN = 0x08;

    public int state;
    public int code;
    public int ability;

    public boolean isPinCode() {
        return (ability & ABILITY_PIN_CODE) != 0;
    }

    public boolean isWPS() {
        return (ability & ABILITY_WPS) != 0;
    }

    public boolean isSupportBleQuery() {
        return (ability & ABILITY_BLE_QUERY) != 0;
    }

    public boolean isFastPin() {
        return (ability & ABILITY_FAST_PIN) != 0;
    }

    /**
     * Null when the body is shorter than LENGTH.
     */
    public static NewPlatformParam parse(byte[] body) {
        if (body == null || body.length < LENGTH) {
            return null;
        }
        NewPlatformParam param = new NewPlatformParam();
        param.state = Functions.BytesToShort(body, 0) & 0xFFFF;
        param.code = Functions.BytesToShort(body, 2) & 0xFFFF;
        param.ability = Functions.BytesToShort(body, 4) & 0xFFFF;
        return param;
    }

    @Override
    public String toString() {
        return "NewPlatformParam{state=" + state + ", code=" + code + ", ability=" + ability + '}';
    }
}
