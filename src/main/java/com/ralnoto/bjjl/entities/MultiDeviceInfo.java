/*
 * Pairs a fixed device and listener with state that the preview replaces as it runs. Every setter
 * only stores its value, except the recent-recordings setter, which also calls back the listener
 * given at construction so the change reaches whoever shows this device. The update time has its
 * own setter and triggers nothing.
 */
package com.ralnoto.bjjl.entities;

import com.ralnoto.bjjl.adapters.PreviewRecentRecordingsAdapter;
import com.ralnoto.sdk.media.LoginHandle;

import java.util.List;

/**
 * One device of the preview's device list, with what the preview learns about it while it plays:
 * its login, its 4G card, the cruise state, whether the low battery and low data tips were shown,
 * and its recent recordings (cached with the time they were fetched).
 */
public class MultiDeviceInfo {
    private final DeviceInfoWithAlarmMessage mDeviceInfo;
    /**
     * Can be replaced through setLoginHandle, unlike the device and the listener, which are final.
     */
    private LoginHandle mLoginHandle;
    private Device4GCardInfo mDevice4GCardInfo;
    private final OnRecentRecordItemUpdateListener mListener;
    /**
     * -1 unknown, 1 cruising, 2 stopped, 3 cruise failed.
     */
    private int mCruiseState = -1;
    /**
     * Both tip flags start false and keep their last set value; nothing in this class resets them.
     */
    private boolean mIsAlreadyShowBattery;
    private boolean mIsAlreadyShowFlow;
    /**
     * Starts false; only setRecentRecordSearchOK changes it.
     */
    private boolean mIsRecentRecordSearchOK;
    /**
     * Null until first set; the list passed in is stored as is, so later changes to it show
     * through the getter.
     */
    private List<PreviewRecentRecordingsAdapter.ItemInfo> mRecentRecordItemInfoList;
    /**
     * Starts at 0 and is changed only by its setter, which does not notify the listener.
     */
    private long mRecentRecordUpdateTime;

    public MultiDeviceInfo(DeviceInfoWithAlarmMessage deviceInfo, LoginHandle loginHandle, Device4GCardInfo device4GCardInfo,
                           OnRecentRecordItemUpdateListener listener) {
        mDeviceInfo = deviceInfo;
        mLoginHandle = loginHandle;
        mDevice4GCardInfo = device4GCardInfo;
        mListener = listener;
    }

    public DeviceInfoWithAlarmMessage getDeviceInfo() {
        return mDeviceInfo;
    }

    public LoginHandle getLoginHandle() {
        return mLoginHandle;
    }

    public void setLoginHandle(LoginHandle loginHandle) {
        mLoginHandle = loginHandle;
    }

    public Device4GCardInfo getDevice4GCardInfo() {
        return mDevice4GCardInfo;
    }

    public void setDevice4GCardInfo(Device4GCardInfo device4GCardInfo) {
        mDevice4GCardInfo = device4GCardInfo;
    }

    public int getCruiseState() {
        return mCruiseState;
    }

    public void setCruiseState(int cruiseState) {
        mCruiseState = cruiseState;
    }

    public boolean isAlreadyShowBattery() {
        return mIsAlreadyShowBattery;
    }

    public void setAlreadyShowBattery(boolean alreadyShowBattery) {
        mIsAlreadyShowBattery = alreadyShowBattery;
    }

    public boolean isAlreadyShowFlow() {
        return mIsAlreadyShowFlow;
    }

    public void setAlreadyShowFlow(boolean alreadyShowFlow) {
        mIsAlreadyShowFlow = alreadyShowFlow;
    }

    public boolean isRecentRecordSearchOK() {
        return mIsRecentRecordSearchOK;
    }

    public void setRecentRecordSearchOK(boolean recentRecordSearchOK) {
        mIsRecentRecordSearchOK = recentRecordSearchOK;
    }

    public List<PreviewRecentRecordingsAdapter.ItemInfo> getRecentRecordItemInfoList() {
        return mRecentRecordItemInfoList;
    }

    /**
     * Keeps the list and tells the listener, so a preview showing this device can redraw it.
     */
    public void setRecentRecordItemInfoList(List<PreviewRecentRecordingsAdapter.ItemInfo> recentRecordItemInfoList) {
        mRecentRecordItemInfoList = recentRecordItemInfoList;
        // The listener may be null. The call runs on the caller's thread right after the store, so
        // onUpdate already sees the new list through getRecentRecordItemInfoList.
        if (mListener != null) {
            mListener.onUpdate(this);
        }
    }

    public long getRecentRecordUpdateTime() {
        return mRecentRecordUpdateTime;
    }

    public void setRecentRecordUpdateTime(long recentRecordUpdateTime) {
        mRecentRecordUpdateTime = recentRecordUpdateTime;
    }

    @Override
    public String toString() {
        // Prints 0 as the id when no device was given, so logging a holder without a device does
        // not throw.
        return "MultiDeviceInfo{did=" + (mDeviceInfo != null ? mDeviceInfo.getnDevID() : 0) + ", loginHandle=" + mLoginHandle
                + ", cruiseState=" + mCruiseState + '}';
    }

    /**
     * The callback gets the whole holder, not only the list, so the receiver can tell which device
     * changed.
     */
    public interface OnRecentRecordItemUpdateListener {
        void onUpdate(MultiDeviceInfo info);
    }
}
