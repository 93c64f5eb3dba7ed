// Stand-in for the UBiX ad SDK's splash: a placeholder panel that closes after the skip time.
package com.ubix.ssp.open.splash;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.ubix.ssp.open.AdError;
import com.ubix.ssp.open.UBiXBiddable;

import standin.AdNetworkClient;

public class UBiXSplashManager extends UBiXBiddable {
    private Context context;
    private String posId;
    private UBiXSplashAdListener listener;
    private long skipTime = 5000;
    private boolean loaded;

    public void loadSplashAd(Context context, String posId, UBiXSplashAdListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void setSkipTime(long millis) {
        skipTime = millis;
    }

    public void loadAd() {
        AdNetworkClient.load("ubix", posId, new AdNetworkClient.Callback() {
            @Override
            public void onFill(double ecpm) {
                price = ecpm;
                loaded = true;
                listener.onAdResponseSucceed();
                listener.onAdLoadSucceed();
            }

            @Override
            public void onNoFill(int code, String message) {
                listener.onAdLoadFailed(new AdError(code, message));
            }
        });
    }

    public void showAd(ViewGroup container) {
        if (!loaded || container == null) return;
        View view = AdNetworkClient.placeholder(context, "UBiX", "splash", Color.rgb(121, 85, 72));
        view.setOnClickListener(v -> listener.onAdClicked());
        container.removeAllViews();
        container.addView(view);
        listener.onAdExposed();
        AdNetworkClient.postDelayed(listener::onAdClosed, skipTime);
    }
}
