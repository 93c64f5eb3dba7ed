package com.ralnoto.bjjl.json;

import java.util.List;

/**
 * The account's cloud storage use: the space in all plans and how much is used, the AI service,
 * and the devices bound to a plan (data2).
 */
public class UCloudPlanInfoListJsonParse {
    private int result;
    private int error_code;
    private int sum;
    private int use;
    private int percent;
    private int brain_type;
    private int brain_last_days;
    private List<UCloudPlanInfoJsonParse.DataBean> data;
    private List<Data2Bean> data2;

    public int getResult() {
        return result;
    }

    public int getError_code() {
        return error_code;
    }

    public int getSum() {
        return sum;
    }

    public int getUse() {
        return use;
    }

    public int getPercent() {
        return percent;
    }

    public int getBrain_type() {
        return brain_type;
    }

    public int getBrain_last_days() {
        return brain_last_days;
    }

    /**
     * The account's plans.
     */
    public List<UCloudPlanInfoJsonParse.DataBean> getData() {
        return data;
    }

    public List<Data2Bean> getData2() {
        return data2;
    }

    public static class Data2Bean {
        private int device_id;
        private String nickname;
        /**
         * The space the device's recordings take, in MB.
         */
        private int use;
        /**
         * 10 or 20 when the plan keeps the device's time-album miniature.
         */
        private int miniature_off;

        public int getDevice_id() {
            return device_id;
        }

        public String getNickname() {
            return nickname;
        }

        public int getUse() {
            return use;
        }

        public int getMiniature_off() {
            return miniature_off;
        }
    }
}
