/*
 * Holds one ad source of a position as the bidding code uses it: the same six values as
 * MYAdsDeliveryResponse.AdSourceInfo, but with private fields and a getter and setter for each.
 * Because it can be filled field by field, the bidding code can build one without a server answer;
 * nothing is checked, so each value stays exactly as set.
 */
package com.belvirex.myads.bean;

import java.io.Serializable;

/**
 * One ad source of a delivery config as the bidding code uses it.
 */
public class MYAdsSourceInfoBean implements Serializable {
    private String adSourceId;
    /**
     * Floor price of the source; 0.0 until setAdSourcePrice is called.
     */
    private double adSourcePrice;
    private String adSourcePositionId;
    /**
     * Type code of the source, 0 until set; no range is enforced.
     */
    private int adSourceType;
    private String platformCode;
    private String platformAppId;

    public String getAdSourceId() {
        return adSourceId;
    }

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }

    public double getAdSourcePrice() {
        return adSourcePrice;
    }

    public void setAdSourcePrice(double adSourcePrice) {
        this.adSourcePrice = adSourcePrice;
    }

    public String getAdSourcePositionId() {
        return adSourcePositionId;
    }

    public void setAdSourcePositionId(String adSourcePositionId) {
        this.adSourcePositionId = adSourcePositionId;
    }

    public int getAdSourceType() {
        return adSourceType;
    }

    public void setAdSourceType(int adSourceType) {
        this.adSourceType = adSourceType;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getPlatformAppId() {
        return platformAppId;
    }

    public void setPlatformAppId(String platformAppId) {
        this.platformAppId = platformAppId;
    }
}
