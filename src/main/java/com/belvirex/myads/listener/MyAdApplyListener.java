/*
 * Apply-request outcome: success gets the response, failure an error message.
 */
package com.belvirex.myads.listener;

import com.belvirex.myads.bean.MYAdsApplyResponse;

public interface MyAdApplyListener {
    void applyForSuccess(MYAdsApplyResponse requestResponse);
    void applyForFailed(String errorMsg);
}
