/*
 * Adapts a NativeExpressAd to the feed-ad interface. getAdView ignores its argument and returns
 * the ad's express view, and renderAd moves a given view into a container. The price comes
 * straight from the ad and is 0 when no ad is held, and exposure and click reporting do nothing.
 */
package com.belvirex.myads.bean.impl;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.belvirex.myads.bean.IFeedAdWrapper;
import com.ubix.ssp.open.nativee.express.NativeExpressAd;

public final class UbixFeedAdWrapper implements IFeedAdWrapper {
    private final NativeExpressAd nativeAd;

    public UbixFeedAdWrapper(NativeExpressAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public void renderAd(@Nullable ViewGroup adContainer, @Nullable View adView) {
        if (adView == null) {
            return;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        // The view is detached from its old parent because Android refuses to add a view that
        // already has one. The container's visibility is left unchanged here.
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
    }

    @Override
    public double getPrice() {
        return nativeAd != null ? nativeAd.getPrice() : 0;
    }

    @Nullable
    @Override
    public NativeExpressAd getOriginalAd() {
        return nativeAd;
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
        return nativeAd != null ? nativeAd.getNativeExpressView() : null;
    }


}
