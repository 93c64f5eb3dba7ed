// Stand-in for the UBiX ad SDK's interstitial callbacks.
package com.ubix.ssp.open.interstitial;

import com.ubix.ssp.open.AdError;

public interface UBiXInterstitialAdListener {
    void onAdExposed();
    void onAdClicked();
    void onAdExposeFailed(AdError error);
    void onAdClosed();
    void onAdLoadSucceed();
    void onAdLoadFailed(AdError error);
}
