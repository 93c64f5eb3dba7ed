// Stand-in for the CJ ad SDK's interstitial: a placeholder dialog closed by a tap.
package cj.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import cj.mobile.listener.CJInterstitialListener;
import standin.AdNetworkClient;

public class CJInterstitial {
    private CJInterstitialListener listener;
    private double ecpm = -1;

    public void loadAd(Activity activity, String posId, CJInterstitialListener listener) {
        this.listener = listener;
        AdNetworkClient.load("cj", posId, new AdNetworkClient.Callback() {
            @Override
            public void onFill(double price) {
                ecpm = price;
                listener.onLoad();
            }

            @Override
            public void onNoFill(int code, String message) {
                listener.onError(String.valueOf(code), message);
            }
        });
    }

    public double getEcpm() {
        return Math.max(ecpm, 0);
    }

    public void showAd(Activity activity) {
        if (ecpm < 0 || activity == null) return;
        Dialog dialog = new Dialog(activity);
        View view = AdNetworkClient.placeholder(activity, "CJ", "interstitial", Color.rgb(233, 30, 99));
        view.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClose();
        });
        dialog.setContentView(view);
        dialog.show();
        listener.onShow();
    }
}
