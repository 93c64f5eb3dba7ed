/*
 * Mutable holder for one device list group: its ID and name, the owning user, an icon type, two UI
 * flags and the devices in it. The fixed IDs 0, -1 and -2 stand for the built-in groups, and
 * callers compare getGroupId against them. The device list starts empty and is filled by callers
 * through the reference getDeviceList returns.
 */
package com.ralnoto.bjjl.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the device list: "all devices", the shared devices, the repeater stations, or one
 * the user made (positive IDs from the server).
 */
public class DeviceGroupInfo {
    public static final int GROUP_ID_DEFAULT = 0;
    public static final int GROUP_ID_SHARE = -1;
    public static final int GROUP_ID_REPEATER_STATION = -2;

    private int groupId;
    private String groupName;
    private int userId;
    private int iconType;
    private boolean select;
    private boolean modify;
    /**
     * Transient, so serializers that skip transient fields leave it out. It has no setter, and
     * getDeviceList returns this very list, so callers add and remove devices on it directly and
     * every holder of the group sees the same list.
     */
    private final transient List<DeviceInfoWithAlarmMessage> deviceList = new ArrayList<>();

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isModify() {
        return modify;
    }

    public void setModify(boolean modify) {
        this.modify = modify;
    }

    public List<DeviceInfoWithAlarmMessage> getDeviceList() {
        return deviceList;
    }
}
