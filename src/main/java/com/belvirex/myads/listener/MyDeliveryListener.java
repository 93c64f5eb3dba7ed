/*
 * Delivery outcome typed to MyDeliveryResponse: success gets it, failure a message.
 */
package com.belvirex.myads.listener;

import com.belvirex.myads.bean.MyDeliveryResponse;

public interface MyDeliveryListener {
    void deliverySuccess(MyDeliveryResponse deliveryResponse);
    void deliveryFailed(String errorMsg);
}
