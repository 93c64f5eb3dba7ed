// Stand-in for the Kuaishou ad SDK's feed ad: a placeholder panel exposed when it is attached.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import standin.AdNetworkClient;

public class KsFeedAd extends KsBiddable {
    public interface AdInteractionListener {
        void onAdShow();

        void onDislikeClicked();

        void onAdClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    private AdInteractionListener listener;

    KsFeedAd(double ecpm) {
        super(ecpm);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The panel never calls onDislikeClicked or the download-tips callbacks, which the SDK's feed
     * view can fire.
     */
    public View getFeedView(Context context) {
        View view = AdNetworkClient.placeholder(context, "Kuaishou", "feed", Color.rgb(255, 87, 34));
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onAdShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
