// Stand-in for the SmartDigiMkt SDK's interstitial callbacks.
package com.smartdigimkt.sdk.api.format;

import com.smartdigimkt.sdk.api.AdError;

public interface SDMInterstitialListener {
    void onAdLoadFail(AdError error);
    void onAdShowFail(AdError error);
    void onAdClick();
    void onAdLoaded();
    void onAdShow();
    void onAdClose();
    void onAdVideoStart();
    void onAdVideoEnd();
    void onDeeplinkCallback(boolean isSuccess);
}
