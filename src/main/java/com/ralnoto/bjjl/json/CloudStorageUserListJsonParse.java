package com.ralnoto.bjjl.json;

import java.util.List;

/**
 * The account's cloud storage plans with their bound state (20 bound), the days a recording is
 * kept and the server dates the plan runs between.
 */
public class CloudStorageUserListJsonParse {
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
        private int bind_status;
        private String introduction;
        private int record_save_day;
        private String begin_time;
        private String end_time;

        public int getBind_status() {
            return bind_status;
        }

        public String getIntroduction() {
            return introduction;
        }

        public int getRecord_save_day() {
            return record_save_day;
        }

        public String getBegin_time() {
            return begin_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
