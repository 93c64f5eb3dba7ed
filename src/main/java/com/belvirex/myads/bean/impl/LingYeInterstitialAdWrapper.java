package com.belvirex.myads.bean.impl;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.belvirex.myads.bean.IInterstitialAdWrapper;

import cj.mobile.CJInterstitial;

/**
 * Adapts a CJInterstitial to IInterstitialAdWrapper. show passes the activity to the SDK when both
 * are present; otherwise it does nothing. getPrice returns the SDK's eCPM, and readiness only
 * checks that an ad was wrapped.
 */
public final class LingYeInterstitialAdWrapper implements IInterstitialAdWrapper {
    private final CJInterstitial interstitial;

    public LingYeInterstitialAdWrapper(CJInterstitial interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    public void show(Activity activity) {
        if (interstitial != null && activity != null) {
            interstitial.showAd(activity);
        }
    }

    @Override
    public double getPrice() {
        // The SDK's eCPM as a double, 0.0 when no ad is wrapped.
        return interstitial == null ? 0.0 : interstitial.getEcpm();
    }

    @Nullable
    @Override
    public CJInterstitial getOriginalAd() {
        return interstitial;
    }

    @Override
    public boolean isReady() {
        return interstitial != null;
    }
}
