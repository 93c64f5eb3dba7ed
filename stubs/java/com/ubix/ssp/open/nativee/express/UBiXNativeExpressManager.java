// Stand-in for the UBiX ad SDK's native express loader.
package com.ubix.ssp.open.nativee.express;

import android.content.Context;

import com.ubix.ssp.open.AdError;
import com.ubix.ssp.open.AdSize;

import java.util.Collections;

import standin.AdNetworkClient;

public class UBiXNativeExpressManager {
    private Context context;
    private String posId;
    private UBiXNativeExpressAdListener listener;

    public void loadNativeExpressAd(Context context, String posId, AdSize size, UBiXNativeExpressAdListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        AdNetworkClient.load("ubix", posId, new AdNetworkClient.Callback() {
            @Override
            public void onFill(double ecpm) {
                listener.onAdLoadSucceed(Collections.singletonList(new NativeExpressAd(context, ecpm)));
            }

            @Override
            public void onNoFill(int code, String message) {
                listener.onAdLoadFailed(new AdError(code, message));
            }
        });
    }
}
