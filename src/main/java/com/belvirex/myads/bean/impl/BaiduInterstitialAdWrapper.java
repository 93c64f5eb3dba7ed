package com.belvirex.myads.bean.impl;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.belvirex.myads.bean.IInterstitialAdWrapper;

/**
 * Adapts an ExpressInterstitialAd to IInterstitialAdWrapper. show passes the activity to the SDK
 * only when both are present, getPrice parses the SDK's eCPM level string, and readiness only
 * checks that an ad was wrapped.
 */
public final class BaiduInterstitialAdWrapper implements IInterstitialAdWrapper {
    private final ExpressInterstitialAd interstitialAd;

    public BaiduInterstitialAdWrapper(ExpressInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void show(Activity activity) {
        // With a null activity or ad nothing is shown and no error reaches the caller.
        if (interstitialAd != null && activity != null) {
            interstitialAd.show(activity);
        }
    }

    @Override
    public double getPrice() {
        try {
            // A level such as "35" becomes 35.0; null or any unparsable text ends up as 0.0
            // through the catch.
            return interstitialAd == null ? 0.0 : Double.parseDouble(interstitialAd.getECPMLevel());
        } catch (Exception e) {
            return 0.0;
        }
    }

    @Nullable
    @Override
    public ExpressInterstitialAd getOriginalAd() {
        return interstitialAd;
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null;
    }
}
