// Stand-in for the Octopus ad SDK's interstitial: a placeholder dialog closed by a tap.
package com.octopus.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import standin.AdNetworkClient;

public class InterstitialAd extends OctopusBiddable {
    private final String posId;
    private final InterstitialAdListener listener;

    public InterstitialAd(Context context, String posId, InterstitialAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void openAdInNativeBrowser(boolean enabled) {
    }

    public void loadAd() {
        AdNetworkClient.load("octopus", posId, new AdNetworkClient.Callback() {
            @Override
            public void onFill(double ecpm) {
                price = (int) ecpm;
                listener.onAdLoaded();
            }

            @Override
            public void onNoFill(int code, String message) {
                listener.onAdFailedToLoad(code);
            }
        });
    }

    public void show(Activity activity) {
        if (price == null) return;
        Dialog dialog = new Dialog(activity);
        View view = AdNetworkClient.placeholder(activity, "Octopus", "interstitial", Color.rgb(0, 150, 136));
        view.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onAdClosed();
        });
        dialog.setContentView(view);
        dialog.show();
        listener.onAdShown();
    }
}
