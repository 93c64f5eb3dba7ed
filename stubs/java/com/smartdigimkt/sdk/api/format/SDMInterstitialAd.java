// Stand-in for the SmartDigiMkt SDK's interstitial: a placeholder dialog closed by a tap.
package com.smartdigimkt.sdk.api.format;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import standin.AdNetworkClient;

public class SDMInterstitialAd extends SDMBaseAd {
    private SDMInterstitialListener listener;

    public SDMInterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setListener(SDMInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        fetch(listener::onAdLoaded, listener::onAdLoadFail);
    }

    public void show(Activity activity) {
        Dialog dialog = new Dialog(activity);
        View view = AdNetworkClient.placeholder(activity, "SDM", "interstitial", Color.rgb(156, 39, 176));
        view.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onAdClose();
        });
        dialog.setContentView(view);
        dialog.show();
        listener.onAdShow();
    }
}
