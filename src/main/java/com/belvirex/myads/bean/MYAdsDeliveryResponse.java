/*
 * Fields mirror the server's answer for one ad position: error_code and error_msg, then Data with
 * the position's settings. Data also holds two values the client sets itself through setters,
 * timeStamp and from. AdSourceInfo lists the sources that may bid for the position, each tied to a
 * platform by platformCode and platformAppId. AdvancedConfiguration groups the timing and
 * parallel-load numbers. MYAdsConfigResponse reuses Data as the element of its positionList, so
 * one position has the same shape in both answers.
 */
package com.belvirex.myads.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Delivery config of one ad position: whether it delivers (delivery 3 = the SDK's own bidding),
 * its ad sources and the advanced configuration (timeouts, parallel loads, cache time).
 */
public class MYAdsDeliveryResponse implements Serializable {
    public String error_code;
    public String error_msg;
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        public String positionId;
        public int positionType;
        /**
         * Plain int code read by the bidding code; only the value 3 has a meaning given in this
         * class's own comment.
         */
        public int delivery;
        public List<AdSourceInfo> adSourceInfos;
        public AdvancedConfiguration advancedConfiguration;
        /**
         * Kept as Object, so any shape the server sends is held unparsed and passed on as it is.
         */
        public Object requestPayload;
        public Object appPayload;
        /**
         * Filled by the client through setTimeStamp, not read from the position's settings; its
         * unit is not fixed here.
         */
        public long timeStamp;
        public boolean from;

        public AdvancedConfiguration getAdvancedConfiguration() {
            return advancedConfiguration;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        /** True when this data came from the local cache instead of the server. */
        public boolean isFrom() {
            return from;
        }

        public void setFrom(boolean from) {
            this.from = from;
        }
    }

    /**
     * Public fields with getters only; MYAdsSourceInfoBean holds the same six values with setters
     * when one is built field by field.
     */
    public static class AdSourceInfo implements Serializable {
        public String adSourceId;
        /**
         * Floor price as a double; it stays 0.0 when the answer leaves it out.
         */
        public double adSourcePrice;
        public String adSourcePositionId;
        public int adSourceType;
        public String platformCode;
        public String platformAppId;

        public String getAdSourceId() {
            return adSourceId;
        }

        public double getAdSourcePrice() {
            return adSourcePrice;
        }

        public String getAdSourcePositionId() {
            return adSourcePositionId;
        }

        public int getAdSourceType() {
            return adSourceType;
        }

        public String getPlatformCode() {
            return platformCode;
        }

        public String getPlatformAppId() {
            return platformAppId;
        }
    }

    /**
     * The four durations and parallelNum are raw ints with no unit attached here;
     * effectiveDuration is the only one with a getter.
     */
    public static class AdvancedConfiguration implements Serializable {
        public String segmentId;
        public int effectiveDuration;
        public int biddingDuration;
        public int overallDuration;
        public int parallelNum;
        /**
         * Int switch, not a boolean, so any value other than the server's own codes passes through
         * unchecked.
         */
        public int guaranteeSwitch;

        public int getEffectiveDuration() {
            return effectiveDuration;
        }
    }
}
