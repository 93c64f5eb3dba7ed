// Stand-in for the Octopus ad SDK's loaded native ad: a placeholder panel exposed when attached.
package com.octopus.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.octopus.ad.internal.nativead.NativeAdEventListener;

import standin.AdNetworkClient;

public class NativeAdResponse {
    private final Context context;
    private final Integer price;
    private NativeAdEventListener listener;
    private View view;

    NativeAdResponse(Context context, int price) {
        this.context = context;
        this.price = price;
    }

    public Integer getPrice() {
        return price;
    }

    public void setNativeAdEventListener(NativeAdEventListener listener) {
        this.listener = listener;
    }

    public View getNativeView() {
        if (view == null) {
            view = AdNetworkClient.placeholder(context, "Octopus", "feed", Color.rgb(0, 150, 136));
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClick();
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override public void onViewAttachedToWindow(View v) {
                    if (listener != null) listener.onADExposed();
                }

                @Override public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }
}
