/*
 * Callbacks for three bidding stages: apply, request and delivery. Each success passes that
 * stage's response, and each failure passes nothing.
 */
package com.belvirex.myads.listener;

import com.belvirex.myads.bean.MYAdsApplyResponse;
import com.belvirex.myads.bean.MYAdsDeliveryResponse;
import com.belvirex.myads.bean.MYAdsRequestResponse;

public interface MyAdsBiddingListener {
    void applyForSuccess(MYAdsApplyResponse applyResponse);
    void applyForFailed();
    void requestSuccess(MYAdsRequestResponse requestResponse);
    void requestFailed();
    void deliverySuccess(MYAdsDeliveryResponse deliveryResponse);
    void deliveryFailed();
}
