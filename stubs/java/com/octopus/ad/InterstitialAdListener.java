// Stand-in for the Octopus ad SDK's interstitial callbacks.
package com.octopus.ad;

public interface InterstitialAdListener {
    void onAdCacheLoaded(boolean isCache);
    void onAdLoaded();
    void onAdFailedToLoad(int errorCode);
    void onAdClicked();
    void onAdShown();
    void onAdClosed();
}
