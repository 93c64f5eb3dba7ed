/*
 * Wraps a UBiXSplashManager so the splash flow can show it in a container and read its price,
 * which is 0 when no manager is held. isReady only checks that a manager is held.
 */
package com.belvirex.myads.bean.impl;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvirex.myads.bean.ISplashAdWrapper;
import com.ubix.ssp.open.splash.UBiXSplashManager;

public final class UbixSplashAdWrapper implements ISplashAdWrapper {
    private final UBiXSplashManager uBiXSplash;

    public UbixSplashAdWrapper(UBiXSplashManager uBiXSplash) {
        this.uBiXSplash = uBiXSplash;
    }

    @Override
    public void show(@NonNull ViewGroup sloganContainer) {
        if (uBiXSplash != null) {
            uBiXSplash.showAd(sloganContainer);
        }
    }

    @Override
    public double getPrice() {
        return uBiXSplash != null ? uBiXSplash.getPrice() : 0;
    }

    @Nullable
    @Override
    public Object getOriginalAd() {
        return uBiXSplash;
    }

    @Override
    public boolean isReady() {
        return uBiXSplash != null;
    }

    /**
     * getOriginalAd returns the manager as Object, so this accessor gives callers the typed
     * manager without a cast.
     */
    @Nullable
    public final UBiXSplashManager getUbixAd() {
        return uBiXSplash;
    }
}
