/*
 * Only the per-recording bean is declared here. Its fields are filled straight from the JSON keys
 * and read back unchanged through getters, with no derived values. Strings, including date and
 * time, stay in the server's text form; rec_time is the one long value and rec_time_length is an
 * int. A missing key leaves an int at 0 and a string at null.
 */
package com.ralnoto.bjjl.json;

/**
 * The cloud record list's answer; each recording in it is a DataBean: its file on the server, the
 * day and time it starts, its length and picture, the camera type and the panorama circle.
 */
public class UCloudRecFileJsonParse {
    public static class DataBean {
        private int id;
        private int user_id;
        private int device_id;
        private int channel;
        private String date;
        private String time;
        private String rand_num;
        private String file_name;
        private int rec_type;
        private long rec_time;
        private int rec_time_length;
        /**
         * bucket_index is returned as is; nothing here maps it to a host.
         */
        private int bucket_index;
        private int cam_type;
        /**
         * The three panorama values default to 0 when absent, which cannot be told apart from a
         * circle at the origin with zero radius.
         */
        private int pano_center_x;
        private int pano_center_y;
        private int pano_radius;
        private String image_link;

        public int getId() {
            return id;
        }

        public int getUser_id() {
            return user_id;
        }

        public int getDevice_id() {
            return device_id;
        }

        public int getChannel() {
            return channel;
        }

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }

        public String getRand_num() {
            return rand_num;
        }

        public String getFile_name() {
            return file_name;
        }

        public int getRec_type() {
            return rec_type;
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

        public int getPano_center_x() {
            return pano_center_x;
        }

        public int getPano_center_y() {
            return pano_center_y;
        }

        public int getPano_radius() {
            return pano_radius;
        }

        public String getImage_link() {
            return image_link;
        }
    }
}
