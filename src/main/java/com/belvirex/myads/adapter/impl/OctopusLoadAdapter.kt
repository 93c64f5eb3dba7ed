/*
 * Adapts the Octopus ad SDK to IAdsLoadAdapter for feed (adType 1), interstitial (adType 4) and
 * splash (any other adType) ads. onLoadAds picks a loader by adType. Each loader registers the
 * bean in MYAdsManager by sourceId, builds the SDK ad with a listener and returns a
 * CompletableDeferred. The listener completes it on load success or failure; an empty posId
 * completes it at once. Listeners fill the bean with the wrapped ad, timing and price, then
 * forward click, exposure and dismiss events to the adapter's current callback. showAds later
 * renders the stored wrapper, and reportBiddingResult sends win or loss notices through it.
 */
package com.belvirex.myads.adapter.impl

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.belvirex.myads.MYAdsManager
import com.belvirex.myads.adapter.IAdsLoadAdapter
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.MyAdResult
import com.belvirex.myads.bean.impl.OctopusFeedAdWrapper
import com.belvirex.myads.bean.impl.OctopusInterstitialAdWrapper
import com.belvirex.myads.bean.impl.OctopusSplashAdWrapper
import com.belvirex.myads.listener.OnLoadAdsResultCallback
import com.belvirex.myads.utils.MyAdsLogFormat
import com.belvirex.myads.utils.MyAdsLogUtil
import com.octopus.ad.InterstitialAd
import com.octopus.ad.InterstitialAdListener
import com.octopus.ad.NativeAd
import com.octopus.ad.NativeAdListener
import com.octopus.ad.NativeAdResponse
import com.octopus.ad.SplashAd
import com.octopus.ad.SplashAdListener
import com.octopus.ad.internal.nativead.NativeAdEventListener
import kotlinx.coroutines.CompletableDeferred
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * One instance holds a single loadResultCallback and activity, so state set by one load or by
 * setActivity is seen by the listeners and calls of every other load on the same instance.
 */
class OctopusLoadAdapter : IAdsLoadAdapter {

    /**
     * The map lives on the companion, so it is shared by every adapter instance. Entries are
     * written only when a splash load succeeds and removed only by that ad's first onAdClosed; an
     * ad that loads but never closes keeps its entry.
     */
    companion object {
        /** 开屏加载成功的 Key，用于区分未加载成功的 onClose 不回调 onAdDismissed */
        private val splashExposedMap = ConcurrentHashMap<String, Boolean>()
    }

    /**
     * Overwritten by each onLoad* call. Listeners read it when an event fires, so events of an
     * earlier ad go to the callback passed with the newest load, not to the one passed with their
     * own.
     */
    private var loadResultCallback: OnLoadAdsResultCallback? = null
    /**
     * Gates splash loading and is the activity used to build the feed view in showAds; the
     * interstitial branch of showAds uses its own activity parameter instead.
     */
    private var activity: Activity? = null

    override fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    /**
     * The same string that getWinPlatformName matches for its "OCTOPUS" result.
     */
    override fun getPlatformType(): String {
        return "OctopusMobile"
    }

    /**
     * Yields a price only for beans that hold an OctopusSplashAdWrapper, so feed and interstitial
     * beans, and unknown sourceIds, all return 0.0.
     */
    override fun getBiddingPrice(sourceId: String?): Double {
        val map = MYAdsManager.getInstance().myAdsMap
        return if (map.containsKey(sourceId)) {
            val bean = map[sourceId]
            val octopusSplashAdWrapper = bean?.splashAd as? OctopusSplashAdWrapper

            // A bean with no splash wrapper, such as a loaded feed or interstitial ad, takes this
            // branch.
            if (bean == null || octopusSplashAdWrapper == null) {
                0.0
            } else {
                MyAdsLogUtil.d(
                    "OctopusLoadAdapter",
                    "[关键节点] Octopus获取竞价价格成功 - sourceId: $sourceId, posId: ${bean.posId}"
                )
                // Reading the price also changes the bean: it is marked loaded and its price is
                // overwritten with the wrapper's current price.
                bean.loadAdsSuccess = true
                bean.price = octopusSplashAdWrapper.price
                bean.price
            }
        } else {
            0.0
        }
    }

    /**
     * Shows an already loaded ad found by place id; a missing bean, a missing container or an ad
     * that is not ready only logs an error, and no callback is told.
     */
    override fun showAds(adPlaceId: String?, viewGroup: ViewGroup?, activity: Activity?) {
        MyAdsLogUtil.d(
            "OctopusLoadAdapter",
            "[关键节点] Octopus广告展示开始 - adPlaceId: $adPlaceId, viewGroup: ${viewGroup != null}, activity: ${activity != null}"
        )
        // Looks the place id up in the manager's myAdsMap, the same map getBiddingPrice reads.
        MYAdsManager.getInstance().myAdsMap.let { map ->
            if (map.containsKey(adPlaceId)) {
                map[adPlaceId]?.let {
                    MyAdsLogUtil.d(
                        "OctopusLoadAdapter",
                        "[关键节点] Octopus广告Bean获取成功 - sourceId: ${it.sourceId}, adType: ${MyAdsLogFormat.adType(it.adType)}, posId: ${it.posId}"
                    )
                    // Marks this bean as the bidding winner before any ready check, so
                    // reportBiddingResult sends a win notice for it even when the show below
                    // fails.
                    it.biddingResult = 0
                    var view: View? = null
                    // Same adType split as onLoadAds: 1 is feed, 4 is interstitial, anything else
                    // is splash.
                    when (it.adType) {
                        1 -> {
                            MyAdsLogUtil.d(
                                "OctopusLoadAdapter",
                                "[关键节点] Octopus信息流广告展示 - viewGroup: ${viewGroup != null}, isReady: ${it.feedAd?.isReady}"
                            )
                            if (viewGroup != null && it.feedAd?.isReady == true) {
                                MyAdsLogUtil.d(
                                    "OctopusLoadAdapter",
                                    "[关键节点] Octopus信息流广告展示成功 - sourceId: ${it.sourceId}, posId: ${it.posId}"
                                )
                                // The view is built with the stored activity, not the activity
                                // parameter; if getAdView yields null, renderAd still receives the
                                // null view.
                                it.feedAd?.let { ad ->
                                    view = ad.getAdView(this.activity)
                                }
                                // Rendering into the container comes before reportExposure, so
                                // exposure is reported only once the view has been placed.
                                it.feedAd?.renderAd(viewGroup, view)
                                it.feedAd?.reportExposure()
                            } else {
                                MyAdsLogUtil.e(
                                    "OctopusLoadAdapter",
                                    "[关键节点] Octopus信息流广告展示失败 - viewGroup为null或广告未就绪"
                                )
                            }
                        }

                        4 -> {
                            MyAdsLogUtil.d(
                                "OctopusLoadAdapter",
                                "[关键节点] Octopus插屏广告展示 - activity: ${activity != null}, isReady: ${it.interstitialAd?.isReady}"
                            )
                            // Uses the activity passed to showAds, so setActivity is not needed
                            // for interstitials.
                            if (activity != null && it.interstitialAd?.isReady == true) {
                                MyAdsLogUtil.d(
                                    "OctopusLoadAdapter",
                                    "[关键节点] Octopus插屏广告展示成功 - sourceId: ${it.sourceId}, posId: ${it.posId}"
                                )
                                it.interstitialAd?.show(activity)
                            } else {
                                MyAdsLogUtil.e(
                                    "OctopusLoadAdapter",
                                    "[关键节点] Octopus插屏广告展示失败 - activity为null或广告未就绪"
                                )
                            }
                        }

                        else -> {
                            MyAdsLogUtil.d(
                                "OctopusLoadAdapter",
                                "[关键节点] Octopus开屏广告展示 - viewGroup: ${viewGroup != null}, isReady: ${it.splashAd?.isReady}"
                            )
                            if (viewGroup != null && it.splashAd?.isReady == true) {
                                MyAdsLogUtil.d(
                                    "OctopusLoadAdapter",
                                    "[关键节点] Octopus开屏广告展示成功 - sourceId: ${it.sourceId}, posId: ${it.posId}"
                                )
                                // Splash ads are shown into the given container; their close then
                                // reaches onAdClosed in onLoadSplashAds.
                                it.splashAd?.show(viewGroup)
                            } else {
                                MyAdsLogUtil.e(
                                    "OctopusLoadAdapter",
                                    "[关键节点] Octopus开屏广告展示失败 - viewGroup为null或广告未就绪"
                                )
                            }
                        }
                    }

                }
            } else {
                // An unknown place id just logs an error; the caller gets no failure callback.
                MyAdsLogUtil.e(
                    "OctopusLoadAdapter",
                    "[关键节点] Octopus广告展示失败 - 广告Map中不存在该adPlaceId: $adPlaceId"
                )
            }
        }
    }

    /**
     * Example: adType 1 goes to the feed loader, 4 to the interstitial loader, and 5, or any other
     * value, to the splash loader.
     */
    override fun onLoadAds(
        context: Application,
        bean: MYAdsLoadedBean,
        callback: OnLoadAdsResultCallback?
    ): CompletableDeferred<MYAdsLoadedBean> {
        return when (bean.adType) {
            1 -> onLoadFeedAds(context, bean, callback)
            4 -> onLoadInterstitialAds(context, bean, callback)
            else -> onLoadSplashAds(context, bean, callback)
        }
    }

    override fun onLoadSplashAds(
        context: Application, bean: MYAdsLoadedBean,
        callback: OnLoadAdsResultCallback?
    ): CompletableDeferred<MYAdsLoadedBean> {
        // Replaces the shared callback, so listeners of ads loaded earlier now report to this one.
        loadResultCallback = callback
        val deferred: CompletableDeferred<MYAdsLoadedBean> = CompletableDeferred()
        // Taken before the posId and activity check; loadAdsCostTime on success is measured from
        // here, not from requestTime.
        val startTime = System.currentTimeMillis()
        // Read only by the log lines below, as elapsed time since the SDK ad was created.
        var requestTime = 0L
        // Declared before construction so the listener can capture it; it is read only inside
        // callbacks, after the assignment below has run.
        var mSdmSplashAd: SplashAd? = null
        // Each load has its own key, even with equal sourceId and posId.
        val exposedKey = "${bean.sourceId}_${bean.posId}_${UUID.randomUUID()}"
        // Needs a non-empty posId and an activity set through setActivity, although the SDK ad
        // itself is built from the application context.
        if (!TextUtils.isEmpty(bean.posId) && activity != null) {

            MyAdsLogUtil.d(
                "OctopusLoadAdapter",
                "[关键节点] OctopusADX 开屏广告开始加载 - sourceId: ${bean.sourceId}, posId: ${bean.posId}, adType: ${MyAdsLogFormat.adType(bean.adType)}"
            )
            requestTime = System.currentTimeMillis()
            // The bean is registered before loading, so it stays in the manager's map even if the
            // load later fails.
            MYAdsManager.getInstance().getMyAdsMap(bean.adType).put(bean.sourceId, bean)
            mSdmSplashAd = SplashAd(
                context,
                bean.posId,
                object : SplashAdListener {
                    override fun onAdLoaded() {
                        val nowTime = System.currentTimeMillis()
                        bean.loadAdsSuccess = true
                        // Records success under this load's own key; onAdClosed checks this flag
                        // before it reports a dismiss.
                        splashExposedMap[exposedKey] = true
                        val endTime = System.currentTimeMillis()
                        val loadAdsCostTime = endTime - startTime
                        // Wraps the SDK splash object captured above; bean.splashAd is what
                        // getBiddingPrice, showAds and reportBiddingResult read.
                        val octopusSplashAdWrapperTmp = OctopusSplashAdWrapper(mSdmSplashAd)
                        bean.splashAd = octopusSplashAdWrapperTmp
                        // The price is copied only for bidding beans; other beans keep whatever
                        // price they had.
                        if (bean.isBidding) {
                            bean.price = octopusSplashAdWrapperTmp.price
                        }
                        bean.endLoadTime = endTime
                        bean.loadAdsCostTime = loadAdsCostTime
                        // A second complete call on the same deferred returns false and leaves the
                        // result as it is, but the bean fields above are still rewritten.
                        deferred.complete(bean)
                    }

                    override fun onAdCacheLoaded(isCache: Boolean) {
                    }

                    override fun onAdFailedToLoad(errorCode: Int) {
                        MyAdsLogUtil.d(
                            "OctopusLoadAdapter",
                            "[关键节点] Octopus开屏广告 onAdFailedToLoad,time:${
                                System.currentTimeMillis() - requestTime
                            } mSdmSplashAd ${mSdmSplashAd?.isValid} errorCode: ${MyAdsLogFormat.errorCode(errorCode)}"
                        )
                        // No exposed flag is written on failure, so a later onAdClosed for this ad
                        // is only logged.
                        bean.loadAdsSuccess = false
                        bean.loadErrorMsg = "$errorCode"
                        // Failure also completes with the bean, not an exception; callers tell
                        // outcomes apart by loadAdsSuccess and loadErrorMsg.
                        deferred.complete(bean)
                    }

                    override fun onAdClicked() {
                        MyAdsLogUtil.d(
                            "OctopusLoadAdapter",
                            "[关键节点] Octopus开屏广告点击 - sourceId: ${bean.sourceId}, posId: ${bean.posId}"
                        )
                        // The click flag is kept on the bean before the current callback is told.
                        bean.isClick = true
                        loadResultCallback?.onAdClick(bean)
                    }

                    override fun onAdTick(millisUntilFinished: Long) {

                    }

                    override fun onAdShown() {
                        MyAdsLogUtil.d(
                            "OctopusLoadAdapter",
                            "[关键节点] Octopus开屏广告 onAdShown,time:${System.currentTimeMillis() - requestTime} mSdmSplashAd ${mSdmSplashAd?.isValid}"
                        )
                        // Exposure is forwarded to whichever callback the adapter holds at the
                        // moment the ad is shown.
                        bean.isExpouse = true
                        loadResultCallback?.onAdExposed(bean)
                    }

                    override fun onAdClosed() {
                        MyAdsLogUtil.d(
                            "OctopusLoadAdapter",
                            "onClose"
                        )
                        MyAdsLogUtil.d(
                            "OctopusLoadAdapter",
                            "[关键节点] Octopus开屏广告关闭 - sourceId: ${bean.sourceId}, posId: ${bean.posId}"
                        )
                        // Example: after a successful load the key holds true, so the first close
                        // removes it and reports onAdDismissed(bean, 2). A second close, or a
                        // close after a failed load, finds no entry and only logs.
                        if (splashExposedMap[exposedKey] == true) {
                            splashExposedMap.remove(exposedKey)
                            loadResultCallback?.onAdDismissed(bean, 2)
                        } else {
                            MyAdsLogUtil.d(
                                "OctopusLoadAdapter",
                                "[关键节点] Octopus开屏广告关闭忽略(未加载成功) - sourceId: ${bean.sourceId}, posId: ${bean.posId}"
                            )
                        }
                    }
                }
            )
            // Loading starts only after the SDK object is assigned, so the listener's reads of
            // mSdmSplashAd see it.
            mSdmSplashAd?.loadAd()
        } else {
            // Without a posId or an activity, the bean is returned unchanged, and loadAdsSuccess
            // keeps its previous value.
            deferred.complete(bean)
        }
        return deferred
    }

    /**
     * Unlike the splash loader, this loader does not require an activity; only a non-empty posId.
     */
    override fun onLoadFeedAds(
        context: Application,
        bean: MYAdsLoadedBean,
        callback: OnLoadAdsResultCallback?
    ): CompletableDeferred<MYAdsLoadedBean> {
        loadResultCallback = callback
        val deferred: CompletableDeferred<MYAdsLoadedBean> = CompletableDeferred()
        if (!TextUtils.isEmpty(bean.posId)) {
            // Start time is kept on the bean; on success loadAdsCostTime is endLoadTime minus this
            // value.
            bean.startLoadTime = System.currentTimeMillis()
            MYAdsManager.getInstance().getMyAdsMap(bean.adType).put(bean.sourceId, bean)
            // Declared as a nullable var first so the listener object can capture ad and hand it
            // to the wrapper.
            var ad: NativeAd? = null
            ad = NativeAd(
                context,
                bean.posId,
                object : NativeAdListener {
                    override fun onAdLoaded(adResponse: NativeAdResponse?) {
                        // The wrapper is built even when adResponse is null, so the bean still
                        // gets a feed wrapper and counts as loaded.
                        val octopusFeedAdWrapperTmp = OctopusFeedAdWrapper(adResponse, ad)
                        // Event forwarding is attached only when the SDK returns a response; with
                        // a null response, clicks, exposure and close are never reported.
                        adResponse?.let {
                            it.setNativeAdEventListener(object : NativeAdEventListener {
                                override fun onAdClick() {
                                    MyAdsLogUtil.d(
                                        "OctopusLoadAdapter",
                                        "[关键节点] Octopus信息流广告点击 - sourceId: ${bean.sourceId}, posId: ${bean.posId}"
                                    )
                                    bean.isClick = true
                                    loadResultCallback?.onAdClick(bean)
                                }

                                // Render failure is reported as code -97, and the message carries
                                // the SDK's adType argument rather than the bean's adType.
                                override fun onAdRenderFailed(adType: Int) {
                                    MyAdsLogUtil.d(
                                        "OctopusLoadAdapter",
                                        "[关键节点] Octopus信息流广告加载失败 - sourceId: ${bean.sourceId}, posId: ${bean.posId}, adType: ${MyAdsLogFormat.adType(bean.adType)}"
                                    )
                                    loadResultCallback?.onAdFailed(
                                        bean,
                                        MyAdResult(-97, "展示错误$adType")
                                    )
                                }

                                override fun onADExposed() {
                                    MyAdsLogUtil.d(
                                        "OctopusLoadAdapter",
                                        "[关键节点] Octopus信息流广告展示 - sourceId: ${bean.sourceId}, posId: ${bean.posId}"
                                    )
                                    bean.isExpouse = true
                                    loadResultCallback?.onAdExposed(bean)
                                }

                                // Unlike splash, close is not gated by a load flag: every close
                                // reports onAdDismissed(bean, 2).
                                override fun onAdClose() {
                                    MyAdsLogUtil.d(
                                        "OctopusLoadAdapter",
                                        "[关键节点] Octopus信息流广告关闭 - sourceId: ${bean.sourceId}, posId: ${bean.posId}"
                                    )
                                    loadResultCallback?.onAdDismissed(bean, 2)
                                }
                            })
                        }
                        bean.feedAd = octopusFeedAdWrapperTmp
                        bean.loadAdsSuccess = true
                        val endTime = System.currentTimeMillis()
                        bean.endLoadTime = endTime
                        // Example: startLoadTime 1000 and endLoadTime 1350 give a cost of 350 ms.
                        bean.loadAdsCostTime = bean.endLoadTime - bean.startLoadTime
                        if (bean.isBidding) {
                            // As with splash, the price is taken from the wrapper only for bidding
                            // beans.
                            bean.price = octopusFeedAdWrapperTmp.price
                        }
                        MyAdsLogUtil.d(
                            "OctopusLoadAdapter",
                            "[关键节点] Octopus信息流广告加载成功 - sourceId: ${bean.sourceId}, posId: ${bean.posId}, adType: ${MyAdsLogFormat.adType(bean.adType)}"
                        )
                        deferred.complete(bean)
                    }

                    override fun onAdFailed(errorCode: Int) {
                        MyAdsLogUtil.e(
                            "OctopusLoadAdapter",
                            "onError"
                        )
                        MyAdsLogUtil.e(
                            "OctopusLoadAdapter",
                            "[关键节点] Octopus信息流广告加载失败 - sourceId: ${bean.sourceId}, posId: ${bean.posId}, msg: $errorCode"
                        )
                        bean.loadAdsSuccess = false
                        // The numeric error code is kept as text, the same format the other
                        // loaders use.
                        bean.loadErrorMsg = errorCode.toString()
                        deferred.complete(bean)
                    }
                }
            )
            ad.openAdInNativeBrowser(true)
            // Both SDK settings are applied before loadAd, so they are in place when the request
            // starts.
            ad.loadAd()
        } else {
            // An empty posId returns the bean without registering it in the manager's map.
            deferred.complete(bean)
        }
        return deferred
    }

    override fun onLoadInterstitialAds(
        context: Application,
        bean: MYAdsLoadedBean,
        callback: OnLoadAdsResultCallback?
    ): CompletableDeferred<MYAdsLoadedBean> {
        loadResultCallback = callback
        val deferred: CompletableDeferred<MYAdsLoadedBean> = CompletableDeferred()
        // Only posId is checked here; the activity needed to show the ad is passed to showAds
        // later.
        if (!TextUtils.isEmpty(bean.posId)) {
            bean.startLoadTime = System.currentTimeMillis()
            MYAdsManager.getInstance().getMyAdsMap(bean.adType).put(bean.sourceId, bean)
            var ad: InterstitialAd? = null
            ad = InterstitialAd(context, bean.posId,
                object : InterstitialAdListener {

                    override fun onAdCacheLoaded(isCache: Boolean) {}

                    override fun onAdLoaded() {
                        // The wrapper holds the captured InterstitialAd, which showAds later
                        // checks with isReady and shows.
                        val octopusInterstitialAdWrapperTmp = OctopusInterstitialAdWrapper(ad)
                        bean.interstitialAd = octopusInterstitialAdWrapperTmp
                        bean.loadAdsSuccess = true
                        val endTime = System.currentTimeMillis()
                        bean.endLoadTime = endTime
                        // Cost is measured from startLoadTime set above, in the same way as for
                        // feed ads.
                        bean.loadAdsCostTime = bean.endLoadTime - bean.startLoadTime
                        if (bean.isBidding) {
                            bean.price = octopusInterstitialAdWrapperTmp.price
                        }
                        MyAdsLogUtil.d(
                            "OctopusLoadAdapter",
                            "[关键节点] Octopus插屏广告加载成功 - sourceId: ${bean.sourceId}, posId: ${bean.posId}, adType: ${MyAdsLogFormat.adType(bean.adType)}"
                        )
                        deferred.complete(bean)
                    }

                    override fun onAdFailedToLoad(errorCode: Int) {
                        MyAdsLogUtil.e(
                            "OctopusLoadAdapter",
                            "[关键节点] Octopus插屏广告加载失败 - sourceId: ${bean.sourceId}, posId: ${bean.posId}, msg: $errorCode"
                        )
                        bean.loadAdsSuccess = false
                        bean.loadErrorMsg = errorCode.toString()
                        // Failure completes the deferred with the bean, so a waiting caller is not
                        // left hanging.
                        deferred.complete(bean)
                    }

                    override fun onAdClicked() {
                        MyAdsLogUtil.d(
                            "OctopusLoadAdapter",
                            "[关键节点] Octopus插屏广告点击 - sourceId: ${bean.sourceId}, posId: ${bean.posId}"
                        )
                        bean.isClick = true
                        loadResultCallback?.onAdClick(bean)
                    }

                    override fun onAdShown() {
                        MyAdsLogUtil.d(
                            "OctopusLoadAdapter",
                            "[关键节点] Octopus插屏广告曝光 - sourceId: ${bean.sourceId}, posId: ${bean.posId}"
                        )
                        bean.isExpouse = true
                        loadResultCallback?.onAdExposed(bean)
                    }

                    override fun onAdClosed() {
                        MyAdsLogUtil.d(
                            "OctopusLoadAdapter",
                            "[关键节点] Octopus插屏广告关闭 - sourceId: ${bean.sourceId}, posId: ${bean.posId}"
                        )
                        // Every interstitial close reports a dismiss with the same code 2 used by
                        // the other ad types.
                        loadResultCallback?.onAdDismissed(bean, 2)
                    }
                })
            ad.openAdInNativeBrowser(true)
            ad.loadAd()
        } else {
            // An empty posId leaves the bean unregistered and returns it at once.
            deferred.complete(bean)
        }
        return deferred
    }

    /**
     * 获取竞胜平台名称
     * OCTOPUS="OCTOPUS", GDT="GDT", KUAISHOU="KUAISHOU", BAIDU="BAIDU", OTHER="OTHER"
     */
    fun getWinPlatformName(winnerBean: MYAdsLoadedBean?): String {
        // A null winner, or any sdkType not listed, gives "OTHER"; the result goes into the loss
        // notice as the winning platform.
        return when (winnerBean?.sdkType) {
            "OctopusMobile" -> "OCTOPUS"
            "GuangDianTong" -> "GDT"
            "KuaiShou" -> "KUAISHOU"
            "BaiDuLianMeng" -> "BAIDU"
            else -> "OTHER"
        }
    }

    /**
     * biddingResult 0, which showAds sets, counts as a win. A win reports the second bean's price
     * and a loss reports the winner's, both cut to Int. Example: a second price of 12.8 sends 12;
     * a null bean sends 0.
     */
    override fun reportBiddingResult(
        bean: MYAdsLoadedBean,
        winnerBean: MYAdsLoadedBean?,
        secondBean: MYAdsLoadedBean?
    ) {
        when (bean.adType) {
            1 -> {
                // A missing or non-Octopus feed wrapper means no notice is sent for this bean.
                val octopusFeedAdWrapper = bean.feedAd as? OctopusFeedAdWrapper
                octopusFeedAdWrapper?.let {
                    val ad = it.originalAd
                    if (bean.biddingResult == 0) {
                        // 竞胜上报
                        val cpm = (secondBean?.price ?: 0.0).toInt()
                        ad?.sendWinNotice(cpm)
                    } else {
                        // 竞败上报
                        val cpm = (winnerBean?.price ?: 0.0).toInt()
                        // Loss notices always send reason "1002" with the winner's price and its
                        // platform name.
                        ad?.sendLossNotice(cpm, "1002", getWinPlatformName(winnerBean))
                    }
                }
            }

            // Only splash beans with adType 5 report here; splash beans loaded under other adTypes
            // send no notice.
            5 -> {
                val octopusSplashAdWrapper = bean.splashAd as? OctopusSplashAdWrapper
                octopusSplashAdWrapper?.let {
                    val ad = it.originalAd
                    if (bean.biddingResult == 0) {
                        // 竞胜上报
                        val cpm = (secondBean?.price ?: 0.0).toInt()
                        // Uses the same win and loss pricing as the feed case.
                        ad?.sendWinNotice(cpm)
                    } else {
                        // 竞败上报
                        val cpm = (winnerBean?.price ?: 0.0).toInt()
                        ad?.sendLossNotice(
                            cpm,
                            "1002",
                            getWinPlatformName(winnerBean)
                        )
                    }
                }
            }

            // Interstitial results go through the SDK ad stored in the wrapper when the ad loaded.
            4 -> {
                val octopusInterstitialAdWrapper = bean.interstitialAd as? OctopusInterstitialAdWrapper
                octopusInterstitialAdWrapper?.let {
                    val ad = it.originalAd
                    if (bean.biddingResult == 0) {
                        // 竞胜上报
                        val cpm = (secondBean?.price ?: 0.0).toInt()
                        ad?.sendWinNotice(cpm)
                    } else {
                        // 竞败上报
                        val cpm = (winnerBean?.price ?: 0.0).toInt()
                        // Here too the loss notice carries the winner's truncated price and its
                        // platform name.
                        ad?.sendLossNotice(cpm, "1002", getWinPlatformName(winnerBean))
                    }
                }
            }
        }
    }
}
