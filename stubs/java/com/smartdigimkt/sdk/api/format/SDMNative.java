// Stand-in for the SmartDigiMkt SDK's native ad loader.
package com.smartdigimkt.sdk.api.format;

import android.content.Context;

public class SDMNative {
    private final Context context;
    private final String placementId;
    private SDMNativeLoadListener listener;

    public SDMNative(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setListener(SDMNativeLoadListener listener) {
        this.listener = listener;
    }

    public void load() {
        SDMNativeAd ad = new SDMNativeAd(context, placementId);
        ad.fetch(() -> listener.onAdLoaded(ad), listener::onAdLoadFail);
    }
}
