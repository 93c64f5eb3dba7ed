package com.ralnoto.bjjl.entities;

import androidx.annotation.NonNull;

import com.ralnoto.sdk.objects.PTZXPoint;

/**
 * One preset slot of the PTZ preset grid: its index, the saved point (null while empty) and
 * whether it is ticked in edit mode. Slots sort by index.
 */
public class PresetAdapterInfo implements Comparable<PresetAdapterInfo> {
    private final int mId;
    private PTZXPoint mPtzxPoint;
    private boolean mIsSelect;

    public PresetAdapterInfo(int id, PTZXPoint ptzxPoint) {
        mId = id;
        mPtzxPoint = ptzxPoint;
    }

    public int getId() {
        return mId;
    }

    public PTZXPoint getPtzxPoint() {
        return mPtzxPoint;
    }

    public void setPtzxPoint(PTZXPoint ptzxPoint) {
        mPtzxPoint = ptzxPoint;
    }

    public boolean isSelect() {
        return mIsSelect;
    }

    public void setSelect(boolean select) {
        mIsSelect = select;
    }

    @Override
    public int compareTo(@NonNull PresetAdapterInfo o) {
        return Integer.compare(mId, o.mId);
    }

    @Override
    public String toString() {
        return "PresetAdapterInfo{id=" + mId + ", ptzxPoint=" + mPtzxPoint + ", select=" + mIsSelect + '}';
    }
}
