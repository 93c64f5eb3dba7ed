package com.belvirex.myads.bean.impl;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.baidu.mobads.sdk.api.SplashAd;
import com.belvirex.myads.bean.ISplashAdWrapper;

/**
 * Adapts a SplashAd to ISplashAdWrapper. show hands the container to the SDK, getPrice parses the
 * eCPM level, and getBaiduAd returns the same object as getOriginalAd, typed as SplashAd so
 * callers need no cast.
 */
public final class BaiduSplashAdWrapper implements ISplashAdWrapper {
    private final SplashAd splashAd;

    public BaiduSplashAdWrapper(SplashAd splashAd) {
        this.splashAd = splashAd;
    }

    @Override
    public void show(ViewGroup container) {
        // Does nothing when the ad or the container is null, so no view is added and no error is
        // raised.
        if (splashAd != null && container != null) {
            splashAd.show(container);
        }
    }

    /** The eCPM level the SDK reported, 0 when it is missing or not a number. */
    @Override
    public double getPrice() {
        try {
            return splashAd == null ? 0.0 : Double.parseDouble(splashAd.getECPMLevel());
        } catch (Exception e) {
            return 0.0;
        }
    }

    @Nullable
    @Override
    public Object getOriginalAd() {
        return splashAd;
    }

    @Override
    public boolean isReady() {
        return splashAd != null;
    }

    /**
     * Same object as getOriginalAd, but typed, for code that calls SplashAd methods directly.
     */
    @Nullable
    public SplashAd getBaiduAd() {
        return splashAd;
    }
}
