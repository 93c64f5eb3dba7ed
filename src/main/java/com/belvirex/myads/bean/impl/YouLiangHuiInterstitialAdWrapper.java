/*
 * Wraps a UnifiedInterstitialAD behind the interstitial interface. show calls the ad's own show
 * without passing the activity, so it runs even when the activity is null. The price is the ad's
 * eCPM, or 0.0 when there is no ad, and isReady only checks that an ad is held.
 */
package com.belvirex.myads.bean.impl;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.belvirex.myads.bean.IInterstitialAdWrapper;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public final class YouLiangHuiInterstitialAdWrapper implements IInterstitialAdWrapper {
    private final UnifiedInterstitialAD interstitialAd;

    public YouLiangHuiInterstitialAdWrapper(UnifiedInterstitialAD ad) {
        this.interstitialAd = ad;
    }

    @Override
    public void show(@Nullable Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    @Override
    public double getPrice() {
        return interstitialAd == null ? 0.0 : interstitialAd.getECPM();
    }

    @Nullable
    @Override
    public UnifiedInterstitialAD getOriginalAd() {
        return interstitialAd;
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null;
    }
}
