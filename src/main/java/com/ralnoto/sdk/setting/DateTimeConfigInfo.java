/*
 * Holds one set of date and time settings and carries it across an Android Parcel. Callers fill it
 * through the setters, writeToParcel flattens the fields in a fixed order, and CREATOR rebuilds a
 * copy through the Parcel constructor, which reads the same fields back in that same order.
 * toString prints every field for logging.
 */
package com.ralnoto.sdk.setting;

import android.os.Parcel;
import android.os.Parcelable;

public class DateTimeConfigInfo implements Parcelable {
    /**
     * Stays -1 until setnResult is called or a parcel supplies a value.
     */
    private int nResult = -1;
    private int nTimeType = 0;
    private String strTime = null;
    private long timestamp = 0;
    private boolean isTimeZoneEnable = false;
    private int nTimeZoneIndex = 0;
    /**
     * setnTimeFormat accepts any int without checking it; only 24 and 12 have named constants
     * below.
     */
    private int nTimeFormat = 24; //24 is h24, 12 is h12
    private int nTimeOffset = 0;
    private int dst = 1114;

    public DateTimeConfigInfo() {
    }

    public int getDst() {
        return dst;
    }

    public String getStrTime() {
        return strTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getnResult() {
        return nResult;
    }

    public int getnTimeFormat() {
        return nTimeFormat;
    }

    public int getnTimeOffset() {
        return nTimeOffset;
    }

    public int getnTimeType() {
        return nTimeType;
    }

    public int getnTimeZoneIndex() {
        return nTimeZoneIndex;
    }

    public boolean isTimeZoneEnable() {
        return isTimeZoneEnable;
    }

    public void setDst(int dst) {
        this.dst = dst;
    }

    public void setStrTime(String strTime) {
        this.strTime = strTime;
    }

    public void setTimeZoneEnable(boolean timeZoneEnable) {
        isTimeZoneEnable = timeZoneEnable;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setnResult(int nResult) {
        this.nResult = nResult;
    }

    public void setnTimeFormat(int nTimeFormat) {
        this.nTimeFormat = nTimeFormat;
    }

    public void setnTimeOffset(int nTimeOffset) {
        this.nTimeOffset = nTimeOffset;
    }

    public void setnTimeType(int nTimeType) {
        this.nTimeType = nTimeType;
    }

    public void setnTimeZoneIndex(int nTimeZoneIndex) {
        this.nTimeZoneIndex = nTimeZoneIndex;
    }

    @Override
    public String toString() {
        return "DateTimeConfigInfo{" +
                "nResult=" + nResult +
                ", nTimeType=" + nTimeType +
                ", strTime='" + strTime + '\'' +
                ", timestamp=" + timestamp +
                ", isTimeZoneEnable=" + isTimeZoneEnable +
                ", nTimeZoneIndex=" + nTimeZoneIndex +
                ", nTimeFormat=" + nTimeFormat +
                ", nTimeOffset=" + nTimeOffset +
                ", dst=" + dst +
                '}';
    }

    public static final int TIME_FORMAT_24 = 24;
    public static final int TIME_FORMAT_12 = 12;

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the declaration order: timestamp comes after nTimeOffset,
        // and nTimeFormat is last. The Parcel constructor must read in exactly this order, or
        // values land in the wrong fields.
        dest.writeInt(nResult);
        dest.writeInt(nTimeType);
        dest.writeString(strTime);
        // The boolean travels as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isTimeZoneEnable ? 1 : 0));
        dest.writeInt(nTimeZoneIndex);
        dest.writeInt(nTimeOffset);
        dest.writeLong(timestamp);
        dest.writeInt(dst);
        dest.writeInt(nTimeFormat);
    }

    public DateTimeConfigInfo(Parcel in) {
        nResult = in.readInt();
        nTimeType = in.readInt();
        strTime = in.readString();
        // Only a byte of exactly 1 becomes true, so any other value reads as false.
        isTimeZoneEnable = in.readByte() == 1;
        nTimeZoneIndex = in.readInt();
        nTimeOffset = in.readInt();
        timestamp = in.readLong();
        dst = in.readInt();
        nTimeFormat = in.readInt();
    }

    /**
     * Android uses this to unparcel the class, and newArray returns an array whose slots are all
     * null.
     */
    public static final Creator<DateTimeConfigInfo> CREATOR = new Creator<DateTimeConfigInfo>() {
        @Override
        public DateTimeConfigInfo createFromParcel(Parcel in) {
            return new DateTimeConfigInfo(in);
        }

        @Override
        public DateTimeConfigInfo[] newArray(int size) {
            return new DateTimeConfigInfo[size];
        }
    };
}
