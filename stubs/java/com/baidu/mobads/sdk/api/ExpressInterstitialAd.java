// Stand-in for the Baidu Mobads SDK's interstitial: a placeholder dialog, exposed when shown and
// closed by a tap on it.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import standin.AdNetworkClient;

public class ExpressInterstitialAd extends BaiduBiddable {
    private final Context context;
    private final String posId;
    private ExpressInterstitialListener listener;
    private boolean loaded;

    public ExpressInterstitialAd(Context context, String posId) {
        this.context = context;
        this.posId = posId;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdNetworkClient.load("baidu", posId, new AdNetworkClient.Callback() {
            @Override
            public void onFill(double ecpm) {
                ecpmLevel = level(ecpm);
                loaded = true;
                if (listener != null) listener.onADLoaded();
            }

            @Override
            public void onNoFill(int code, String message) {
                if (listener != null) listener.onNoAd(code, message);
            }
        });
    }

    /**
     * Shows a plain dialog that any tap closes with onAdClose; onAdClick is never called, whereas
     * the SDK reports a tap on the ad as a click.
     */
    public void show(Activity activity) {
        if (!loaded || activity == null) return;
        Dialog dialog = new Dialog(activity);
        View view = AdNetworkClient.placeholder(activity, "Baidu", "interstitial", Color.rgb(41, 98, 255));
        view.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) listener.onAdClose();
        });
        dialog.setContentView(view);
        dialog.show();
        if (listener != null) listener.onADExposed();
    }
}
