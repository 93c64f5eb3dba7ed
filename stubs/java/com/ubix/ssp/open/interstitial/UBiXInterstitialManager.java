// Stand-in for the UBiX ad SDK's interstitial: loads from the stand-in ad network and shows a
// placeholder dialog closed by a tap.
package com.ubix.ssp.open.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import com.ubix.ssp.open.AdError;
import com.ubix.ssp.open.UBiXBiddable;

import standin.AdNetworkClient;

public class UBiXInterstitialManager extends UBiXBiddable {
    private String posId;
    private UBiXInterstitialAdListener listener;
    private boolean valid;

    public void loadInterstitialAd(android.content.Context context, String posId, UBiXInterstitialAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        AdNetworkClient.load("ubix", posId, new AdNetworkClient.Callback() {
            @Override
            public void onFill(double ecpm) {
                price = ecpm;
                valid = true;
                listener.onAdLoadSucceed();
            }

            @Override
            public void onNoFill(int code, String message) {
                listener.onAdLoadFailed(new AdError(code, message));
            }
        });
    }

    public boolean isValid() {
        return valid;
    }

    public void showAd(Activity activity) {
        Dialog dialog = new Dialog(activity);
        View view = AdNetworkClient.placeholder(activity, "UBiX", "interstitial", Color.rgb(121, 85, 72));
        view.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onAdClosed();
        });
        dialog.setContentView(view);
        dialog.show();
        listener.onAdExposed();
    }
}
