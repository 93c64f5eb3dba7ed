package com.belvirex.myads.bean;

import android.app.Activity;

/**
 * A loaded interstitial ad of any platform.
 */
public interface IInterstitialAdWrapper {
    void show(Activity activity);

    double getPrice();

    Object getOriginalAd();

    boolean isReady();
}
