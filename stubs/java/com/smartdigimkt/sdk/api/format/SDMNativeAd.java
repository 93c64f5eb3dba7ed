// Stand-in for the SmartDigiMkt SDK's native ad: a placeholder panel exposed when attached.
package com.smartdigimkt.sdk.api.format;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import standin.AdNetworkClient;

public class SDMNativeAd extends SDMBaseAd {
    private SDMNativeAdListener listener;
    private boolean destroyed;

    SDMNativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setListener(SDMNativeAdListener listener) {
        this.listener = listener;
    }

    public View getMediaView(Activity activity, Object options) {
        if (destroyed) return null;
        View view = AdNetworkClient.placeholder(activity, "SDM", "feed", Color.rgb(156, 39, 176));
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClick();
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onAdShow();
            }

            @Override public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
