/*
 * Holds the WAN cut-off mode and periods, which are both read from the station and sent to it. An
 * instance can be copied with clone or carried across a Parcel, where the period list travels as
 * one JSON string.
 */
package com.ralnoto.sdk.setting;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** When a repeater station cuts its WAN link: the mode and its periods, and the read outcome. */
public class RepeaterStationWanCutOffScheduleInfo implements Cloneable, Parcelable {
    private int result;
    private int mode;
    private List<timePeriod> periods;

    public int getResult() {
        return result;
    }

    void setResult(int result) {
        this.result = result;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public List<timePeriod> getPeriods() {
        return periods;
    }

    @Override
    public RepeaterStationWanCutOffScheduleInfo clone() {
        try {
            return (RepeaterStationWanCutOffScheduleInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected RepeaterStationWanCutOffScheduleInfo(Parcel in) {
        result = in.readInt();
        mode = in.readInt();
        // The TypeToken keeps the element type, so Gson builds timePeriod objects rather than
        // generic maps; a null list written as JSON null reads back as null.
        periods = new Gson().fromJson(in.readString(), new TypeToken<List<timePeriod>>() {
        }.getType());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(result);
        dest.writeInt(mode);
        // The order must stay result, mode, then the periods JSON, to match the Parcel
        // constructor.
        dest.writeString(new Gson().toJson(periods));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RepeaterStationWanCutOffScheduleInfo> CREATOR = new Creator<RepeaterStationWanCutOffScheduleInfo>() {
        @Override
        public RepeaterStationWanCutOffScheduleInfo createFromParcel(Parcel in) {
            return new RepeaterStationWanCutOffScheduleInfo(in);
        }

        @Override
        public RepeaterStationWanCutOffScheduleInfo[] newArray(int size) {
            return new RepeaterStationWanCutOffScheduleInfo[size];
        }
    };
}
