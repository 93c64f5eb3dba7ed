package com.ralnoto.bjjl.entities;

/**
 * One cloud recording of a device, as the cloud record list gives it.
 */
public class UCloudRecFileInfo {
    private final DataBean dataBean;

    public UCloudRecFileInfo(DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public DataBean getDataBean() {
        return dataBean;
    }

    public static class DataBean {
        private int id;
        private int device_id;
        private String date;
        private String time;
        private long rec_time;
        private int rec_time_length;
        private int bucket_index;
        private int cam_type;
        private String image_link;

        public int getId() {
            return id;
        }

        public int getDevice_id() {
            return device_id;
        }

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }

        public long getRec_time() {
            return rec_time;
        }

        public int getRec_time_length() {
            return rec_time_length;
        }

        public int getBucket_index() {
            return bucket_index;
        }

        public int getCam_type() {
            return cam_type;
        }

        public String getImage_link() {
            return image_link;
        }
    }
}
