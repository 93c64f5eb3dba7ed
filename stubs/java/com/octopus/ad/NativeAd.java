// Stand-in for the Octopus ad SDK's native ad loader.
package com.octopus.ad;

import android.content.Context;

import standin.AdNetworkClient;

public class NativeAd extends OctopusBiddable {
    private final Context context;
    private final String posId;
    private final NativeAdListener listener;

    public NativeAd(Context context, String posId, NativeAdListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void openAdInNativeBrowser(boolean enabled) {
    }

    public void loadAd() {
        AdNetworkClient.load("octopus", posId, new AdNetworkClient.Callback() {
            @Override
            public void onFill(double ecpm) {
                price = (int) ecpm;
                listener.onAdLoaded(new NativeAdResponse(context, (int) ecpm));
            }

            @Override
            public void onNoFill(int code, String message) {
                listener.onAdFailed(code);
            }
        });
    }
}
