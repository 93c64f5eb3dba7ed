package com.belvirex.myads.bean.impl;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.belvirex.myads.bean.IFeedAdWrapper;

/**
 * Wraps an ExpressResponse so the bidding code can treat it like any other IFeedAdWrapper.
 * renderAd moves the view it is given into the container and then calls render() on the response;
 * getAdView hands out the SDK's express view. getPrice reads the SDK's eCPM level string as a
 * number, and readiness means only that a response was passed in. Exposure and click reports are
 * left to the SDK, so both report methods do nothing.
 */
public final class BaiduFeedAdWrapper implements IFeedAdWrapper {
    private final ExpressResponse response;

    public BaiduFeedAdWrapper(ExpressResponse response) {
        this.response = response;
    }

    @Override
    public void renderAd(ViewGroup adContainer, View adView) {
        // Returns without a change when either view is missing, so the container keeps whatever it
        // showed before.
        if (adContainer == null || adView == null) return;
        adContainer.removeAllViews();
        // addView throws IllegalStateException for a child that already has a parent, so the view
        // is first taken from its old one.
        ViewParent parent = adView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(adView);
        }
        adContainer.addView(adView);
        adContainer.setVisibility(View.VISIBLE);
        // render() runs after the view is attached and the container is visible.
        response.render();
    }

    @Nullable
    @Override
    public View getAdView(Object context) {
        return response == null ? null : response.getExpressAdView();
    }

    @Nullable
    @Override
    public ExpressResponse getOriginalAd() {
        return response;
    }

    @Override
    public double getPrice() {
        try {
            // For example "120" gives 120.0; a null or non-numeric level makes parseDouble throw,
            // and the catch turns that into 0.0.
            return response == null ? 0.0 : Double.parseDouble(response.getECPMLevel());
        } catch (Exception e) {
            return 0.0;
        }
    }

    @Override
    public boolean isReady() {
        return response != null;
    }

    @Override
    public void reportExposure() {
    }

    @Override
    public void reportClick() {
    }
}
