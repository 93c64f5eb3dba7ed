package com.belvirex.myads.bean;

import android.view.View;
import android.view.ViewGroup;

/**
 * A loaded feed (native) ad of any platform: its view is put into the container by renderAd.
 */
public interface IFeedAdWrapper {
    void renderAd(ViewGroup adContainer, View adView);

    View getAdView(Object context);

    Object getOriginalAd();

    double getPrice();

    boolean isReady();

    void reportExposure();

    void reportClick();
}
