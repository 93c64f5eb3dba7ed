/*
 * Holds only ItemInfo, a record of one cloud recording whose natural order puts the latest time
 * first, so sorting a list of them with Collections.sort lists the newest recording at the top.
 */
package com.ralnoto.bjjl.adapters;

import androidx.annotation.NonNull;

/**
 * The pictures of cloud recordings.
 */
public class CloudVideoImageListAdapter {

    /**
     * One recording: its device, id, picture and time (seconds since 1970). Newer recordings sort
     * first.
     */
    public static class ItemInfo implements Comparable<ItemInfo> {
        private String deviceID;
        private int id;
        /**
         * Seconds since 1970 as an int, the only field compareTo reads.
         */
        private int time;
        private String imageUrl;

        public String getDeviceID() {
            return deviceID;
        }

        public void setDeviceID(String deviceID) {
            this.deviceID = deviceID;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        public int compareTo(@NonNull ItemInfo o) {
            // The arguments are swapped to sort in descending order: an item at 200 comes before
            // one at 100, and equal times compare as 0. Integer.compare cannot overflow as a
            // subtraction of times could.
            return Integer.compare(o.time, time);
        }
    }
}
