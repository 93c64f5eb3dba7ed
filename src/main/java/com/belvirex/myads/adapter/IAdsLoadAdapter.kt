/*
 * Defines the contract each third-party ad platform implements: report its type and a bidding
 * price, load an ad into a CompletableDeferred that completes with the bean, show it in a
 * ViewGroup, and report bidding results. The feed, interstitial and splash loaders are default
 * methods that delegate to onLoadAds, so an implementation needs only onLoadAds unless it
 * overrides them.
 */
package com.belvirex.myads.adapter

import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.listener.OnLoadAdsResultCallback
import kotlinx.coroutines.CompletableDeferred

/**
 * 第三方广告平台加载器接口
 */
interface IAdsLoadAdapter {
    /**
     * 获取第三方广告平台类型
     */
    fun getPlatformType(): String

    /**
     * 记录Activity
     */
    fun setActivity(activity: Activity?)
    /**
     * The price is looked up per ad ID, which may be null.
     */
    fun getBiddingPrice(adId: String?): Double
    fun onLoadAds(
        application: Application,
        positionBean: MYAdsLoadedBean,
        callback: OnLoadAdsResultCallback?
    ): CompletableDeferred<MYAdsLoadedBean>

    /**
     * activity defaults to null, so callers can leave it out.
     */
    fun showAds(positionBeanCode: String?, group: ViewGroup?, activity: Activity? = null)

    fun onLoadFeedAds(
        application: Application,
        bean: MYAdsLoadedBean,
        callback: OnLoadAdsResultCallback?
    ): CompletableDeferred<MYAdsLoadedBean> {
        // Sets the bean's adType before delegating: 1 here, 4 for interstitial and 5 for splash.
        // onLoadAds can branch on it, and the caller's bean keeps the value afterwards.
        bean.adType = 1
        return onLoadAds(application, bean, callback)
    }

    fun onLoadInterstitialAds(
        application: Application,
        bean: MYAdsLoadedBean,
        callback: OnLoadAdsResultCallback?
    ): CompletableDeferred<MYAdsLoadedBean> {
        bean.adType = 4
        return onLoadAds(application, bean, callback)
    }

    fun onLoadSplashAds(
        application: Application,
        bean: MYAdsLoadedBean,
        callback: OnLoadAdsResultCallback?
    ): CompletableDeferred<MYAdsLoadedBean> {
        bean.adType = 5
        return onLoadAds(application, bean, callback)
    }

    /**
     * 上报竞价结果
     */
    fun reportBiddingResult(
        thisPositionBean: MYAdsLoadedBean,
        winBidBeanInfo: MYAdsLoadedBean?,
        losingBidPositionInfo: MYAdsLoadedBean?
    )
}
