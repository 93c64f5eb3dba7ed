// Stand-in for the UBiX ad SDK's native express ad: a placeholder panel rendered at once and
// exposed when attached.
package com.ubix.ssp.open.nativee.express;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.ubix.ssp.open.UBiXBiddable;

import standin.AdNetworkClient;

public class NativeExpressAd extends UBiXBiddable {
    private final Context context;
    private View view;

    NativeExpressAd(Context context, double ecpm) {
        this.context = context;
        this.price = ecpm;
    }

    public void renderExpressNativeAd(UBiXNativeExpressInteractionListener listener) {
        view = AdNetworkClient.placeholder(context, "UBiX", "feed", Color.rgb(121, 85, 72));
        view.setOnClickListener(v -> listener.onAdClicked(v));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) {
                listener.onAdExposed();
            }

            @Override public void onViewDetachedFromWindow(View v) {
            }
        });
        listener.onAdRenderSucceed(view);
    }

    public View getNativeExpressView() {
        return view;
    }
}
