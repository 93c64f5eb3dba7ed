// Stand-in for the Kuaishou ad SDK's splash: a placeholder panel that starts showing when
// attached, is clicked when tapped and ends after 5 s.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import standin.AdNetworkClient;

public class KsSplashScreenAd extends KsBiddable {
    public interface SplashScreenAdInteractionListener {
        void onSkippedAd();

        void onAdShowEnd();

        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowStart();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    KsSplashScreenAd(double ecpm) {
        super(ecpm);
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        View view = AdNetworkClient.placeholder(context, "Kuaishou", "splash", Color.rgb(255, 87, 34));
        view.setOnClickListener(v -> listener.onAdClicked());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShowStart();
                // The splash always ends after 5 s and never calls onSkippedAd, having no skip
                // button, unlike the SDK's splash.
                AdNetworkClient.postDelayed(listener::onAdShowEnd, 5000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
