/*
 * Lists each ad position of the app with only its id, type and delivery code, the same first three
 * values MYAdsDeliveryResponse.Data holds.
 */
package com.belvirex.myads.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of /api/adssp/adx/v2/delivery: the delivery mode of every ad position of the app.
 */
public class MyDeliveryResponse implements Serializable {
    public String error_code;
    public String error_msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<PositionListBean> positionList;

        public List<PositionListBean> getPositionList() {
            return positionList;
        }

        /**
         * Public fields and no getters; a missing value reads as null or 0.
         */
        public static class PositionListBean implements Serializable {
            public String positionId;
            public int positionType;
            public int delivery;
        }
    }
}
