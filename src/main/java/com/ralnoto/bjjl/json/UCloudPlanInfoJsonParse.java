package com.ralnoto.bjjl.json;

import java.util.List;

/**
 * The account's cloud disk plans: the capacity of each and the time it runs (seconds).
 */
public class UCloudPlanInfoJsonParse {
    private int result;
    private int error_code;
    private List<DataBean> data;

    public int getResult() {
        return result;
    }

    public int getError_code() {
        return error_code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        /**
         * The capacity in GB.
         */
        private int disk;
        private long begin_time;
        private long end_time;

        public int getId() {
            return id;
        }

        public int getDisk() {
            return disk;
        }

        public long getBegin_time() {
            return begin_time;
        }

        public long getEnd_time() {
            return end_time;
        }
    }
}
