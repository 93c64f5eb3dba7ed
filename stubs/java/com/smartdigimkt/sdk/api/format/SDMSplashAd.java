// Stand-in for the SmartDigiMkt SDK's splash: a placeholder panel that closes after 5 s.
package com.smartdigimkt.sdk.api.format;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.smartdigimkt.sdk.api.SDMAdRequest;

import standin.AdNetworkClient;

public class SDMSplashAd extends SDMBaseAd {
    private SDMSplashListener listener;

    public SDMSplashAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setListener(SDMSplashListener listener) {
        this.listener = listener;
    }

    public void load(SDMAdRequest request) {
        fetch(() -> listener.onAdLoaded(false), listener::onAdLoadFail);
    }

    public void show(ViewGroup container) {
        if (!isAdReady()) return;
        View view = AdNetworkClient.placeholder(context, "SDM", "splash", Color.rgb(156, 39, 176));
        view.setOnClickListener(v -> listener.onAdClick());
        container.removeAllViews();
        container.addView(view);
        listener.onAdShow();
        AdNetworkClient.postDelayed(() -> listener.onAdClose(new SDMSplashAdExtraInfo(false)), 5000);
    }
}
