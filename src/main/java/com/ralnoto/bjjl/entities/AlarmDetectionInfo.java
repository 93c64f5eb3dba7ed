/*
 * Mutable entry for one alarm detection switch: a type code, an on/off flag and an optional
 * display name.
 */
package com.ralnoto.bjjl.entities;

public class AlarmDetectionInfo {

    private String detectionName;
    private int detectionType;
    private boolean isOn;

    /**
     * Leaves detectionName null; a caller that shows the name must set it through setDetectionName
     * or use the three-argument constructor.
     */
    public AlarmDetectionInfo(int detectionType, boolean isOn) {
        this.detectionType = detectionType;
        this.isOn = isOn;
    }

    public AlarmDetectionInfo(String detectionName,int detectionType, boolean isOn) {
        this.detectionName = detectionName;
        this.detectionType = detectionType;
        this.isOn = isOn;
    }

    public String getDetectionName() {
        return detectionName;
    }

    public void setDetectionName(String detectionName) {
        this.detectionName = detectionName;
    }

    public int getDetectionType() {
        return detectionType;
    }

    public void setDetectionType(int detectionType) {
        this.detectionType = detectionType;
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        isOn = on;
    }
}
