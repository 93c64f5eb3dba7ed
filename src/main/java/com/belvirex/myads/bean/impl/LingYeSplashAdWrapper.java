package com.belvirex.myads.bean.impl;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.belvirex.myads.bean.ISplashAdWrapper;

import cj.mobile.CJSplash;

/**
 * Adapts a CJSplash to ISplashAdWrapper. The SDK shows a splash with both an activity and a
 * container. The two-argument show takes both from the caller. The ISplashAdWrapper show has only
 * the container, so it walks the container's context chain to find the activity. getPrice returns
 * the SDK's eCPM, and readiness only checks that a splash was wrapped.
 */
public final class LingYeSplashAdWrapper implements ISplashAdWrapper {
    private final CJSplash splash;

    public LingYeSplashAdWrapper(CJSplash splash) {
        this.splash = splash;
    }

    /** Shows the splash in container; the SDK needs the activity it runs in. */
    public void show(Activity activity, ViewGroup container) {
        // Only the splash and container are checked; the activity is passed to the SDK as it is,
        // even when null.
        if (splash != null && container != null) {
            splash.showAd(activity, container);
        }
    }

    @Override
    public void show(ViewGroup container) {
        Context context = container == null ? null : container.getContext();
        // If no Activity lies in the container's context chain, findActivity returns null and the
        // SDK is called with a null activity.
        show(findActivity(context), container);
    }

    @Nullable
    private static Activity findActivity(Context context) {
        // Unwraps wrappers until an Activity turns up: a ContextThemeWrapper around an Activity
        // yields the Activity after one step. An Application context ends the loop with null,
        // since its base context is not a ContextWrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public double getPrice() {
        return splash == null ? 0.0 : splash.getEcpm();
    }

    @Nullable
    @Override
    public CJSplash getOriginalAd() {
        return splash;
    }

    @Override
    public boolean isReady() {
        return splash != null;
    }
}
