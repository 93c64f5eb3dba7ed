package com.ralnoto.bjjl.entities;

/**
 * A video call from a device, as the "args" of its MQTT call message: action 1 starts the call,
 * any other value ends it. did and timeStamp are set by the app on receipt.
 */
public class VideoCallInfo {
    private int action;
    private long callId;
    /**
     * When the device sent the message, epoch milliseconds; 0 when it did not say.
     */
    private long tms;
    private String did;
    private long timeStamp;
    private boolean handling;
    private boolean needHangUp;

    public int getAction() {
        return action;
    }

    public long getCallId() {
        return callId;
    }

    public long gettms() {
        return tms;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isHandling() {
        return handling;
    }

    public void setHandling(boolean handling) {
        this.handling = handling;
    }

    public boolean isNeedHangUp() {
        return needHangUp;
    }

    public void setNeedHangUp(boolean needHangUp) {
        this.needHangUp = needHangUp;
    }

    @Override
    public String toString() {
        return "VideoCallInfo{action=" + action + ", callId=" + callId + ", tms=" + tms + ", did=" + did
                + ", timeStamp=" + timeStamp + ", handling=" + handling + ", needHangUp=" + needHangUp + '}';
    }
}
