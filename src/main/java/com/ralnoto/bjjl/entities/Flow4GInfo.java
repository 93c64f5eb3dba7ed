package com.ralnoto.bjjl.entities;

/**
 * What the "data nearly used up" dialog shows about a 4G device's plan.
 */
public class Flow4GInfo {
    private final int mTotalFlow;
    private final int mDevId;
    private final String mDeviceName;
    private final float mRemainingFlow;
    private final int mExpireDays;
    private final int mPackageType;
    private final String mIccid;
    private final boolean mIsOverseas;

    /**
     * @param totalFlow     the plan's data in MB, 999999 for unlimited
     * @param remainingFlow data left in MB
     * @param expireDays    days until the plan ends
     * @param packageType   1 for a formal (unlimited) plan
     */
    public Flow4GInfo(int totalFlow, int devId, String deviceName, float remainingFlow, int expireDays,
                      int packageType, String iccid, boolean isOverseas) {
        mTotalFlow = totalFlow;
        mDevId = devId;
        mDeviceName = deviceName;
        mRemainingFlow = remainingFlow;
        mExpireDays = expireDays;
        mPackageType = packageType;
        mIccid = iccid;
        mIsOverseas = isOverseas;
    }

    /**
     * The same with the card service's overseas flag as it comes (1 for an overseas card).
     */
    public Flow4GInfo(int totalFlow, int devId, String deviceName, float remainingFlow, int expireDays,
                      int packageType, String iccid, int isOverseas) {
        this(totalFlow, devId, deviceName, remainingFlow, expireDays, packageType, iccid, isOverseas == 1);
    }

    public int getTotalFlow() {
        return mTotalFlow;
    }

    public int getDevId() {
        return mDevId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public float getRemainingFlow() {
        return mRemainingFlow;
    }

    public int getExpireDays() {
        return mExpireDays;
    }

    public boolean isUnlimited() {
        return mTotalFlow == 999999 || mPackageType == 1;
    }

    public String getIccid() {
        return mIccid;
    }

    public boolean isOverseas() {
        return mIsOverseas;
    }

    @Override
    public String toString() {
        return "Flow4GInfo{devId=" + mDevId + ", total=" + mTotalFlow + ", remaining=" + mRemainingFlow
                + ", expireDays=" + mExpireDays + ", packageType=" + mPackageType + '}';
    }
}
