package com.belvirex.myads.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the apply-for step: for each ad source of a segment, the request ids that the later
 * request and the reports carry.
 */
public class MYAdsApplyResponse implements Serializable {
    public String error_code;
    public String error_msg;
    public List<MYAdsApplyInfo> data;

    public static class MYAdsApplyInfo implements Serializable {
        public String sourceId;
        public String segmentId;
        public String sourceRequestId;
        public String segmentRequestId;

        public String getSourceId() {
            return sourceId;
        }

        public String getSegmentId() {
            return segmentId;
        }

        public String getSourceRequestId() {
            return sourceRequestId;
        }

        public String getSegmentRequestId() {
            return segmentRequestId;
        }
    }
}
