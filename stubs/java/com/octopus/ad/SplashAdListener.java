// Stand-in for the Octopus ad SDK's splash callbacks.
package com.octopus.ad;

public interface SplashAdListener {
    void onAdLoaded();
    void onAdCacheLoaded(boolean isCache);
    void onAdFailedToLoad(int errorCode);
    void onAdClicked();
    void onAdTick(long millisUntilFinished);
    void onAdShown();
    void onAdClosed();
}
