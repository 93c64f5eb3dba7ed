/*
 * Delivery outcome: success gets the MYAdsDeliveryResponse, failure an error message.
 */
package com.belvirex.myads.listener;

import com.belvirex.myads.bean.MYAdsDeliveryResponse;

public interface MyAdDeliveryListener {
    void deliverySuccess(MYAdsDeliveryResponse deliveryResponse);
    void deliveryFailed(String errorMsg);
}
