/*
 * Wraps a SplashAD for the splash flow. show forwards the container, the price is the ad's eCPM (0
 * when there is no ad), and isReady needs both a held ad and the ad's own isValid check.
 */
package com.belvirex.myads.bean.impl;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvirex.myads.bean.ISplashAdWrapper;
import com.qq.e.ads.splash.SplashAD;

public final class YouLiangHuiSplashAdWrapper implements ISplashAdWrapper {
    private final SplashAD splashAD;

    public YouLiangHuiSplashAdWrapper(SplashAD splashAD) {
        this.splashAD = splashAD;
    }

    @Override
    public void show(@NonNull ViewGroup sloganContainer) {
        if (splashAD != null) {
            splashAD.showAd(sloganContainer);
        }
    }

    @Override
    public double getPrice() {
        return splashAD != null ? splashAD.getECPM() : 0;
    }

    @Nullable
    @Override
    public Object getOriginalAd() {
        return splashAD;
    }

    @Override
    public boolean isReady() {
        return splashAD != null && splashAD.isValid();
    }

    /**
     * getOriginalAd returns the ad as Object, so this accessor gives callers the typed SplashAD
     * without a cast.
     */
    @Nullable
    public final SplashAD getYouLiangHuiAd() {
        return splashAD;
    }
}
