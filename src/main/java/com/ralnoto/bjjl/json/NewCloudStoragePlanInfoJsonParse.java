package com.ralnoto.bjjl.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The new cloud storage of the account: each device bound to a plan (data) with its plan and state,
 * the devices that could be bound (data_unbind), the AI service (brain type 10 not subscribed, 20
 * subscribed, 30 not offered; days left), the ad-free state and the FAQ link. error_code 21011
 * means no device is bound yet.
 */
public class NewCloudStoragePlanInfoJsonParse {
    private int result;
    private int error_code;
    @SerializedName("brain_type")
    private int brainType;
    @SerializedName("brain_last_days")
    private int brainLastDays;
    @SerializedName("free_status")
    private int freeStatus;
    @SerializedName("question_link")
    private String questionLink;
    private List<Data> data;
    @SerializedName("data_unbind")
    private List<UnBindData> dataUnBind;

    public int getResult() {
        return result;
    }

    public int getError_code() {
        return error_code;
    }

    public int getBrainType() {
        return brainType;
    }

    public int getBrainLastDays() {
        return brainLastDays;
    }

    public int getFreeStatus() {
        return freeStatus;
    }

    public String getQuestionLink() {
        return questionLink;
    }

    public List<Data> getData() {
        return data;
    }

    public List<UnBindData> getDataUnBind() {
        return dataUnBind;
    }

    public static class Data {
        @SerializedName("device_id")
        private int deviceID;
        private String nickname;
        /**
         * The plan's name.
         */
        private String name;
        @SerializedName("disk_id")
        private int diskID;
        /**
         * 15 when the service stopped and the device has to be bound again.
         */
        @SerializedName("bind_status")
        private int bindStatus;
        /**
         * When the plan ends, in seconds.
         */
        @SerializedName("end_time")
        private long endTime;
        /**
         * 1 when the plan records on alarms.
         */
        @SerializedName("event_type")
        private int eventType;
        /**
         * 20 when the plan ends soon.
         */
        @SerializedName("need_renew")
        private int needRenew;
        @SerializedName("bind_info")
        private BindInfo bindInfo;

        public int getDeviceID() {
            return deviceID;
        }

        public String getNickname() {
            return nickname;
        }

        public String getName() {
            return name;
        }

        public int getDiskID() {
            return diskID;
        }

        public int getBindStatus() {
            return bindStatus;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getEventType() {
            return eventType;
        }

        public int getNeedRenew() {
            return needRenew;
        }

        public BindInfo getBindInfo() {
            return bindInfo == null ? new BindInfo() : bindInfo;
        }
    }

    public static class BindInfo implements java.io.Serializable {
        /**
         * 20 when the device has been off so long that it stopped recording.
         */
        @SerializedName("long_off")
        private int longOff;

        public int getLongOff() {
            return longOff;
        }
    }

    public static class UnBindData {
        @SerializedName("device_id")
        private int deviceID;
        private String nickname;
        /**
         * 1 when the device's earlier plan has run out.
         */
        private int expire;

        public int getDeviceID() {
            return deviceID;
        }

        public String getNickname() {
            return nickname;
        }

        public int getExpire() {
            return expire;
        }
    }
}
