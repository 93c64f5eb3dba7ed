/*
 * Mutable record for one video in the local album, with its source device id, date in seconds,
 * display name, file and thumbnail paths, duration, selection-UI flags and a flag named
 * isFromAudio. formatDate converts the stored seconds into a day string. Every field is a
 * primitive or a String, so default Java serialization handles the whole object.
 */
package com.ralnoto.bjjl.entities;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * No serialVersionUID is declared, so adding or removing fields changes the computed identifier.
 */
public class AlbumVideoInfo implements Serializable {
    private long id;
    private String mDeviceID;
    /**
     * Stored in seconds since the epoch; formatDate scales it to milliseconds before building the
     * Date.
     */
    private long mDate;
    private String mDisplayName;
    private String mFilePath;
    private String mThumbPath;
    private long mDuration;
    private boolean mShowCheckBox; // 显示选择框
    private boolean mSelect; // 视频是否被选择
    private boolean isFromAudio;

    public AlbumVideoInfo() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * A new formatter is created per call and formats in the default time zone. Example: mDate 0
     * gives "1970-01-01" in UTC but "1969-12-31" in a zone behind UTC.
     */
    public String formatDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date(mDate * 1000L));
    }

    public String getDeviceID() {
        return mDeviceID;
    }

    public void setDeviceID(String mDeviceID) {
        this.mDeviceID = mDeviceID;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String mDisplayName) {
        this.mDisplayName = mDisplayName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public String getThumbPath() {
        return mThumbPath;
    }

    public void setThumbPath(String mThumbPath) {
        this.mThumbPath = mThumbPath;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long mDate) {
        this.mDate = mDate;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    public boolean isShowCheckBox() {
        return mShowCheckBox;
    }

    public void setShowCheckBox(boolean mShowCheckBox) {
        this.mShowCheckBox = mShowCheckBox;
    }

    /**
     * Reads mSelect, which is written by setSelect rather than by a matching setSelected.
     */
    public boolean isSelected() {
        return mSelect;
    }

    public void setSelect(boolean mSelect) {
        this.mSelect = mSelect;
    }

    public boolean isFromAudio() {
        return isFromAudio;
    }

    public void setFromAudio(boolean fromAudio) {
        isFromAudio = fromAudio;
    }
}
