// Stand-in for the Baidu Mobads SDK's native ad loader.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import standin.AdNetworkClient;

public class BaiduNativeManager {
    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> list);

        void onNoAd(int code, String message, ExpressResponse response);

        void onNativeFail(int code, String message, ExpressResponse response);

        void onLpClosed();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }

    private final Context context;
    private final String posId;

    public BaiduNativeManager(Context context, String posId) {
        this.context = context;
        this.posId = posId;
    }

    /**
     * Ignores parameters; a fill always gives a list of exactly one response, and onNativeFail,
     * onLpClosed and the video callbacks are never called.
     */
    public void loadExpressAd(RequestParameters parameters, ExpressAdListener listener) {
        AdNetworkClient.load("baidu", posId, new AdNetworkClient.Callback() {
            @Override
            public void onFill(double ecpm) {
                listener.onNativeLoad(Collections.singletonList(new ExpressResponse(context, ecpm)));
            }

            @Override
            public void onNoFill(int code, String message) {
                listener.onNoAd(code, message, null);
            }
        });
    }
}
