/*
 * Mutable entry for one alarm message type in a selectable list: a type code, its display name and
 * whether it is currently selected.
 */
package com.ralnoto.bjjl.entities;

public class AlarmMsgType {

    private int alarmType;
    private String typeName;
    private boolean isSelected;

    /**
     * All three values are required up front; the selected flag can be toggled later through
     * setSelected.
     */
    public AlarmMsgType(int alarmType, String typeName, boolean isSelected) {
        this.alarmType = alarmType;
        this.typeName = typeName;
        this.isSelected = isSelected;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
