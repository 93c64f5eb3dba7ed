// Stand-in for the Baidu Mobads SDK's native express ad: a placeholder panel exposed when it is
// attached to a window.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import standin.AdNetworkClient;

public class ExpressResponse extends BaiduBiddable {
    public interface ExpressInteractionListener {
        void onAdClick();

        void onAdRenderFail(View view, String message, int code);

        void onAdRenderSuccess(View view, float width, float height);

        void onAdExposed();

        void onAdUnionClick();
    }

    private final Context context;
    private ExpressInteractionListener listener;
    private View view;

    ExpressResponse(Context context, double ecpm) {
        this.context = context;
        this.ecpmLevel = level(ecpm);
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        this.listener = listener;
    }

    public View getExpressAdView() {
        if (view == null) {
            view = AdNetworkClient.placeholder(context, "Baidu", "feed", Color.rgb(41, 98, 255));
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClick();
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) listener.onAdExposed();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }

    /**
     * Reports success at once with a size of 0 by 0 instead of the rendered ad's size, and
     * onAdRenderFail is never called.
     */
    public void render() {
        if (listener != null) listener.onAdRenderSuccess(getExpressAdView(), 0, 0);
    }
}
