/*
 * Adapts a NativeExpressADView, which is itself the ad view, to the feed-ad interface. renderAd
 * moves the view into the container and asks it to render only on the first call, tracked by a
 * flag. The price is the view's eCPM, or 0 when none is held, and exposure and click reporting do
 * nothing.
 */
package com.belvirex.myads.bean.impl;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.belvirex.myads.bean.IFeedAdWrapper;
import com.qq.e.ads.nativ.NativeExpressADView;

public final class YouLiangHuiFeedAdWrapper implements IFeedAdWrapper {

    private final NativeExpressADView nativeAd;

    // The ad view is rendered only the first time it is attached
    private boolean mIsLoadAndShow;


    public YouLiangHuiFeedAdWrapper(NativeExpressADView nativeAd) {
        this.nativeAd = nativeAd;
        // The flag starts true so that the first renderAd call with a non-null view triggers
        // render().
        this.mIsLoadAndShow = true;

    }

    @Override
    public void renderAd(@Nullable ViewGroup adContainer, @Nullable View adView) {
        if (adView == null) {
            return;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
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

        // adView must be a NativeExpressADView or the cast throws. The flag is cleared only after
        // render() returns, so later calls only reattach the view.
        if (mIsLoadAndShow) {
            NativeExpressADView castAutoView = (NativeExpressADView) adView;
            castAutoView.render();
            mIsLoadAndShow = false;
        }
    }

    @Override
    public double getPrice() {
        return nativeAd != null ? nativeAd.getECPM() : 0;
    }

    @Nullable
    @Override
    public NativeExpressADView getOriginalAd() {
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
        // The argument is ignored; the wrapped ad is itself the view, and it may be null.
        return nativeAd;
    }
}
