/*
 * Adapts a NativeAdResponse and its NativeAd loader to the feed-ad interface. Callers get the view
 * with getAdView and pass it with a container to renderAd, which moves the view into that
 * container and makes the container visible. The price is read from the response, and exposure and
 * click reporting do nothing.
 */
package com.belvirex.myads.bean.impl;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.belvirex.myads.bean.IFeedAdWrapper;
import com.octopus.ad.NativeAd;
import com.octopus.ad.NativeAdResponse;

public final class OctopusFeedAdWrapper implements IFeedAdWrapper {

    /**
     * Source of the price and the view; when it is null the wrapper reports not ready and
     * getAdView returns null.
     */
    private final NativeAdResponse nativeAd;
    private final NativeAd ad;

    public OctopusFeedAdWrapper(NativeAdResponse nativeAd, NativeAd ad) {
        this.nativeAd = nativeAd;
        this.ad = ad;
    }

    @Override
    public void renderAd(@Nullable ViewGroup adContainer, @Nullable View adView) {
        if (adView == null) {
            return;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        // The view is detached from any old parent first, because Android will not add a view that
        // already has a parent. If the view was already inside adContainer, removeAllViews has
        // detached it and the parent is null here.
        ViewParent parent = adView.getParent();
        ViewGroup viewGroup = null;
        if (parent instanceof ViewGroup) {
            viewGroup = (ViewGroup) parent;
        }
        if (viewGroup != null) {
            viewGroup.removeView(adView);
        }
        if (adContainer != null) {
            adContainer.addView(adView);
        }
        if (adContainer != null) {
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public double getPrice() {
        try {
            Integer price = null;
            if (nativeAd != null) {
                price = nativeAd.getPrice();
            }
            // The integer price is widened, so 150 becomes 150.0. A null response or a null price
            // gives 0.0, and any exception from the SDK call gives 0.
            return price == null ? 0.0 : price.intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    @Nullable
    @Override
    public NativeAd getOriginalAd() {
        return ad;
    }

    @Override
    public boolean isReady() {
        return nativeAd != null;
    }

    @Override
    public void reportExposure() {

    }

    @Override
    public void reportClick() {

    }

    @Nullable
    @Override
    public View getAdView(@Nullable Object adObject) {
        return nativeAd != null ? nativeAd.getNativeView() : null;
    }
}
