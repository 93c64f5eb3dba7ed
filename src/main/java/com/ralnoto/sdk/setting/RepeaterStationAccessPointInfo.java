/*
 * Holds a repeater station's access point name and password and carries them across a Parcel as
 * two strings in a fixed order.
 */
package com.ralnoto.sdk.setting;

import android.os.Parcel;
import android.os.Parcelable;

/** A repeater station's access point: its name and password. */
public class RepeaterStationAccessPointInfo implements Parcelable {
    private String ssid;
    private String password;

    public String getSsid() {
        return ssid;
    }

    public String getPwd() {
        return password;
    }

    /**
     * Reads ssid then password, the order writeToParcel writes them; a null written for either
     * comes back as null.
     */
    protected RepeaterStationAccessPointInfo(Parcel in) {
        ssid = in.readString();
        password = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(password);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild instances and arrays of them from a Parcel; the
     * Parcelable contract requires the name CREATOR.
     */
    public static final Creator<RepeaterStationAccessPointInfo> CREATOR = new Creator<RepeaterStationAccessPointInfo>() {
        @Override
        public RepeaterStationAccessPointInfo createFromParcel(Parcel in) {
            return new RepeaterStationAccessPointInfo(in);
        }

        @Override
        public RepeaterStationAccessPointInfo[] newArray(int size) {
            return new RepeaterStationAccessPointInfo[size];
        }
    };
}
