// Stand-in for the Kuaishou ad SDK's loader: each load asks the stand-in ad network.
package com.kwad.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.AdNetworkClient;

public class KsLoadManager {
    public interface SplashScreenAdListener {
        void onSplashScreenAdLoad(KsSplashScreenAd ad);

        void onError(int code, String message);

        void onRequestResult(int count);
    }

    public interface InterstitialAdListener {
        void onInterstitialAdLoad(List<KsInterstitialAd> ads);

        void onError(int code, String message);

        void onRequestResult(int count);
    }

    public interface FeedAdListener {
        void onFeedAdLoad(List<KsFeedAd> ads);

        void onError(int code, String message);
    }

    KsLoadManager(Context context) {
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        AdNetworkClient.load("kuaishou", String.valueOf(scene.posId), new AdNetworkClient.Callback() {
            @Override
            public void onFill(double ecpm) {
                // The count is always 1 here, since each load fills at most one ad whatever the
                // scene asked for.
                listener.onRequestResult(1);
                listener.onSplashScreenAdLoad(new KsSplashScreenAd(ecpm));
            }

            @Override
            public void onNoFill(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        AdNetworkClient.load("kuaishou", String.valueOf(scene.posId), new AdNetworkClient.Callback() {
            @Override
            public void onFill(double ecpm) {
                listener.onRequestResult(1);
                listener.onInterstitialAdLoad(new ArrayList<>(Collections.singletonList(new KsInterstitialAd(ecpm))));
            }

            @Override
            public void onNoFill(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        AdNetworkClient.load("kuaishou", String.valueOf(scene.posId), new AdNetworkClient.Callback() {
            @Override
            public void onFill(double ecpm) {
                // The list holds one ad even if the scene asked for more, unlike the SDK, which
                // can return several.
                listener.onFeedAdLoad(new ArrayList<>(Collections.singletonList(new KsFeedAd(ecpm))));
            }

            @Override
            public void onNoFill(int code, String message) {
                listener.onError(code, message);
            }
        });
    }
}
