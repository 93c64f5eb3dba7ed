// Stand-in for the Octopus ad SDK's splash: loadAd loads it from the stand-in ad network, and it
// shows a placeholder panel that closes after 5 s.
package com.octopus.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import standin.AdNetworkClient;

public class SplashAd extends OctopusBiddable {
    private final Context context;
    private final SplashAdListener listener;
    private final String posId;
    private boolean valid;

    public SplashAd(Context context, String posId, SplashAdListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        AdNetworkClient.load("octopus", posId, new AdNetworkClient.Callback() {
            @Override
            public void onFill(double ecpm) {
                price = (int) ecpm;
                valid = true;
                listener.onAdLoaded();
            }

            @Override
            public void onNoFill(int code, String message) {
                listener.onAdFailedToLoad(code);
            }
        });
    }

    public boolean isValid() {
        return valid;
    }

    public void sendLossNotice(int winnerPrice, String winner) {
        lossTo = winner;
    }

    public void showAd(ViewGroup container) {
        if (!valid || container == null) return;
        View view = AdNetworkClient.placeholder(context, "Octopus", "splash", Color.rgb(0, 150, 136));
        view.setOnClickListener(v -> listener.onAdClicked());
        container.removeAllViews();
        container.addView(view);
        listener.onAdShown();
        AdNetworkClient.postDelayed(listener::onAdClosed, 5000);
    }
}
