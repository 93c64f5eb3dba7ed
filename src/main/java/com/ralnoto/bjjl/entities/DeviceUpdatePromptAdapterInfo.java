/*
 * Holds one row of the update prompt: the window and device it belongs to, its name, a selection
 * flag, and the login handle and device info given at construction. Everything but the selection
 * is fixed, so a list of these rows can be toggled with setSelect while the other fields stay as
 * given.
 */
package com.ralnoto.bjjl.entities;

import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;

/**
 * One device offered in the firmware update prompt, with the window it plays in.
 */
public class DeviceUpdatePromptAdapterInfo {
    private final int mWindowIndex;
    private final int mDevId;
    private final String mName;
    /**
     * The only mutable field. setSelect changes it in place, and the row's other values are
     * unaffected.
     */
    private boolean mIsSelect;
    /**
     * Kept by reference, as is mDeviceInfo. Both are the caller's own objects, and no copy is made
     * here.
     */
    private final LoginHandle mLoginHandle;
    private final DeviceInfo mDeviceInfo;

    public DeviceUpdatePromptAdapterInfo(int windowIndex, int devId, String name, boolean isSelect,
                                         LoginHandle loginHandle, DeviceInfo deviceInfo) {
        mWindowIndex = windowIndex;
        mDevId = devId;
        mName = name;
        mIsSelect = isSelect;
        mLoginHandle = loginHandle;
        mDeviceInfo = deviceInfo;
    }

    public int getWindowIndex() {
        return mWindowIndex;
    }

    public int getDevId() {
        return mDevId;
    }

    public String getName() {
        return mName;
    }

    public boolean isSelect() {
        return mIsSelect;
    }

    public void setSelect(boolean select) {
        mIsSelect = select;
    }

    public LoginHandle getLoginHandle() {
        return mLoginHandle;
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }
}
