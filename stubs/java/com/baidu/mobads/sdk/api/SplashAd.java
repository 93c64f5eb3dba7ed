// Stand-in for the Baidu Mobads SDK's splash ad: loads from the stand-in ad network and shows a
// placeholder panel that is exposed when shown, clicked when tapped and dismissed after 5 s.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import standin.AdNetworkClient;

public class SplashAd extends BaiduBiddable {
    private final Context context;
    private final String posId;
    private final SplashInteractionListener listener;
    private boolean loaded;

    /**
     * The request parameters are dropped here.
     */
    public SplashAd(Context context, String posId, RequestParameters parameters, SplashInteractionListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void load() {
        AdNetworkClient.load("baidu", posId, new AdNetworkClient.Callback() {
            @Override
            public void onFill(double ecpm) {
                ecpmLevel = level(ecpm);
                loaded = true;
                listener.onADLoaded();
            }

            @Override
            public void onNoFill(int code, String message) {
                listener.onAdFailed(message);
            }
        });
    }

    public void show(ViewGroup container) {
        if (!loaded || container == null) return;
        View view = AdNetworkClient.placeholder(context, "Baidu", "splash", Color.rgb(41, 98, 255));
        view.setOnClickListener(v -> listener.onAdClick());
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AdNetworkClient.post(() -> {
            listener.onAdPresent();
            listener.onAdExposed();
        });
        // Dismissal is a fixed 5 s timer whatever the user does, and there is no skip control, so
        // onAdSkip is never called.
        AdNetworkClient.postDelayed(listener::onAdDismissed, 5000);
    }
}
