/*
 * Receives splash-ad events where show, click and dismiss carry ad details, errors arrive as one
 * error object, plus a separate onSkipToMain event.
 */
package com.belvirex.biz_am.manager;

public interface MiaoYanAdxSplashListener {

    void onAdLoaded(boolean isCacheAd);

    void onAdShow(MiaoYanAdxAdInfo adInfo);

    void onAdClick(MiaoYanAdxAdInfo adInfo);

    void onAdDismiss(MiaoYanAdxAdInfo adInfo, MiaoYanAdxSplashExtraInfo extraInfo);

    void onAdLoadTimeout();
    void onNoAdError(MiaoYanAdxAdError miaoYanAdxAdError);

    void onSkipToMain();
}
