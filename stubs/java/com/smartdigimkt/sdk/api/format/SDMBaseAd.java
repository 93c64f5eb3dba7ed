// Stand-in for the SmartDigiMkt SDK: loading from the stand-in ad network and the bidding notices
// every SDM ad format shares.
package com.smartdigimkt.sdk.api.format;

import android.content.Context;

import com.smartdigimkt.sdk.api.AdError;

import standin.AdNetworkClient;

public abstract class SDMBaseAd {
    final Context context;
    final String placementId;
    SDMAd sdmAd;

    SDMBaseAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    void fetch(Runnable loaded, java.util.function.Consumer<AdError> failed) {
        AdNetworkClient.load("sdm", placementId, new AdNetworkClient.Callback() {
            @Override
            public void onFill(double ecpm) {
                sdmAd = new SDMAd(ecpm);
                loaded.run();
            }

            @Override
            public void onNoFill(int code, String message) {
                failed.accept(new AdError(code, message));
            }
        });
    }

    public SDMAd getSDMAd() {
        return sdmAd;
    }

    public boolean isAdReady() {
        return sdmAd != null;
    }

    public void notifyWin(SDMWinInfo info) {
        if (sdmAd != null) sdmAd.win = info;
    }

    public void notifyLoss(SDMLossInfo info) {
        if (sdmAd != null) sdmAd.loss = info;
    }
}
