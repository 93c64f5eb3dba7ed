/*
 * Wraps an SDMSplashAd so it can be shown in the splash container, priced in RMB cents from its
 * eCPM info and checked for presence.
 */
package com.belvirex.myads.bean.impl;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvirex.myads.bean.ISplashAdWrapper;
import com.smartdigimkt.sdk.api.SDMAdConst;
import com.smartdigimkt.sdk.api.format.SDMAd;
import com.smartdigimkt.sdk.api.format.SDMAdEcpmInfo;
import com.smartdigimkt.sdk.api.format.SDMSplashAd;

public final class TAKUSplashAdWrapper implements ISplashAdWrapper {
    private final SDMSplashAd splash;

    public TAKUSplashAdWrapper(SDMSplashAd splash) {
        this.splash = splash;
    }

    @Override
    public void show(@NonNull ViewGroup sloganContainer) {
        // A null container returns before anything reaches the SDK.
        if (sloganContainer == null) return;

        if (splash != null) {
            splash.show(sloganContainer);
        }
    }

    @Override
    public double getPrice() {
        Double price = null;
        SDMAd sdmAd;
        SDMAdEcpmInfo ecpmInfo;
        // The ad, its SDMAd and its eCPM info are each null-checked in turn, and any null gives
        // 0.0. Exceptions from these calls are not caught here and reach the caller.
        if (splash != null && (sdmAd = splash.getSDMAd()) != null && (ecpmInfo = sdmAd.getEcpmInfo()) != null) {
            price = ecpmInfo.getEcpm(SDMAdConst.CURRENCY.RMB_CENT);
        }
        return price == null ? 0.0 : price.doubleValue();
    }

    @Nullable
    @Override
    public SDMSplashAd getOriginalAd() {
        return splash;
    }

    @Override
    public boolean isReady() {
        return splash != null;
    }
}
