// Stand-in for the Tencent GDT ad SDK's interstitial: a placeholder dialog closed by a tap.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import standin.AdNetworkClient;

public class UnifiedInterstitialAD implements IBidding {
    public interface NegativeFeedbackListener {
        void onComplainSuccess();
    }

    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private final Map<String, Object> extraInfo = new HashMap<>();
    private int ecpm = -1;
    Map<String, Object> bidding;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The listener is dropped, so onComplainSuccess never comes as it would in the SDK.
     */
    public void setNegativeFeedbackListener(NegativeFeedbackListener feedbackListener) {
    }

    public void loadAD() {
        AdNetworkClient.load("gdt", posId, new AdNetworkClient.Callback() {
            @Override
            public void onFill(double price) {
                ecpm = (int) price;
                extraInfo.put("request_id", posId + "-" + System.currentTimeMillis());
                listener.onADReceive();
                listener.onRenderSuccess();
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

    public int getECPM() {
        return ecpm;
    }

    /**
     * Always 0, unlike the SDK's video length.
     */
    public int getVideoDuration() {
        return 0;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public void show() {
        if (ecpm < 0) return;
        Dialog dialog = new Dialog(activity);
        View view = AdNetworkClient.placeholder(activity, "GDT", "interstitial", Color.rgb(63, 81, 181));
        // A tap closes it with onADClosed; onADClicked never comes, though the SDK reports taps on
        // the ad.
        view.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onADClosed();
        });
        dialog.setContentView(view);
        dialog.show();
        listener.onADOpened();
        listener.onADExposure();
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
