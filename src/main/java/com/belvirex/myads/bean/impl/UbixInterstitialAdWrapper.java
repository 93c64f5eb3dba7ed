/*
 * Wraps a UBiXInterstitialManager behind the interstitial interface. It shows only when an
 * activity is given and the manager reports itself valid, while isReady only checks that a manager
 * is held.
 */
package com.belvirex.myads.bean.impl;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.belvirex.myads.bean.IInterstitialAdWrapper;
import com.ubix.ssp.open.interstitial.UBiXInterstitialManager;

public final class UbixInterstitialAdWrapper implements IInterstitialAdWrapper {
    private final UBiXInterstitialManager interstitialAd;

    public UbixInterstitialAdWrapper(UBiXInterstitialManager ad) {
        this.interstitialAd = ad;
    }

    @Override
    public void show(@Nullable Activity activity) {
        if (activity == null) return;
        if (interstitialAd != null && interstitialAd.isValid()) {
            interstitialAd.showAd(activity);
        }
    }

    @Override
    public double getPrice() {
        try {
            // A missing manager gives 0, and any exception from the SDK price call also becomes 0.
            return interstitialAd != null ? interstitialAd.getPrice() : 0;
        } catch (Exception e) {
            return 0;
        }

    }

    @Nullable
    @Override
    public UBiXInterstitialManager getOriginalAd() {
        return interstitialAd;
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null;
    }
}
