/*
 * Loads, shows and reports bidding results for splash, feed and interstitial ads through the SDM
 * ad SDK, behind the IAdsLoadAdapter interface. Each load method registers the bean in
 * MYAdsManager's per-type map under its sourceId, attaches an SDK listener and returns a
 * CompletableDeferred. That deferred is completed with the same bean object when the load
 * succeeds, when it fails, or at once when a precondition is missing. Load listeners write their
 * results onto the bean: the success flag, a wrapper around the SDK ad, the price when bidding,
 * and timings. Later show, click and close events go to the adapter-wide callback field. showAds
 * and getBiddingPrice look the bean up in the manager's map, so a load must register it first, and
 * showAds sets the biddingResult that reportBiddingResult later reads.
 */
package com.belvirex.myads.adapter.impl

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import com.belvirex.myads.MYAdsManager
import com.belvirex.myads.adapter.IAdsLoadAdapter
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.MyAdResult
import com.belvirex.myads.bean.impl.TAKUFeedAdWrapper
import com.belvirex.myads.bean.impl.TAKUInterstitialAdWrapper
import com.belvirex.myads.bean.impl.TAKUSplashAdWrapper
import com.belvirex.myads.listener.OnLoadAdsResultCallback
import com.belvirex.myads.utils.MyAdsLogFormat
import com.belvirex.myads.utils.MyAdsLogUtil
import com.smartdigimkt.sdk.api.AdError
import com.smartdigimkt.sdk.api.SDMAdConst
import com.smartdigimkt.sdk.api.SDMAdRequest
import com.smartdigimkt.sdk.api.format.SDMInterstitialAd
import com.smartdigimkt.sdk.api.format.SDMInterstitialListener
import com.smartdigimkt.sdk.api.format.SDMLossInfo
import com.smartdigimkt.sdk.api.format.SDMNative
import com.smartdigimkt.sdk.api.format.SDMNativeAd
import com.smartdigimkt.sdk.api.format.SDMNativeAdListener
import com.smartdigimkt.sdk.api.format.SDMNativeLoadListener
import com.smartdigimkt.sdk.api.format.SDMSplashAd
import com.smartdigimkt.sdk.api.format.SDMSplashAdExtraInfo
import com.smartdigimkt.sdk.api.format.SDMSplashListener
import com.smartdigimkt.sdk.api.format.SDMWinInfo
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred

/**
 * @Description: TAKU ADX 的加载适配器
 */
internal class TakuLoadAdapter : IAdsLoadAdapter {

    /**
     * Shared by every load on this adapter instance, and each onLoad* call replaces it. Listener
     * events from an ad loaded earlier are therefore delivered to whichever listener was passed
     * most recently.
     */
    private var callback: OnLoadAdsResultCallback? = null
    /**
     * Holds the most recent feed ad returned by the SDK. When a new feed ad arrives, the previous
     * one is destroyed before it is replaced.
     */
    private var nativeAd: SDMNativeAd? = null
    /**
     * Set only through setActivity. While it is null, onLoadSplashAds completes at once without
     * sending a request. showAds also passes it to getAdView when rendering a feed ad.
     */
    private var activity: Activity? = null

    companion object {
        private const val TAG = "TakuLoadAdapter"

        /** 记录splash广告是否加载成功，key为sourceId_posId加每次加载的UUID，用于过滤未加载成功时的onClose回调 */
        private val splashLoadedFlags = ConcurrentHashMap<String, Boolean>()

        /**
         * Builds the base of the splash flag key. For example, sourceId "s1" and posId "p9" give
         * "s1_p9", and onLoadSplashAds then appends "_" and a random UUID.
         */
        private fun splashKey(bean: MYAdsLoadedBean): String = "${bean.sourceId}_${bean.posId}"
    }

    /**
     * Starts a splash load and returns a deferred that completes with the bean. Completion happens
     * on a non-timeout onAdLoaded (success), on onAdLoaded(true) or onAdLoadFail (failure), or
     * immediately when posId is empty or no activity has been set. Display happens later in
     * showAds through the TAKUSplashAdWrapper stored on the bean.
     */
    override fun onLoadSplashAds(
        application: Application,
        bean: MYAdsLoadedBean,
        listener: OnLoadAdsResultCallback?
    ): CompletableDeferred<MYAdsLoadedBean> {
        callback = listener
        val adsBeanDefer = CompletableDeferred<MYAdsLoadedBean>()
        // Taken before the guard and used for loadAdsCostTime. loadStartTime below only feeds the
        // elapsed time written to the log.
        val startTime = System.currentTimeMillis()
        // Each load has its own key, even with equal sourceId and posId.
        val flagKey = splashKey(bean) + "_" + UUID.randomUUID()

        // In this branch no SDK request is made and the bean comes back untouched, so
        // loadAdsSuccess keeps whatever value it already had.
        if (TextUtils.isEmpty(bean.posId) || activity == null) {
            adsBeanDefer.complete(bean)
        } else {
            MyAdsLogUtil.d(
                TAG,
                "[关键节点] TAKUADX 开屏广告开始加载 - sourceId: ${bean.sourceId}, posId: ${bean.posId}, adType: ${MyAdsLogFormat.adType(bean.adType)}"
            )

            val loadStartTime = System.currentTimeMillis()

            // The bean is registered before the request so that showAds and getBiddingPrice can
            // find it by sourceId. A later load with the same sourceId overwrites this entry.
            MYAdsManager.getInstance().getMyAdsMap(bean.adType)[bean.sourceId] = bean
            adsBeanDefer.let { deferred ->
                //创建广告请求实例
                val mSdmSplashAd = SDMSplashAd(application, bean.posId)
                mSdmSplashAd.setListener(object : SDMSplashListener {
                    override fun onAdClose(info: SDMSplashAdExtraInfo?) {
                        Log.e("ly_ad", "onClose")
                        MyAdsLogUtil.d(
                            TAG,
                            "[关键节点] TAKU开屏广告关闭 - sourceId: ${bean.sourceId}, posId: ${bean.posId}"
                        )
                        // The flag is set only by a non-timeout onAdLoaded, so a close that
                        // follows a failed or timed-out load is ignored. Removing the entry keeps
                        // the map from growing and makes a second close for the same load fall
                        // into the else branch.
                        if (splashLoadedFlags[flagKey] == true) {
                            splashLoadedFlags.remove(flagKey)
                            callback?.onAdDismissed(bean, 2)
                        } else {
                            MyAdsLogUtil.d(
                                TAG,
                                "[关键节点] TAKU开屏广告关闭忽略(未加载成功) - sourceId: ${bean.sourceId}, posId: ${bean.posId}"
                            )
                        }
                    }

                    // A load that reports isTimeout = true is treated as a failure: no wrapper is
                    // created and no flag is set.
                    override fun onAdLoaded(isTimeout: Boolean) {
                        if (!isTimeout) {
                            val callbackTime = System.currentTimeMillis()
                            MyAdsLogUtil.d(
                                TAG,
                                StringBuilder("[关键节点] ")
                                    .append("开屏回调onLoad,time:")
                                    .append(callbackTime - loadStartTime)
                                    .append(" ")
                                    .append("mSdmSplashAd ")
                                    .append(mSdmSplashAd.isAdReady)
                                    .toString()
                            )
                            bean.loadAdsSuccess = true
                            // The flag is set before the deferred completes, so a close that
                            // arrives after showing is forwarded as a dismissal.
                            splashLoadedFlags[flagKey] = true
                            val endTime = System.currentTimeMillis()
                            val wrapper = TAKUSplashAdWrapper(mSdmSplashAd)
                            bean.splashAd = wrapper
                            // The price is copied from the wrapper only for bidding beans;
                            // otherwise bean.price keeps its earlier value.
                            if (bean.isBidding) {
                                bean.price = wrapper.price
                            }
                            bean.endLoadTime = endTime
                            // The cost is measured from method entry, not from the SDK call. For
                            // example, startTime 1000 and endTime 1850 give 850 ms.
                            bean.loadAdsCostTime = endTime - startTime
                            // CompletableDeferred.complete returns false and changes nothing if
                            // the deferred is already completed, so only the first of the load
                            // callbacks decides the result.
                            deferred.complete(bean)
                        } else {
                            MyAdsLogUtil.e(
                                TAG,
                                StringBuilder("[关键节点] ")
                                    .append("TAKU")
                                    .append(" 开屏广告加载超时 - ")
                                    .append("sourceId: ")
                                    .append(bean.sourceId)
                                    .append(", posId: ")
                                    .append(bean.posId)
                                    .toString()
                            )
                            bean.loadAdsSuccess = false
                            // The deferred completes with loadAdsSuccess false and no
                            // loadErrorMsg, unlike onAdLoadFail, which also records the SDK
                            // message.
                            deferred.complete(bean)
                        }
                    }

                    override fun onAdClick() {
                        MyAdsLogUtil.d(
                            TAG,
                            "[关键节点] TAKU开屏广告点击 - sourceId: ${bean.sourceId}, posId: ${bean.posId}"
                        )
                        bean.isClick = true
                        if (callback != null) {
                            callback?.onAdClick(bean)
                        }
                    }

                    override fun onAdShow() {
                        Log.e("ly_ad", "onShow")
                        MyAdsLogUtil.d(
                            TAG,
                            "[关键节点] TAKU开屏广告展示 - sourceId: ${bean.sourceId}, posId: ${bean.posId}"
                        )
                        bean.isExpouse = true
                        callback?.onAdExposed(bean)
                    }

                    override fun onAdShowFail(error: AdError?) {
                        MyAdsLogUtil.e(
                            TAG,
                            "[关键节点] TAKU 开屏广告展示失败 - sourceId: ${bean.sourceId}, posId: ${bean.posId}, msg: ${error?.message}"
                        )
                        // A show failure is reported as code -97, with the SDK message or
                        // "unknown" appended to the prefix. The feed listener uses the same code
                        // and format.
                        val result = MyAdResult(
                            -97,
                            StringBuilder("展示错误").append(error?.message ?: "unknown").toString()
                        )
                        if (null != callback) {
                            callback?.onAdFailed(bean, result)
                        }
                    }

                    override fun onAdLoadFail(error: AdError?) {
                        MyAdsLogUtil.e(
                            TAG,
                            "[关键节点] TAKU 开屏广告加载失败 - sourceId: ${bean.sourceId}, posId: ${bean.posId}, msg: ${error?.message}"
                        )
                        bean.loadAdsSuccess = false
                        bean.loadErrorMsg = error?.message
                        deferred.complete(bean)
                    }

                    // This callback only logs. The deferred is completed only in onAdLoaded and
                    // onAdLoadFail.
                    override fun onAdLoadTimeout() {
                        MyAdsLogUtil.e(
                            TAG,
                            "[关键节点] TAKU 开屏广告加载超时 - sourceId: ${bean.sourceId}, posId: ${bean.posId}"
                        )
                    }

                    override fun onDeeplinkCallback(isSuccess: Boolean) {}
                })
                // The request is built with default builder settings; no options are set on it.
                val adRequest = SDMAdRequest.Builder().build()
                mSdmSplashAd.load(adRequest)
            }
        }
        return adsBeanDefer
    }

    override fun onLoadAds(
        application: Application,
        bean: MYAdsLoadedBean,
        listener: OnLoadAdsResultCallback?
    ): CompletableDeferred<MYAdsLoadedBean> {
        // Type 1 goes to feed and type 4 to interstitial. Every other value, including 5, which
        // reportBiddingResult treats as splash, is loaded as a splash ad.
        return when (bean.adType) {
            1 -> {
                onLoadFeedAds(application, bean, listener)
            }
            4 -> {
                onLoadInterstitialAds(application, bean, listener)
            }
            else -> {
                onLoadSplashAds(application, bean, listener)
            }
        }
    }

    /**
     * Loads an interstitial ad. Unlike the splash path, it does not require an activity. The
     * deferred completes on onAdLoaded or onAdLoadFail, or at once when posId is empty.
     */
    override fun onLoadInterstitialAds(
        application: Application,
        bean: MYAdsLoadedBean,
        listener: OnLoadAdsResultCallback?
    ): CompletableDeferred<MYAdsLoadedBean> {
        callback = listener
        val adsBeanDefer = CompletableDeferred<MYAdsLoadedBean>()
        if (TextUtils.isEmpty(bean.posId)) {
            adsBeanDefer.complete(bean)
            return adsBeanDefer
        }
        // The start time is stamped after the guard, so loadAdsCostTime here covers only the
        // registration and the SDK load.
        bean.startLoadTime = System.currentTimeMillis()
        MYAdsManager.getInstance().getMyAdsMap(bean.adType)[bean.sourceId] = bean

        val interstitialAd = SDMInterstitialAd(application, bean.posId)
        interstitialAd.setListener(object : SDMInterstitialListener {
            override fun onAdLoadFail(error: AdError?) {
                Log.e("ly_ad", "onError")
                MyAdsLogUtil.e(
                    TAG,
                    "[关键节点] TAKU插屏广告加载失败 - sourceId: ${bean.sourceId}, posId: ${bean.posId}, msg: ${error?.message}"
                )
                bean.loadAdsSuccess = false
                bean.loadErrorMsg = error?.message
                adsBeanDefer.complete(bean)
            }

            // This callback only logs; unlike the splash and feed paths, no onAdFailed is sent to
            // the callback.
            override fun onAdShowFail(error: AdError?) {
                MyAdsLogUtil.e(
                    TAG,
                    "[关键节点] TAKU插屏广告展示失败 - sourceId: ${bean.sourceId}, posId: ${bean.posId}, msg: ${error?.message}"
                )
            }

            override fun onAdClick() {
                MyAdsLogUtil.d(
                    TAG,
                    "[关键节点] TAKU插屏广告点击 - sourceId: ${bean.sourceId}, posId: ${bean.posId}"
                )
                bean.isClick = true
                callback?.onAdClick(bean)
            }

            override fun onAdLoaded() {
                val interWrapper = TAKUInterstitialAdWrapper(interstitialAd)
                bean.interstitialAd = interWrapper
                bean.loadAdsSuccess = true
                bean.endLoadTime = System.currentTimeMillis()
                // For example, startLoadTime 5000 and endLoadTime 5320 give a loadAdsCostTime of
                // 320 ms.
                bean.loadAdsCostTime = bean.endLoadTime - bean.startLoadTime
                if (bean.isBidding) {
                    bean.price = interWrapper.price
                }
                MyAdsLogUtil.d(
                    TAG,
                    "[关键节点] TAKU插屏广告加载成功 - sourceId: ${bean.sourceId}, posId: ${bean.posId}, adType: ${MyAdsLogFormat.adType(bean.adType)}"
                )
                adsBeanDefer.complete(bean)
            }

            override fun onAdShow() {
                MyAdsLogUtil.d(
                    TAG,
                    "[关键节点] TAKU插屏广告曝光 - sourceId: ${bean.sourceId}, posId: ${bean.posId}"
                )
                bean.isExpouse = true
                callback?.onAdExposed(bean)
            }

            override fun onAdClose() {
                MyAdsLogUtil.d(
                    TAG,
                    "[关键节点] TAKU插屏广告关闭 - sourceId: ${bean.sourceId}, posId: ${bean.posId}"
                )
                // The value 2 is passed unchanged, the same as in the splash and feed close
                // handlers.
                callback?.onAdDismissed(bean, 2)
            }

            override fun onAdVideoStart() {}
            override fun onAdVideoEnd() {}
            override fun onDeeplinkCallback(isSuccess: Boolean) {}
        })
        // Unlike the splash and feed paths, the SDK load here is called without an SDMAdRequest.
        interstitialAd.load()
        return adsBeanDefer
    }

    /**
     * Loads a feed (native) ad. On success it stores the returned SDMNativeAd in the shared
     * nativeAd field, attaches the show, click and close listener, wraps it in TAKUFeedAdWrapper
     * and completes the deferred.
     */
    override fun onLoadFeedAds(
        application: Application,
        bean: MYAdsLoadedBean,
        listener: OnLoadAdsResultCallback?
    ): CompletableDeferred<MYAdsLoadedBean> {
        callback = listener
        val adsBeanDefer = CompletableDeferred<MYAdsLoadedBean>()
        if (TextUtils.isEmpty(bean.posId)) {
            adsBeanDefer.complete(bean)
            return adsBeanDefer
        }
        bean.startLoadTime = System.currentTimeMillis()
        MYAdsManager.getInstance().getMyAdsMap(bean.adType)[bean.sourceId] = bean
        MyAdsLogUtil.d(
            TAG,
            "[关键节点] TAKU 信息流广告开始加载 - sourceId: ${bean.sourceId}, posId: ${bean.posId}, adType: ${MyAdsLogFormat.adType(bean.adType)}"
        )
        val nativeLoader = SDMNative(application, bean.posId)
        nativeLoader.setListener(object : SDMNativeLoadListener {
            override fun onAdLoadFail(adError: AdError) {
                MyAdsLogUtil.e(
                    TAG,
                    "[关键节点] TAKU信息流广告加载失败 - sourceId: ${bean.sourceId}, posId: ${bean.posId}, msg: ${adError.message}"
                )
                bean.loadAdsSuccess = false
                bean.loadErrorMsg = adError.message
                adsBeanDefer.complete(bean)
            }

            override fun onAdLoaded(ad: SDMNativeAd?) {
                MyAdsLogUtil.d(
                    TAG,
                    "[关键节点] TAKU 信息流广告加载成功 - sourceId: ${bean.sourceId}, posId: ${bean.posId}"
                )
                // The previous feed ad held by this adapter is destroyed even if a bean from
                // another load still holds a wrapper for it.
                if (null != nativeAd) nativeAd?.destroy()
                nativeAd = ad
                // This branch only logs when the ad reports not ready; the success path below
                // continues whether or not the ad is ready.
                if (null != nativeAd && !nativeAd!!.isAdReady) {
                    MyAdsLogUtil.d(
                        TAG,
                        "[关键节点] TAKU 信息流广告开始加载 - sourceId: ${bean.sourceId}, posId: ${bean.posId}, adType: ${MyAdsLogFormat.adType(bean.adType)}"
                    )
                }
                // The listener is attached to the shared field's ad and captures this load's bean,
                // so its events update and report this bean.
                nativeAd?.setListener(object : SDMNativeAdListener {
                    override fun onAdShow() {
                        MyAdsLogUtil.d(
                            TAG,
                            "[关键节点] TAKU信息流广告展示 - sourceId: ${bean.sourceId}, posId: ${bean.posId}"
                        )
                        bean.isExpouse = true
                        callback?.onAdExposed(bean)
                    }

                    override fun onShowFailed(error: AdError?) {
                        MyAdsLogUtil.e(
                            TAG,
                            "[关键节点] TAKU信息流广告展示失败 - sourceId: ${bean.sourceId}, posId: ${bean.posId}, msg: ${error?.message}"
                        )
                        val result =
                            MyAdResult(-97, StringBuilder("展示错误").append(error?.message ?: "unknown").toString())
                        if (null != callback) {
                            callback?.onAdFailed(bean, result)
                        }
                    }

                    override fun onAdClick() {
                        MyAdsLogUtil.d(
                            TAG,
                            "[关键节点] TAKU信息流广告点击 - sourceId: ${bean.sourceId}, posId: ${bean.posId}"
                        )
                        bean.isClick = true
                        callback?.onAdClick(bean)
                    }

                    override fun onAdClosed() {
                        MyAdsLogUtil.d(
                            TAG,
                            "[关键节点] TAKU信息流广告关闭 - sourceId: ${bean.sourceId}, posId: ${bean.posId}"
                        )
                        callback?.onAdDismissed(bean, 2)
                    }

                    override fun onDeeplinkCallback(isSuccess: Boolean) {}
                })
                // The wrapper receives the field as it stands, which is null if the SDK passed a
                // null ad.
                val feedWrapper = TAKUFeedAdWrapper(nativeAd)
                bean.feedAd = feedWrapper
                bean.loadAdsSuccess = true
                if (bean.isBidding) {
                    // The price falls back to 0.0 when no feed wrapper is set on the bean.
                    bean.price = bean.feedAd?.price ?: 0.0
                }
                MyAdsLogUtil.d(
                    TAG,
                    "[关键节点] TAKU信息流广告加载成功 - sourceId: ${bean.sourceId}, posId: ${bean.posId}, price: ${bean.price}"
                )
                bean.endLoadTime = System.currentTimeMillis()
                bean.loadAdsCostTime = bean.endLoadTime - bean.startLoadTime
                adsBeanDefer.complete(bean)
            }
        })
        nativeLoader.load()
        return adsBeanDefer
    }

    /**
     * Looks up the bean by adPlaceId in the manager's myAdsMap and shows it according to its
     * adType. Feed ads are rendered into viewGroup, interstitials are shown in the activity
     * argument, and every other type is shown as splash in viewGroup. Nothing is shown when the id
     * is missing or the ad is not ready.
     */
    override fun showAds(adPlaceId: String?, viewGroup: ViewGroup?, activity: Activity?) {
        MyAdsLogUtil.d(
            TAG,
            StringBuilder("[关键节点] TAKU广告展示开始 - adPlaceId: ")
                .append(adPlaceId).append(", viewGroup: ").append(viewGroup != null)
                .append(", activity: ").append(activity != null)
                .toString()
        )
        val loadwitMap = MYAdsManager.getInstance().myAdsMap
        // An id that is not in the map ends the call after an error log, with no callback.
        if (!loadwitMap.containsKey(adPlaceId)) {
            MyAdsLogUtil.e(
                TAG,
                StringBuilder("[关键节点] TAKU广告展示失败 - 广告Map中不存在该adPlaceId: ").append(adPlaceId).toString()
            )
            return
        }
        loadwitMap[adPlaceId]?.let {
            MyAdsLogUtil.d(
                TAG,
                StringBuilder("[关键节点] TAKU广告Bean获取成功 - sourceId: ")
                    .append(it.sourceId)
                    .append(", adType: ")
                    .append(MyAdsLogFormat.adType(it.adType))
                    .append(", posId: ")
                    .append(it.posId)
                    .toString()
            )
            // The bean is marked as the winner before any readiness check. A later
            // reportBiddingResult for it therefore reports a win, even if showing fails below.
            it.biddingResult = 0
            when (it.adType) {
                1 -> {
                    MyAdsLogUtil.d(
                        TAG,
                        StringBuilder("[关键节点] TAKU信息流广告展示 - viewGroup: ")
                            .append(viewGroup != null)
                            .append(", isReady: ")
                            .append(it.feedAd?.isReady)
                            .toString()
                    )
                    // Both a container and a ready feed wrapper are required. A null feedAd makes
                    // isReady null, which does not equal true, so it takes the else branch.
                    if (null != viewGroup && it.feedAd?.isReady == true) {
                        MyAdsLogUtil.d(
                            TAG,
                            StringBuilder("[关键节点] TAKU信息流广告展示成功 - sourceId: ")
                                .append(it.sourceId)
                                .append(", posId: ")
                                .append(it.posId)
                                .toString()
                        )
                        // The view is built with the activity stored by setActivity, not with the
                        // activity parameter of this method.
                        val adView = it.feedAd?.getAdView(this.activity)
                        it.feedAd?.renderAd(viewGroup, adView)
                        // Exposure is reported right after rendering, separately from the SDK's
                        // onAdShow callback registered at load time.
                        it.feedAd?.reportExposure()
                    } else {
                        MyAdsLogUtil.e(
                            TAG,
                            "[关键节点] TAKU信息流广告展示失败 - viewGroup为null或广告未就绪"
                        )
                    }
                }

                4 -> {
                    MyAdsLogUtil.d(
                        TAG,
                        StringBuilder("[关键节点] TAKU插屏广告展示 - activity: ")
                            .append(activity != null)
                            .append(", isReady: ")
                            .append(it.interstitialAd?.isReady)
                            .toString()
                    )
                    // The interstitial uses the activity parameter; the stored activity field
                    // plays no part here.
                    if (null != activity && it.interstitialAd?.isReady == true) {
                        MyAdsLogUtil.d(
                            TAG,
                            StringBuilder("[关键节点] TAKU插屏广告展示成功 - sourceId: ")
                                .append(it.sourceId)
                                .append(", posId: ")
                                .append(it.posId)
                                .toString()
                        )
                        it.interstitialAd?.show(activity)
                    } else {
                        MyAdsLogUtil.e(
                            TAG,
                            "[关键节点] TAKU插屏广告展示失败 - activity为null或广告未就绪"
                        )
                    }
                }

                else -> {
                    MyAdsLogUtil.d(
                        TAG,
                        StringBuilder("[关键节点] TAKU开屏广告展示 - viewGroup: ")
                            .append(viewGroup != null)
                            .append(", isReady: ")
                            .append(it.splashAd?.isReady)
                            .toString()
                    )
                    // Any adType other than 1 and 4 reaches this branch and is handled as a splash
                    // ad in viewGroup.
                    if (null != viewGroup && it.splashAd?.isReady == true) {
                        MyAdsLogUtil.d(
                            TAG,
                            StringBuilder("[关键节点] TAKU开屏广告展示成功 - sourceId: ")
                                .append(it.sourceId)
                                .append(", posId: ")
                                .append(it.posId)
                                .toString()
                        )
                        it.splashAd?.show(viewGroup)
                    } else {
                        MyAdsLogUtil.e(
                            TAG,
                            "[关键节点] TAKU开屏广告展示失败 - viewGroup为null或广告未就绪"
                        )
                    }
                }
            }
        }
    }

    /**
     * Reports the auction outcome to the SDK ad held by bean. A biddingResult of 0 sends notifyWin
     * with the losing bean's price. Any other value sends notifyLoss with the winning bean's
     * price. Both use RMB_CENT as the currency.
     */
    override fun reportBiddingResult(
        bean: MYAdsLoadedBean,
        winBean: MYAdsLoadedBean?,
        losterBean: MYAdsLoadedBean?
    ) {
        // Only 0 counts as a win; any other value, including ones never set by showAds, is
        // reported as a loss.
        if (bean.biddingResult == 0) {
            //竞价成功上报
            when (bean.adType) {
                // Only adTypes 5, 1 and 4 are reported; a bean of any other type sends nothing in
                // either branch.
                5 -> {
                    val sourceAd = bean.splashAd
                    if (sourceAd is TAKUSplashAdWrapper) {
                        // The win price is the loser's price, or 0.0 when there is no loser. For
                        // example, a loser priced 120.0 gives SDMWinInfo(120.0, RMB_CENT).
                        sourceAd.originalAd?.notifyWin(
                            SDMWinInfo(
                                losterBean?.price ?: 0.0,
                                SDMAdConst.CURRENCY.RMB_CENT
                            )
                        )
                    }
                }

                1 -> {
                    val sourceAd = bean.feedAd
                    if (sourceAd is TAKUFeedAdWrapper) {
                        sourceAd.originalAd?.notifyWin(
                            SDMWinInfo(
                                losterBean?.price ?: 0.0,
                                SDMAdConst.CURRENCY.RMB_CENT
                            )
                        )
                    }
                }

                4 -> {
                    val sourceAd = bean.interstitialAd
                    if (sourceAd is TAKUInterstitialAdWrapper) {
                        sourceAd.originalAd?.notifyWin(
                            SDMWinInfo(
                                losterBean?.price ?: 0.0,
                                SDMAdConst.CURRENCY.RMB_CENT
                            )
                        )
                    }
                }
            }
        } else {
            //竞价失败上报
            val lossReason = SDMLossInfo(
                SDMLossInfo.LOSS_REASON.LOSS_TO_HIGHER_BID,
                winBean?.price ?: 0.0,
                SDMAdConst.CURRENCY.RMB_CENT
            )
            // The loss info is built once before the type switch. It always uses
            // LOSS_TO_HIGHER_BID with the winner's price, or 0.0 when winBean is null.
            when (bean.adType) {
                5 -> {
                    val sourceAd = bean.splashAd
                    if (sourceAd is TAKUSplashAdWrapper) {
                        // The type check limits the report to wrappers created by this adapter;
                        // beans holding other wrapper types are skipped silently.
                        sourceAd.originalAd?.notifyLoss(lossReason)
                    }
                }

                1 -> {
                    val sourceAd = bean.feedAd
                    if (sourceAd is TAKUFeedAdWrapper) {
                        sourceAd.originalAd?.notifyLoss(lossReason)
                    }
                }

                4 -> {
                    val sourceAd = bean.interstitialAd
                    if (sourceAd is TAKUInterstitialAdWrapper) {
                        sourceAd.originalAd?.notifyLoss(lossReason)
                    }
                }
            }
        }

    }

    /**
     * Returns the price of a splash ad registered under posId and, as a side effect, marks that
     * bean loaded and stores the price on it. Feed and interstitial beans, missing ids and null
     * entries all yield 0.0.
     */
    override fun getBiddingPrice(posId: String?): Double {
        val loadwitMap = MYAdsManager.getInstance().myAdsMap
        // Checking the key first and then using ?: return 0.0 means both an absent key and a null
        // value give 0.0.
        if (!loadwitMap.containsKey(posId)) {
            return 0.0
        }
        val adBean = loadwitMap[posId] ?: return 0.0
        val myWrap = adBean.splashAd
        if (myWrap is TAKUSplashAdWrapper) {
            MyAdsLogUtil.d(
                TAG,
                StringBuilder("[关键节点] TAKU获取竞价价格成功 - sourceId: ")
                    .append(posId)
                    .append(", posId: ")
                    .append(adBean.posId)
                    .toString()
            )
            // This overwrites the bean's success flag and price with the wrapper's values whenever
            // the price is queried.
            adBean.loadAdsSuccess = true
            adBean.price = myWrap.price
            return adBean.price
        } else {
            return 0.0
        }
    }

    /**
     * Must be called before onLoadSplashAds, which completes at once while this field is null. The
     * value is also used for feed rendering in showAds.
     */
    override fun setActivity(activity: Activity?) {
        this.activity = activity
    }


    override fun getPlatformType(): String = "TakuADX"
}
