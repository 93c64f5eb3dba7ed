// Stand-in for the CJ ad SDK's splash: a placeholder panel that closes after 5 s.
package cj.mobile;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import cj.mobile.listener.CJSplashListener;
import standin.AdNetworkClient;

public class CJSplash {
    private CJSplashListener listener;
    private double ecpm = -1;

    public void loadAd(Activity activity, String posId, int width, int height, CJSplashListener listener) {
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

    public void showAd(Activity activity, ViewGroup container) {
        if (ecpm < 0 || container == null) return;
        View view = AdNetworkClient.placeholder(container.getContext(), "CJ", "splash", Color.rgb(233, 30, 99));
        view.setOnClickListener(v -> listener.onClick());
        container.removeAllViews();
        container.addView(view);
        listener.onShow();
        AdNetworkClient.postDelayed(listener::onClose, 5000);
    }
}
