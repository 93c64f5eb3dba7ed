/*
 * Plain holder for a device's alarm settings. It carries presence flags for each config part, the
 * alarm and voice switches, the custom time count, the alarm area ids and three server alarm
 * switch values. Fields start at false, 0 or null until the setters fill them, and the setters
 * store values as given without any range check.
 */
package com.ralnoto.sdk.setting;

import java.util.ArrayList;

/** A device's alarm settings: the switches, the alarm areas and the custom alarm times. */
public class AlarmConfigInfo {
    private int nResult;
    private boolean hasAlarmConfig;
    private boolean hasExIOConfig;
    private boolean hasVoicePromptsConfig;
    private boolean bMainAlarmSwitch;
    private boolean bMotionAlarmSwitch;
    private boolean bAlarmVoiceSwitch;
    private boolean bVoicePromptsMainSwitch;
    private int canSetTimeAndArea;
    private int customAlarmTimeNumber;
    /**
     * Null until setAlarmAreaList is called; the list is stored and returned as the same object,
     * so changes made through either side show in the other.
     */
    private ArrayList<Integer> alarmAreaList;
    /**
     * Three separate int values, each kept exactly as its setter receives it.
     */
    private int serverAlarmSwitch1;
    private int serverAlarmSwitch2;
    private int serverAlarmSwitch3;

    /**
     * Package-private, so only code in this package can set the result code.
     */
    void setnResult(int nResult) {
        this.nResult = nResult;
    }

    public int getnResult() {
        return nResult;
    }

    public void setHasAlarmConfig(boolean hasAlarmConfig) {
        this.hasAlarmConfig = hasAlarmConfig;
    }

    public void setHasExIOConfig(boolean hasExIOConfig) {
        this.hasExIOConfig = hasExIOConfig;
    }

    public void setHasVoicePromptsConfig(boolean hasVoicePromptsConfig) {
        this.hasVoicePromptsConfig = hasVoicePromptsConfig;
    }

    public boolean isbMainAlarmSwitch() {
        return bMainAlarmSwitch;
    }

    public void setbMainAlarmSwitch(boolean bMainAlarmSwitch) {
        this.bMainAlarmSwitch = bMainAlarmSwitch;
    }

    public boolean isbMotionAlarmSwitch() {
        return bMotionAlarmSwitch;
    }

    public void setbMotionAlarmSwitch(boolean bMotionAlarmSwitch) {
        this.bMotionAlarmSwitch = bMotionAlarmSwitch;
    }

    public boolean isbAlarmVoiceSwitch() {
        return bAlarmVoiceSwitch;
    }

    public void setbAlarmVoiceSwitch(boolean bAlarmVoiceSwitch) {
        this.bAlarmVoiceSwitch = bAlarmVoiceSwitch;
    }

    public void setbVoicePromptsMainSwitch(boolean bVoicePromptsMainSwitch) {
        this.bVoicePromptsMainSwitch = bVoicePromptsMainSwitch;
    }

    public void setCanSetTimeAndArea(int canSetTimeAndArea) {
        this.canSetTimeAndArea = canSetTimeAndArea;
    }

    public int getCustomAlarmTimeNumber() {
        return customAlarmTimeNumber;
    }

    public void setCustomAlarmTimeNumber(int customAlarmTimeNumber) {
        this.customAlarmTimeNumber = customAlarmTimeNumber;
    }

    public ArrayList<Integer> getAlarmAreaList() {
        return alarmAreaList;
    }

    public void setAlarmAreaList(ArrayList<Integer> alarmAreaList) {
        this.alarmAreaList = alarmAreaList;
    }

    public void setServerAlarmSwitch1(int serverAlarmSwitch1) {
        this.serverAlarmSwitch1 = serverAlarmSwitch1;
    }

    public void setServerAlarmSwitch2(int serverAlarmSwitch2) {
        this.serverAlarmSwitch2 = serverAlarmSwitch2;
    }

    public void setServerAlarmSwitch3(int serverAlarmSwitch3) {
        this.serverAlarmSwitch3 = serverAlarmSwitch3;
    }
}
