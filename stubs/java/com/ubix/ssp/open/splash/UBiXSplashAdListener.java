// Stand-in for the UBiX ad SDK's splash callbacks.
package com.ubix.ssp.open.splash;

import com.ubix.ssp.open.AdError;

public interface UBiXSplashAdListener {
    void onAdLoadSucceed();
    void onAdLoadFailed(AdError error);
    void onAdClicked();
    void onAdExposeFailed(AdError error);
    void onAdExposed();
    void onAdClosed();
    void onAdResponseSucceed();
    void onAdSkipped();
}
