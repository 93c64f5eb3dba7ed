package com.belvirex.myads.bean.impl;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.belvirex.myads.bean.IInterstitialAdWrapper;
import com.kwad.sdk.api.KsInterstitialAd;

/**
 * Adapts a KsInterstitialAd to IInterstitialAdWrapper: show starts the SDK's own interstitial
 * screen from the activity, getPrice widens its eCPM, and readiness only checks that an ad was
 * wrapped.
 */
public final class KaishouInterstitialAdWrapper implements IInterstitialAdWrapper {
    private final KsInterstitialAd interstitialAd;

    public KaishouInterstitialAdWrapper(KsInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void show(Activity activity) {
        if (interstitialAd != null && activity != null) {
            // The second argument is left null, so the SDK gets no extra show options from here.
            interstitialAd.showInterstitialAd(activity, null);
        }
    }

    @Override
    public double getPrice() {
        return interstitialAd == null ? 0.0 : interstitialAd.getECPM();
    }

    @Nullable
    @Override
    public KsInterstitialAd getOriginalAd() {
        return interstitialAd;
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null;
    }
}
