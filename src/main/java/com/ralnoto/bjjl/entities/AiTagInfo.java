/*
 * Mutable record for one AI-tagged recording entry. It holds a timestamp, the list of tag strings,
 * record and index values that locate the entry in the recording list screen's time-period groups,
 * a play status, and display strings for the period title and AI time. Every field is set only
 * through its setter, with no constructor logic.
 */
package com.ralnoto.bjjl.entities;

import java.util.List;

public class AiTagInfo {
    private long aiTimestamp;
    private List<String> aiTag;
    private int periodListIndex;
    private int recID;
    /**
     * Starts at 0 explicitly; no other status values are defined in this class.
     */
    private int playStatus = 0;
    private int detectionTimeIndex;
    /**
     * Selects which time-period group's list the entry belongs to, while periodListIndex is a
     * separate index.
     */
    private int periodIndex; // 录像列表界面，哪个时间段的列表
    private String periodTitle;// 录像列表界面某个时间段标题文字
    private String aiTime;

    public long getAiTimestamp() {
        return aiTimestamp;
    }

    public void setAiTimestamp(long aiTimestamp) {
        this.aiTimestamp = aiTimestamp;
    }

    public List<String> getAiTag() {
        return aiTag;
    }

    /**
     * Stores the caller's list reference as given, so later changes the caller makes to that list
     * are visible through getAiTag.
     */
    public void setAiTag(List<String> aiTag) {
        this.aiTag = aiTag;
    }

    public int getPeriodListIndex() {
        return periodListIndex;
    }

    public void setPeriodListIndex(int periodListIndex) {
        this.periodListIndex = periodListIndex;
    }

    public int getRecID() {
        return recID;
    }

    public void setRecID(int recID) {
        this.recID = recID;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public int getDetectionTimeIndex() {
        return detectionTimeIndex;
    }

    public void setDetectionTimeIndex(int detectionTimeIndex) {
        this.detectionTimeIndex = detectionTimeIndex;
    }

    public int getPeriodIndex() {
        return periodIndex;
    }

    public void setPeriodIndex(int periodIndex) {
        this.periodIndex = periodIndex;
    }

    public String getPeriodTitle() {
        return periodTitle;
    }

    public void setPeriodTitle(String periodTitle) {
        this.periodTitle = periodTitle;
    }

    public String getAiTime() {
        return aiTime;
    }

    public void setAiTime(String aiTime) {
        this.aiTime = aiTime;
    }

    @Override
    public String toString() {
        // The tag list is printed through the list's own toString, and both text fields are
        // wrapped in single quotes.
        return "AITagInfo{" +
                "aiTimestamp=" + aiTimestamp +
                ", aiTag=" + aiTag +
                ", periodListIndex=" + periodListIndex +
                ", recID=" + recID +
                ", playStatus=" + playStatus +
                ", periodIndex=" + periodIndex +
                ", periodTitle='" + periodTitle + '\'' +
                ", aiTime='" + aiTime + '\'' +
                '}';
    }
}
