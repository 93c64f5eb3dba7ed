/*
 * Carries one lens's preset usage between Android components as a Parcel, writing and reading its
 * two ints in the same order.
 */
package com.ralnoto.sdk.setting;

import android.os.Parcel;
import android.os.Parcelable;

/** The presets of one lens (vs): how many of its preset slots are used. */
public class PtzPresetInfo implements Parcelable {
    private int vs;
    private int ptzPresetUsedNum;

    public int getVs() {
        return vs;
    }

    public int getPtzPresetUsedNum() {
        return ptzPresetUsedNum;
    }

    public void setPtzPresetUsedNum(int ptzPresetUsedNum) {
        this.ptzPresetUsedNum = ptzPresetUsedNum;
    }

    /**
     * Reads vs before the used count, the order writeToParcel writes them; swapping either side
     * would swap the two values.
     */
    protected PtzPresetInfo(Parcel in) {
        vs = in.readInt();
        ptzPresetUsedNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(vs);
        dest.writeInt(ptzPresetUsedNum);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are set.
        return 0;
    }

    public static final Creator<PtzPresetInfo> CREATOR = new Creator<PtzPresetInfo>() {
        @Override
        public PtzPresetInfo createFromParcel(Parcel in) {
            return new PtzPresetInfo(in);
        }

        @Override
        public PtzPresetInfo[] newArray(int size) {
            return new PtzPresetInfo[size];
        }
    };
}
