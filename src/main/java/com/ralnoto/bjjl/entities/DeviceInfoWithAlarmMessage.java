package com.ralnoto.bjjl.entities;

import android.os.Parcel;

import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.ObjectAlarmMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * A device as the lists show it: the device with its latest alarm messages, its low-power
 * battery reading and, while it plays, its reported power state.
 */
public class DeviceInfoWithAlarmMessage extends DeviceInfo {
    private List<ObjectAlarmMessage> alarmMessageList;
    private String lowPowerDeviceEq = "";
    /** The power state a low-power device reports while it plays (3: battery too low for some functions); 0 unknown. */
    private int liveLowPowerDeviceState;

    public DeviceInfoWithAlarmMessage(DeviceInfo deviceInfo, List<ObjectAlarmMessage> alarmMessageList) {
        this(copy(deviceInfo));
        this.alarmMessageList = alarmMessageList == null ? new ArrayList<>() : new ArrayList<>(alarmMessageList);
        setFaceImage(deviceInfo.getFaceImage());
        setDevAbility(deviceInfo.getDevAbility());
    }

    private DeviceInfoWithAlarmMessage(Parcel parcel) {
        super(parcel);
        parcel.recycle();
    }

    private static Parcel copy(DeviceInfo deviceInfo) {
        Parcel parcel = Parcel.obtain();
        DeviceInfo plain = deviceInfo.copyDeviceInfoWithoutImage();
        plain.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    public List<ObjectAlarmMessage> getAlarmMessageList() {
        return alarmMessageList;
    }

    public void setAlarmMessageList(List<ObjectAlarmMessage> alarmMessageList) {
        this.alarmMessageList = alarmMessageList;
    }

    public String getLowPowerDeviceEq() {
        return lowPowerDeviceEq;
    }

    public void setLowPowerDeviceEq(String lowPowerDeviceEq) {
        this.lowPowerDeviceEq = lowPowerDeviceEq;
    }

    public int getLiveLowPowerDeviceState() {
        return liveLowPowerDeviceState;
    }

    public void setLiveLowPowerDeviceState(int liveLowPowerDeviceState) {
        this.liveLowPowerDeviceState = liveLowPowerDeviceState;
    }
}
