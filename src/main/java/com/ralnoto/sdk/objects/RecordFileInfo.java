/*
 * Mutable bean for one entry of a card's file list, with a getter and setter per field and no
 * checks; RecordVideoInfo extends it with a source code and an optional segment.
 */
package com.ralnoto.sdk.objects;

/** A record file on the device's card as its file list gives it. */
public class RecordFileInfo {
    /**
     * The id is copied into nFileID of the playback descriptor.
     */
    private int nFileID;
    /**
     * As an int, the size tops out at 2,147,483,647.
     */
    private int nFileSize;
    private String strFileName;
    private int uFileTimeLen;
    /**
     * The start is an hour, minute and second with no date; HSRecFileInfo.createFrom copies these
     * three but replaces them with the segment's start when one is attached.
     */
    private int uStartHour;
    private int uStartMin;
    private int uStartSec;
    /**
     * HSRecFileInfo.createFrom does not read the end fields; it copies only the start.
     */
    private int uEndHour;
    private int uEndMin;
    private int uEndSec;
    private int nFileState;
    private int nFileDownloadProgress;

    public int getnFileID() {
        return nFileID;
    }

    public void setnFileID(int nFileID) {
        this.nFileID = nFileID;
    }

    public int getnFileSize() {
        return nFileSize;
    }

    public void setnFileSize(int nFileSize) {
        this.nFileSize = nFileSize;
    }

    public String getStrFileName() {
        return strFileName;
    }

    public void setStrFileName(String strFileName) {
        this.strFileName = strFileName;
    }

    public int getuFileTimeLen() {
        return uFileTimeLen;
    }

    public void setuFileTimeLen(int uFileTimeLen) {
        this.uFileTimeLen = uFileTimeLen;
    }

    public int getuStartHour() {
        return uStartHour;
    }

    public void setuStartHour(int uStartHour) {
        this.uStartHour = uStartHour;
    }

    public int getuStartMin() {
        return uStartMin;
    }

    public void setuStartMin(int uStartMin) {
        this.uStartMin = uStartMin;
    }

    public int getuStartSec() {
        return uStartSec;
    }

    public void setuStartSec(int uStartSec) {
        this.uStartSec = uStartSec;
    }

    public int getuEndHour() {
        return uEndHour;
    }

    public void setuEndHour(int uEndHour) {
        this.uEndHour = uEndHour;
    }

    public int getuEndMin() {
        return uEndMin;
    }

    public void setuEndMin(int uEndMin) {
        this.uEndMin = uEndMin;
    }

    public int getuEndSec() {
        return uEndSec;
    }

    public void setuEndSec(int uEndSec) {
        this.uEndSec = uEndSec;
    }

    public int getnFileState() {
        return nFileState;
    }

    /**
     * The state and progress setters store any int as given, with no range enforced.
     */
    public void setnFileState(int nFileState) {
        this.nFileState = nFileState;
    }

    public int getnFileDownloadProgress() {
        return nFileDownloadProgress;
    }

    public void setnFileDownloadProgress(int nFileDownloadProgress) {
        this.nFileDownloadProgress = nFileDownloadProgress;
    }
}
