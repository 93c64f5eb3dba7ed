package com.belvirex.myads.bean;

import android.view.ViewGroup;

/**
 * A loaded splash ad of any platform.
 */
public interface ISplashAdWrapper {
    void show(ViewGroup container);

    double getPrice();

    Object getOriginalAd();

    boolean isReady();
}
