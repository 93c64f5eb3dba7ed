// Stand-in for the Kuaishou ad SDK's interstitial: a placeholder dialog, shown at once and
// closed by a tap on it.
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import standin.AdNetworkClient;

public class KsInterstitialAd extends KsBiddable {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onPageDismiss();

        void onSkippedAd();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayStart();

        void onAdClosed();
    }

    private AdInteractionListener listener;

    KsInterstitialAd(double ecpm) {
        super(ecpm);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The play config is ignored and no video callback fires here, though the SDK's interstitial
     * can be a video ad.
     */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        Dialog dialog = new Dialog(activity);
        View view = AdNetworkClient.placeholder(activity, "Kuaishou", "interstitial", Color.rgb(255, 87, 34));
        view.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) listener.onAdClosed();
        });
        dialog.setContentView(view);
        dialog.show();
        if (listener != null) listener.onAdShow();
    }
}
