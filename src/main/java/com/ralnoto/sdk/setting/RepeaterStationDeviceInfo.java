/*
 * Describes one camera behind a repeater station and carries it across a Parcel: an int id and a
 * string MAC, then the two flags as one byte each.
 */
package com.ralnoto.sdk.setting;

import android.os.Parcel;
import android.os.Parcelable;

/** A camera a repeater station serves: its id, MAC, platform and whether it is reachable. */
public class RepeaterStationDeviceInfo implements Parcelable {
    private int did;
    private String mac;
    private boolean alive;
    private boolean newPlatform;

    public int getDid() {
        return did;
    }

    public String getMac() {
        return mac;
    }

    public boolean isAlive() {
        return alive;
    }

    public boolean isNewPlatform() {
        return newPlatform;
    }

    protected RepeaterStationDeviceInfo(Parcel in) {
        did = in.readInt();
        mac = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes 1 or 0, and the read order must
        // stay did, mac, alive, newPlatform to match it.
        alive = in.readByte() != 0;
        newPlatform = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(did);
        dest.writeString(mac);
        dest.writeByte((byte) (alive ? 1 : 0));
        dest.writeByte((byte) (newPlatform ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild single instances and arrays from a Parcel, as the Parcelable contract
     * requires.
     */
    public static final Creator<RepeaterStationDeviceInfo> CREATOR = new Creator<RepeaterStationDeviceInfo>() {
        @Override
        public RepeaterStationDeviceInfo createFromParcel(Parcel in) {
            return new RepeaterStationDeviceInfo(in);
        }

        @Override
        public RepeaterStationDeviceInfo[] newArray(int size) {
            return new RepeaterStationDeviceInfo[size];
        }
    };
}
