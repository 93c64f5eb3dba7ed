package com.belvirex.myads.bean.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.belvirex.myads.bean.ISplashAdWrapper;
import com.kwad.sdk.api.KsSplashScreenAd;

/**
 * Adapts a KsSplashScreenAd to ISplashAdWrapper. The SDK makes the splash view from a context and
 * a listener. getView uses the context stored at construction and the caller's listener. show
 * builds a fresh view from the container's own context and puts it in place of the container's
 * children. getKaishouAd gives the typed ad for direct SDK calls.
 */
public final class KaishouSplashAdWrapper implements ISplashAdWrapper {
    private final KsSplashScreenAd splashAd;
    /**
     * Used only by getView; show takes its context from the container instead.
     */
    private final Context context;

    public KaishouSplashAdWrapper(KsSplashScreenAd splashAd, Context context) {
        this.splashAd = splashAd;
        this.context = context;
    }

    /** The splash's view; its events go to listener. */
    @Nullable
    public View getView(KsSplashScreenAd.SplashScreenAdInteractionListener listener) {
        // Each call asks the SDK for a view, so two calls give two views bound to different
        // listeners.
        return splashAd == null ? null : splashAd.getView(context, listener);
    }

    @Override
    public void show(ViewGroup container) {
        if (splashAd == null || container == null) return;
        // Clears the container first, so the splash view ends up its only child.
        container.removeAllViews();
        // The listener given here has empty bodies, so skip, end, click and error events of a
        // splash shown this way reach no caller; getView takes the caller's own listener.
        container.addView(splashAd.getView(container.getContext(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override public void onSkippedAd() {}
            @Override public void onAdShowEnd() {}
            @Override public void onAdClicked() {}
            @Override public void onAdShowError(int code, String extra) {}
            @Override public void onAdShowStart() {}
            @Override public void onDownloadTipsDialogShow() {}
            @Override public void onDownloadTipsDialogDismiss() {}
            @Override public void onDownloadTipsDialogCancel() {}
        }));
    }

    @Override
    public double getPrice() {
        return splashAd == null ? 0.0 : splashAd.getECPM();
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

    @Nullable
    public KsSplashScreenAd getKaishouAd() {
        return splashAd;
    }
}
