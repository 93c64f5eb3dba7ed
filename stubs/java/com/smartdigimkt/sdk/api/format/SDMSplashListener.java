// Stand-in for the SmartDigiMkt SDK's splash callbacks.
package com.smartdigimkt.sdk.api.format;

import com.smartdigimkt.sdk.api.AdError;

public interface SDMSplashListener {
    void onAdClose(SDMSplashAdExtraInfo info);
    void onAdLoaded(boolean isTimeout);
    void onAdClick();
    void onAdShow();
    void onAdShowFail(AdError error);
    void onAdLoadFail(AdError error);
    void onAdLoadTimeout();
    void onDeeplinkCallback(boolean isSuccess);
}
