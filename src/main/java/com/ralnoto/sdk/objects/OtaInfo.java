/*
 * An offered update carried between Android components as a Parcelable; writeToParcel and the
 * protected constructor handle the three fields in the same order: dev_id, upgrade, version.
 */
package com.ralnoto.sdk.objects;

import android.os.Parcel;
import android.os.Parcelable;

/** An update the server offers for a device: the device, the version and how it must be taken (20 is mandatory). */
public class OtaInfo implements Parcelable {
    private int dev_id;
    private int upgrade;
    private String version;

    public void setDev_id(int dev_id) {
        this.dev_id = dev_id;
    }

    public int getDev_id() {
        return dev_id;
    }

    public int getUpgrade() {
        return upgrade;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Reads must follow the write order exactly, because a Parcel stores no field names;
     * reordering either side would swap values between fields.
     */
    protected OtaInfo(Parcel in) {
        dev_id = in.readInt();
        upgrade = in.readInt();
        version = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dev_id);
        dest.writeInt(upgrade);
        dest.writeString(version);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR to rebuild instances; newArray returns an array
     * of nulls for the framework to fill.
     */
    public static final Creator<OtaInfo> CREATOR = new Creator<OtaInfo>() {
        @Override
        public OtaInfo createFromParcel(Parcel in) {
            return new OtaInfo(in);
        }

        @Override
        public OtaInfo[] newArray(int size) {
            return new OtaInfo[size];
        }
    };
}
