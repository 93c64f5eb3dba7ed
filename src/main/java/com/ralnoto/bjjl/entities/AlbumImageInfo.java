/*
 * Mutable record for one image in the local album, holding its id, display name, file and
 * thumbnail paths, a date in seconds, dimensions and two selection-UI flags. formatDate turns the
 * stored seconds into a day string. The class is Serializable and every field is a primitive or a
 * String, so default Java serialization covers all of it.
 */
package com.ralnoto.bjjl.entities;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and changing
 * fields changes that identifier.
 */
public class AlbumImageInfo implements Serializable {
    private long id;
    private String mDisplayName;
    private String mFilePath;
    private String mThumbPath;
    /**
     * Held in seconds, not milliseconds, which is why formatDate multiplies it by 1000.
     */
    private long mDate;
    private boolean mShowCheckBox; // 显示选择图片
    private boolean mSelect; // 图片是否被选择
    private int width;
    private int height;

    public AlbumImageInfo() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Builds a fresh formatter on each call, so no SimpleDateFormat instance is shared between
     * threads. The formatter uses the default time zone. Example: mDate 86400 becomes
     * Date(86400000), which formats as "1970-01-02" when the zone is UTC.
     */
    public String formatDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date(mDate * 1000L));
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

    public boolean isShowCheckBox() {
        return mShowCheckBox;
    }

    public void setShowCheckBox(boolean mShowCheckBox) {
        this.mShowCheckBox = mShowCheckBox;
    }

    /**
     * The getter is named isSelected but its setter is setSelect; both use the mSelect field.
     */
    public boolean isSelected() {
        return mSelect;
    }

    public void setSelect(boolean mSelect) {
        this.mSelect = mSelect;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "AlbumImageInfo{" +
                "id=" + id +
                ", mDisplayName='" + mDisplayName + '\'' +
                ", mFilePath='" + mFilePath + '\'' +
                ", mThumbPath='" + mThumbPath + '\'' +
                ", mDate=" + mDate +
                ", mShowCheckBox=" + mShowCheckBox +
                ", mSelect=" + mSelect +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
