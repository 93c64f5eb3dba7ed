// Stand-in for the Tencent GDT ad SDK's splash: fetched from the stand-in ad network, shown as a
// placeholder panel that is dismissed after 5 s.
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import standin.AdNetworkClient;

public class SplashAD implements IBidding {
    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private int ecpm = -1;
    Map<String, Object> bidding;

    /**
     * fetchTimeout is ignored here; the SDK stops waiting for the fetch after that many
     * milliseconds.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchTimeout) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        AdNetworkClient.load("gdt", posId, new AdNetworkClient.Callback() {
            @Override
            public void onFill(double price) {
                ecpm = (int) price;
                listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
            }

            @Override
            public void onNoFill(int code, String message) {
                listener.onNoAD(new AdError(code, message));
            }
        });
    }

    /** The eCPM band of the ad as the SDK names it. */
    public String getECPMLevel() {
        return String.valueOf(getECPM());
    }

    public java.util.Map<String, Object> getExtraInfo() {
        java.util.Map<String, Object> info = new java.util.HashMap<>();
        info.put("request_id", posId);
        return info;
    }

    public int getECPM() {
        return ecpm;
    }

    public boolean isValid() {
        return ecpm >= 0;
    }

    public void showAd(ViewGroup container) {
        if (!isValid() || container == null) return;
        View view = AdNetworkClient.placeholder(context, "GDT", "splash", Color.rgb(63, 81, 181));
        view.setOnClickListener(v -> listener.onADClicked());
        container.removeAllViews();
        container.addView(view);
        listener.onADPresent();
        listener.onADExposure();
        // A fixed 5 s with no onADTick calls, whereas the SDK counts the time down through
        // onADTick.
        AdNetworkClient.postDelayed(listener::onADDismissed, 5000);
    }

    @Override
    public void sendWinNotification(Map<String, Object> info) {
        bidding = info;
    }

    @Override
    public void sendLossNotification(Map<String, Object> info) {
        bidding = info;
    }
}
