/*
 * Wraps a SplashAd so it can be shown in a given container, priced and checked for readiness,
 * which here only means that an ad is held.
 */
package com.belvirex.myads.bean.impl;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvirex.myads.bean.ISplashAdWrapper;
import com.belvirex.myads.utils.MyAdsLogUtil;
import com.octopus.ad.SplashAd;

public final class OctopusSplashAdWrapper implements ISplashAdWrapper {
    private final SplashAd splash;

    public OctopusSplashAdWrapper(SplashAd splash) {
        this.splash = splash;
    }

    @Override
    public void show(@NonNull ViewGroup sloganContainer) {
        // The container is logged under the LaunchActivity tag before the null check, so the log
        // line appears even when there is no ad.
        MyAdsLogUtil.d("LaunchActivity", "show " + sloganContainer);
        if (splash != null) {
            splash.showAd(sloganContainer);
        }
    }

    @Override
    public double getPrice() {
        Integer price = null;
        if (splash != null) {
            price = splash.getPrice();
        }
        // A null ad or a null price gives 0.0; otherwise the integer is widened, so 80 gives 80.0.
        return price == null ? 0.0 : price.intValue();
    }

    @Nullable
    @Override
    public SplashAd getOriginalAd() {
        return splash;
    }

    @Override
    public boolean isReady() {
        return splash != null;
    }
}
