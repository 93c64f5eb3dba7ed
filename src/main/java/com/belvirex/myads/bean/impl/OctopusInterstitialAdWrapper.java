/*
 * Wraps an InterstitialAd behind the interstitial interface, forwarding show to it and reading its
 * integer price as a double. With a null ad the wrapper is not ready, show does nothing and
 * getPrice returns 0.0.
 */
package com.belvirex.myads.bean.impl;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.belvirex.myads.bean.IInterstitialAdWrapper;
import com.octopus.ad.InterstitialAd;

public final class OctopusInterstitialAdWrapper implements IInterstitialAdWrapper {
    private final InterstitialAd interstitialAd;

    public OctopusInterstitialAdWrapper(InterstitialAd ad) {
        this.interstitialAd = ad;
    }

    @Override
    public void show(@Nullable Activity activity) {
        // Showing needs a host activity, so a null one skips the call entirely.
        if (activity == null) return;
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }

    @Override
    public double getPrice() {
        try {
            Integer price = null;
            if (interstitialAd != null) {
                price = interstitialAd.getPrice();
            }
            return price == null ? 0.0 : price.intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    @Nullable
    @Override
    public InterstitialAd getOriginalAd() {
        return interstitialAd;
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null;
    }
}
