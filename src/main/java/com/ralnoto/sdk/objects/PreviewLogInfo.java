/*
 * Holds log data for one preview on a device: its ID and IP, a drew flag, three long time values,
 * and a list of nested PreviewProcessInfo records. The outer object owns that list and hands out
 * the live reference, so callers add records through getPreviewProcessInfoList() and read the
 * final one with getLastPreviewProcessInfo(). Both classes offer a shallow clone and a toString
 * for logging, and no method checks or derives any value.
 */
package com.ralnoto.sdk.objects;

import com.ralnoto.sdk.obf.LogFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览对象日志信息参数
 * isDrew: 是否绘制
 * previewTime: 预览时间
 * drawingTime: 绘制时间
 * drawDuration: 绘制时间间隔
 */
public class PreviewLogInfo implements Cloneable {
    private int deviceID;
    private String ip;
    private boolean isDrew;
    private long previewTime;
    private long drawingTime;
    private long drawDuration;
    /**
     * Starts as an empty ArrayList, so the getters see null only after
     * setPreviewProcessInfoList(null).
     */
    private List<PreviewProcessInfo> previewProcessInfoList = new ArrayList<>();

    public PreviewLogInfo() {
    }

    public int getDeviceID() {
        return deviceID;
    }

    public long getDrawDuration() {
        return drawDuration;
    }

    public long getDrawingTime() {
        return drawingTime;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Returns the list's final element, or null when the list is null or empty; for three records
     * it reads index 2. That element is the last one added only if callers append to the end.
     */
    public PreviewProcessInfo getLastPreviewProcessInfo() {
        if (previewProcessInfoList != null && previewProcessInfoList.size() > 0) {
            return previewProcessInfoList.get(previewProcessInfoList.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing here changes this object.
     */
    public List<PreviewProcessInfo> getPreviewProcessInfoList() {
        return previewProcessInfoList;
    }

    public long getPreviewTime() {
        return previewTime;
    }

    public boolean isDrew() {
        return isDrew;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public void setDrawDuration(long drawDuration) {
        this.drawDuration = drawDuration;
    }

    public void setDrawingTime(long drawingTime) {
        this.drawingTime = drawingTime;
    }

    public void setDrew(boolean drew) {
        isDrew = drew;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Keeps the caller's list by reference, so it is shared from then on; null is accepted and
     * makes getLastPreviewProcessInfo return null.
     */
    public void setPreviewProcessInfoList(List<PreviewProcessInfo> previewProcessInfoList) {
        this.previewProcessInfoList = previewProcessInfoList;
    }

    public void setPreviewTime(long previewTime) {
        this.previewTime = previewTime;
    }

    @Override
    public String toString() {
        return "PreviewConditionsInfo{" +
                "deviceID=" + deviceID +
                "" + ip + '\'' +
                ", isDrew=" + isDrew +
                ", previewTime=" + previewTime +
                ", drawingTime=" + drawingTime +
                ", drawDuration=" + drawDuration +
                '}';
    }

    /**
     * Object.clone copies field values, so the copy shares the same previewProcessInfoList and
     * both objects see the same records. The class implements Cloneable, so the catch is not
     * expected to run; if it did, null would be returned.
     */
    @Override
    public PreviewLogInfo clone() {
        PreviewLogInfo o = null;
        try {
            o = (PreviewLogInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * 预览请求流程信息
     */
    public static class PreviewProcessInfo implements Cloneable {
        /**
         * Each record keeps an address, two parallel sets of command, server code and server
         * value, and an error code; the ints are 0 until set.
         */
        private String ip;
        private int port;
        private int cmd;
        private int serverCode;
        private int serverValue;
        private int cmd2;
        private int serverCode2;
        private int serverValue2;
        private int errorCode;

        public PreviewProcessInfo() {
        }

        public int getCmd() {
            return cmd;
        }

        public int getCmd2() {
            return cmd2;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getIp() {
            return ip;
        }

        public int getPort() {
            return port;
        }

        public int getServerCode() {
            return serverCode;
        }

        public int getServerCode2() {
            return serverCode2;
        }

        public int getServerValue() {
            return serverValue;
        }

        public int getServerValue2() {
            return serverValue2;
        }

        public void setCmd(int cmd) {
            this.cmd = cmd;
        }

        public void setCmd2(int cmd2) {
            this.cmd2 = cmd2;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public void setServerCode(int serverCode) {
            this.serverCode = serverCode;
        }

        public void setServerCode2(int serverCode2) {
            this.serverCode2 = serverCode2;
        }

        public void setServerValue(int serverValue) {
            this.serverValue = serverValue;
        }

        public void setServerValue2(int serverValue2) {
            this.serverValue2 = serverValue2;
        }

        /**
         * Puts every field except errorCode into a StringBuilder, then passes it, errorCode and
         * the closing brace to LogFormatter.format and returns that result.
         */
        @Override
        public String toString() {
            return LogFormatter.format(new StringBuilder("PreviewProcessInfo{" +
                    "ip='" + ip + '\'' +
                    ", port=" + port +
                    ", cmd=" + cmd +
                    ", serverCode=" + serverCode +
                    ", serverValue=" + serverValue +
                    ", cmd2=" + cmd2 +
                    ", serverCode2=" + serverCode2 +
                    ", serverValue2=" + serverValue2 +
                    ", errorCode="), errorCode
                    , '}');
        }

        /**
         * Every field is a primitive or a String, so the shallow copy can be changed through its
         * setters without affecting the original.
         */
        @Override
        public PreviewProcessInfo clone() {
            PreviewProcessInfo o = null;
            try {
                o = (PreviewProcessInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return o;
        }
    }
}
