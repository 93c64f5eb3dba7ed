package com.belvirex.myads.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of /api/adssp/adx/v2/adxConfig: the delivery config of each ad position of the app and
 * how many minutes it may be cached.
 */
public class MYAdsConfigResponse implements Serializable {
    public String error_code;
    public String error_msg;
    public Data data;

    public static class Data implements Serializable {
        public int effectiveDuration;
        public List<MYAdsDeliveryResponse.Data> positionList;
    }
}
