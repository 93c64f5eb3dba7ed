/*
 * Declares the ad operations a host screen drives: splash ads are loaded, then shown into a
 * container and released; feed and banner ads are requested with a width and column count and hand
 * back a view or an error through a Kotlin callback; interstitials are preloaded by placement and
 * shown only when ready. The splash ad object is typed as Object, so nothing at compile time links
 * the value shown to the one loaded. Lifecycle hooks for resume, stop and foreground let
 * implementations follow the activity state.
 */
package com.belvirex.biz_am.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 广告管理器接口
 */
public interface ITakuAdManager {

    //开屏广告功能 - 应用启动时显示开屏广告
    //预加载开屏广告
    void loadSplashAd(
            Context context, String placementId,
            int width, int height, SplashAdListener listener);

    //展示开屏广告
    void showSplashAd(Activity activity, ViewGroup container, Object adInfo);

    //释放开屏广告资源
    void releaseSplashAd();

    /**
     * 设置是否已跳转到预览页
     * @param hadGotoPreviewPage 是否已跳转到预览页
     */
    void setHadGotoPreviewPage(boolean hadGotoPreviewPage);

    //预加载信息流广告
    void loadFeedAd(Activity activity, String placementId,
                    int feedWidth, int columnCount, Function2<? super View, ? super Throwable, Unit> callback);

    //预加载Banner广告
    void loadBannerAd(Activity activity, String placementId, int feedWidth, int columnCount, Function2<? super View, ? super Throwable, Unit> callback);

    //插屏广告功能 - 在特定场景（如切换页面）显示插屏广告
//预加载插屏广告
    void preloadInterstitial(Context context, String placementId);

    //检查插屏广告是否准备好并显示
    boolean showInterstitialIfReady(Activity activity, String placementId);

    //重置插屏广告状态（在App前台时调用）
    void resetInterstitialOnForeground();

    //Activity onResume回调
    void onResume(Activity activity, String placementId);

    //停止广告
    void onStop();

    //关闭信息流和Banner广告
    void closeFeedAndBannerAds();

    //广告生命周期监听器接口
    interface SplashAdListener {
        /**
         * Splash results arrive as a loaded flag, show, click, dismiss, a load timeout, or a no-ad
         * error carrying its code and message as strings.
         */
        void onAdLoaded(boolean b);
        void onAdShow();
        void onAdClick();
        void onAdDismiss();
        void onAdLoadTimeout();
        void onNoAdError(String errorCode,String errorMessage);
    }
}
