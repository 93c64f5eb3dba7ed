/*
 * Wraps a long of permission bits and reads five single-bit flags, bits 31 down to 27, each true
 * only when that bit is 1.
 */
package com.ralnoto.sdk.media;

/**
 * 权限求值
 * */
public class IoTDevPermission {
    public final long permission; // 权限集合

    public long getPermission() {
        return permission;
    }

    public IoTDevPermission(long permission) {
        this.permission = permission;
    }

    public boolean isHasLive() {
        // For example, 0x80000000 shifted right 31 gives 1, so live is allowed; bits above 31 are
        // masked off.
        return ((permission >> 31) & 0x00000001) == 1;
    }

    public boolean isHasReplay() {
        return ((permission >> 30) & 0x00000001) == 1;
    }

    public boolean isHasSetting() {
        return ((permission >> 29) & 0x00000001) == 1;
    }

    public boolean isHasIntercomMonitoring() {
        return ((permission >> 28) & 0x00000001) == 1;
    }

    public boolean isHasAlarmInformation() {
        return ((permission >> 27) & 0x00000001) == 1;
    }
}
