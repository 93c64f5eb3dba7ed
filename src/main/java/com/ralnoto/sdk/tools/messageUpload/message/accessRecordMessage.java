package com.ralnoto.sdk.tools.messageUpload.message;

/** A record that the user accessed a device: the kind, its details, the user and the time (s). */
public class accessRecordMessage {
    private final int type;
    private final String details;
    private final int userId;
    private final long time;

    public accessRecordMessage(int type, String details, int userId, long time) {
        this.type = type;
        this.details = details;
        this.userId = userId;
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public String getDetails() {
        return details;
    }

    public int getUserId() {
        return userId;
    }

    public long getTime() {
        return time;
    }
}
