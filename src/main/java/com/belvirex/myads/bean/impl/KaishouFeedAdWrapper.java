package com.belvirex.myads.bean.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.belvirex.myads.bean.IFeedAdWrapper;
import com.kwad.sdk.api.KsFeedAd;

/**
 * Adapts a KsFeedAd to IFeedAdWrapper. The SDK builds the view from a Context: getAdView does so
 * when it is given one, and renderAd builds it from the container's context when no view is
 * passed. getPrice widens the SDK's eCPM to a double, readiness means a feed ad was wrapped, and
 * both report methods are empty.
 */
public final class KaishouFeedAdWrapper implements IFeedAdWrapper {
    private final KsFeedAd feedAd;

    public KaishouFeedAdWrapper(KsFeedAd feedAd) {
        this.feedAd = feedAd;
    }

    /** Without a view (no context was at hand) the view is made with the container's. */
    @Override
    public void renderAd(ViewGroup adContainer, View adView) {
        // A null container or ad ends the call before anything is built or removed.
        if (adContainer == null || feedAd == null) return;
        View view = adView != null ? adView : feedAd.getFeedView(adContainer.getContext());
        adContainer.removeAllViews();
        // The view may still hang in an earlier container; addView would throw
        // IllegalStateException if it were not taken out first.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        adContainer.addView(view);
        adContainer.setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    public View getAdView(Object context) {
        // Returns null unless context really is a Context, so passing any other object gives no
        // view; renderAd then builds one itself.
        return feedAd != null && context instanceof Context ? feedAd.getFeedView((Context) context) : null;
    }

    @Nullable
    @Override
    public KsFeedAd getOriginalAd() {
        return feedAd;
    }

    @Override
    public double getPrice() {
        // The SDK's eCPM is returned as a double, 0.0 when no ad is wrapped.
        return feedAd == null ? 0.0 : feedAd.getECPM();
    }

    @Override
    public boolean isReady() {
        return feedAd != null;
    }

    @Override
    public void reportExposure() {
    }

    @Override
    public void reportClick() {
    }
}
