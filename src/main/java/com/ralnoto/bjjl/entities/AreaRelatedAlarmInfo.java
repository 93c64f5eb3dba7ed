/*
 * Parcelable record linking an alarm setting to an alert area, holding three ints: area id, alarm
 * id and vos. writeToParcel and the private Parcel constructor move those ints in the same fixed
 * order, and CREATOR is how Android rebuilds instances from a Parcel.
 */
package com.ralnoto.bjjl.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 绑定了警戒区域的报警设置信息
 */
public class AreaRelatedAlarmInfo implements Parcelable {
    private int areaId;
    private int alarmId;
    private int vos;

    public AreaRelatedAlarmInfo() {
    }

    /**
     * Leaves alarmId at its default of 0.
     */
    public AreaRelatedAlarmInfo(int areaId, int vos) {
        this.areaId = areaId;
        this.vos = vos;
    }

    public AreaRelatedAlarmInfo(int areaId, int alarmId, int vos) {
        this.areaId = areaId;
        this.alarmId = alarmId;
        this.vos = vos;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public void setVos(int vos) {
        this.vos = vos;
    }

    public int getVos() {
        return vos;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only ints and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(areaId);
        parcel.writeInt(alarmId);
        parcel.writeInt(vos);
    }

    private AreaRelatedAlarmInfo(Parcel parcel) {
        areaId = parcel.readInt();
        alarmId = parcel.readInt();
        vos = parcel.readInt();
    }

    /**
     * Android finds this field by its name, CREATOR, to unparcel the class, so it must stay
     * public, static and named exactly this.
     */
    public static final Creator<AreaRelatedAlarmInfo> CREATOR = new Creator<AreaRelatedAlarmInfo>() {

        @Override
        public AreaRelatedAlarmInfo[] newArray(int size) {
            return new AreaRelatedAlarmInfo[size];
        }

        @Override
        public AreaRelatedAlarmInfo createFromParcel(Parcel parcel) {
            return new AreaRelatedAlarmInfo(parcel);
        }
    };


    @Override
    public String toString() {
        return "AreaRelatedAlarmInfo{" +
                "alarmId=" + alarmId +
                ", areaId=" + areaId +
                ", vos=" + vos +
                '}';
    }
}
