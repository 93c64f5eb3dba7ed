/*
 * Models the ad server's reply as fields that have getters only, with no setters or constructor,
 * so only reflection can fill them, such as a JSON parser keyed on field names like now_ver_id.
 * Any part missing from the reply stays null or 0, so callers must null-check data, ratingData and
 * refill_card_data before use. The three nested types are filled the same way and are reached only
 * through these getters.
 */
package com.ralnoto.bjjl.entities.network;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's answer: the app's own ads (launch, message, list bottom), the rating switches
 * and the refill card entry, with the ad version the answer belongs to.
 */
public class AdResponse {
    private int result;
    private int now_ver_id;
    private List<AdInfo> data;
    private RatingData ratingData;
    private RefillCardData refill_card_data;

    public int getResult() {
        return result;
    }

    public int getNow_ver_id() {
        return now_ver_id;
    }

    public List<AdInfo> getData() {
        return data;
    }

    public RatingData getRatingData() {
        return ratingData;
    }

    public RefillCardData getRefill_card_data() {
        return refill_card_data;
    }

    @Override
    public String toString() {
        // Prints the ad count rather than the ads themselves, and 0 when the list is null, so
        // logging a reply with no data does not throw.
        return "AdResponse{result=" + result + ", now_ver_id=" + now_ver_id + ", data=" + (data == null ? 0 : data.size()) + '}';
    }

    /**
     * One ad: type 10 launch, 20 text message, 30 list bottom.
     */
    public static class AdInfo {
        /**
         * A value other than the three listed is kept as read; nothing here rejects it.
         */
        private int type;
        private String title;
        private String content;
        private int duration;
        private int frequency;
        private String link;
        /**
         * Each of the three lists is null when the reply leaves it out. The getters return the
         * stored lists themselves, so a caller's change to one shows up in this object.
         */
        private ArrayList<String> image;
        private ArrayList<Integer> jumptype;
        private ArrayList<String> jumplink;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getDuration() {
            return duration;
        }

        public int getFrequency() {
            return frequency;
        }

        public String getLink() {
            return link;
        }

        public ArrayList<String> getImage() {
            return image;
        }

        public ArrayList<Integer> getJumptype() {
            return jumptype;
        }

        public ArrayList<String> getJumplink() {
            return jumplink;
        }
    }

    /**
     * Three on/off switches, each reading false when the reply omits it.
     */
    public static class RatingData {
        private boolean mainSwitch;
        private boolean cloudReplaySwitch;
        private boolean guardSwitch;

        public boolean isMainSwitch() {
            return mainSwitch;
        }

        public boolean isCloudReplaySwitch() {
            return cloudReplaySwitch;
        }

        public boolean isGuardSwitch() {
            return guardSwitch;
        }
    }

    /**
     * The 4G refill card entry at the top of the device list; ad_switch 10 shows it, open_type 1
     * opens the link inside the app and 2 in the browser.
     */
    public static class RefillCardData {
        private int ad_switch;
        private String jumplink;
        /**
         * Two more link strings kept apart from jumplink, each null when absent.
         */
        private String abroadJumplinkIndex;
        private String abroadJumplinkQuery;
        private String name;
        private int open_type;

        public int getAd_switch() {
            return ad_switch;
        }

        public String getJumplink() {
            return jumplink;
        }

        public String getAbroadJumplinkIndex() {
            return abroadJumplinkIndex;
        }

        public String getAbroadJumplinkQuery() {
            return abroadJumplinkQuery;
        }

        public String getName() {
            return name;
        }

        public int getOpen_type() {
            return open_type;
        }
    }
}
