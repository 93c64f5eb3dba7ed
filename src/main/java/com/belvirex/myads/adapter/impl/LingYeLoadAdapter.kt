/*
 * Adapts an external ad SDK's splash, interstitial and feed loaders to the app's load-and-show
 * interface. Each load call builds an SDK object and registers the bean in the manager's per-type
 * map under its sourceId. It returns a CompletableDeferred that the SDK listener completes with
 * that same bean, on success or on error. On success the listener stores the SDK wrapper, timing
 * and, for bidding beans, the price; showAds and getBiddingPrice later look the bean up in the
 * manager's myAdsMap by place id. Exposure, click and dismissal events go to the shared
 * resultCallback, so each new load redirects the events of all earlier listeners.
 */
package com.belvirex.myads.adapter.impl

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import cj.mobile.CJInterstitial
import cj.mobile.CJNativeExpress
import cj.mobile.CJSplash
import cj.mobile.listener.CJInterstitialListener
import cj.mobile.listener.CJNativeExpressListener
import cj.mobile.listener.CJSplashListener

import com.belvirex.biz_am.manager.StringBuilderUtil
import com.belvirex.myads.AdsBeanLogFormatter
import com.belvirex.myads.MYAdsManager
import com.belvirex.myads.adapter.IAdsLoadAdapter
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.impl.LingYeFeedAdWrapper
import com.belvirex.myads.bean.impl.LingYeInterstitialAdWrapper
import com.belvirex.myads.bean.impl.LingYeSplashAdWrapper
import com.belvirex.myads.listener.OnLoadAdsResultCallback
import com.belvirex.myads.utils.MyAdsLogFormat
import com.belvirex.myads.utils.MyAdsLogUtil

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CompletableDeferred

class LingYeLoadAdapter : IAdsLoadAdapter {

    /**
     * Set only through setActivity. A splash load is skipped while it is null, and showing a
     * splash uses this field rather than the activity passed to showAds.
     */
    private var activity: Activity? = null
    /**
     * Each load method overwrites this field, and listeners read it when an event fires, not when
     * their load began. Events from an older load therefore reach whichever callback the latest
     * load supplied.
     */
    private var resultCallback: OnLoadAdsResultCallback? = null

    companion object {
        // Keys (sourceId_posId_suffix) of loaded splash ads; a close is only reported for these
        private val splashShownFlags = ConcurrentHashMap<String, Boolean>()
    }

    /**
     * Returns the chosen loader's deferred as it is, so the caller awaits the very bean object it
     * passed in; for example, adType 0, 2 or any unknown value takes the splash path.
     */
    override fun onLoadAds(
        application: Application,
        bean: MYAdsLoadedBean,
        callback: OnLoadAdsResultCallback?
    ): CompletableDeferred<MYAdsLoadedBean> {
        // adType 1: feed, 4: interstitial, anything else: splash
        return when (bean.adType) {
            1 -> {
                onLoadFeedAds(application, bean, callback)
            }

            4 -> {
                onLoadInterstitialAds(application, bean, callback)
            }

            else -> {
                onLoadSplashAds(application, bean, callback)
            }
        }
    }

    /**
     * Starts a splash load and returns a deferred completed once the SDK reports a load or an
     * error. If posId is empty, sourceId is null or no activity is set, it completes at once, with
     * loadAdsSuccess left as it was and no map entry made.
     */
    override fun onLoadSplashAds(
        application: Application,
        bean: MYAdsLoadedBean,
        callback: OnLoadAdsResultCallback?
    ): CompletableDeferred<MYAdsLoadedBean> {
        resultCallback = callback
        // The random suffix keeps keys apart, so two loads with sourceId a and posId b get keys
        // such as a_b_<uuid1> and a_b_<uuid2>.
        val flagKey = bean.sourceId + "_" + bean.posId + "_" + UUID.randomUUID()
        val completableDeferred = CompletableDeferred<MYAdsLoadedBean>()
        
        // Held locally instead of on bean.startLoadTime, unlike the other two loaders. For
        // example, a start of 1000 and an onLoad at 1350 give loadAdsCostTime 350 ms.
        val startTime = System.currentTimeMillis()

        if (!TextUtils.isEmpty(bean.posId) && activity != null && bean.sourceId != null) {
            val cjSplash = CJSplash()
            cjSplash.loadAd(
                activity,
                bean.posId,
                0,
                0,
                object : CJSplashListener {
                    // Fills the bean from the loaded SDK object and completes the deferred, which
                    // releases whoever awaits this load.
                    override fun onLoad() {
                        bean.loadAdsSuccess = true
                        
                        // Marks this load as closable under its own key, built from sourceId,
                        // posId and a per-load suffix.
                        splashShownFlags.put(flagKey, true)

                        val endLoadTime = System.currentTimeMillis()
                        val loadTime = endLoadTime - startTime

                        // The wrapper keeps the CJSplash so that showAds and getBiddingPrice can
                        // later reach it through bean.splashAd.
                        val wrapper = LingYeSplashAdWrapper(cjSplash)
                        bean.splashAd = wrapper

                        // Only bidding beans read a price here; a non-bidding bean keeps whatever
                        // price it already carried.
                        if (bean.isBidding) {
                            bean.price = wrapper.getPrice()
                        }

                        bean.endLoadTime = endLoadTime
                        bean.loadAdsCostTime = loadTime

                        // Completes with the same bean instance that is put in getMyAdsMap, so the
                        // awaited result and the map entry share every later change.
                        completableDeferred.complete(bean)
                    }

                    // The flag is set before the callback runs, so the callback already sees
                    // isExpouse true; the click handler below follows the same order.
                    override fun onShow() {
                        bean.isExpouse = true
                        resultCallback?.onAdExposed(bean)
                    }

                    override fun onClick() {
                        bean.isClick = true
                        resultCallback?.onAdClick(bean)
                    }

                    override fun onClose() {
                        val key = flagKey
                        // The key is removed on the first close, so each load reports at most one
                        // dismissal. A close before onLoad, or a repeated close, reports nothing.
                        // Each load has its own key, even with equal sourceId and posId.
                        if (splashShownFlags.get(key) == true) {
                            splashShownFlags.remove(key)
                            resultCallback?.onAdDismissed(
                                bean,
                                2
                            )
                        }
                    }

                    // errorCode is dropped and only errorMsg is kept. The failed bean stays in the
                    // map, with loadAdsSuccess false.
                    override fun onError(errorCode: String?, errorMsg: String?) {
                        bean.loadAdsSuccess = false
                        bean.loadErrorMsg = errorMsg

                        completableDeferred.complete(bean)
                    }
                })

            // Registration follows the loadAd call here, whereas the interstitial and feed loaders
            // register the bean before starting the SDK load.
            MYAdsManager.getInstance().getMyAdsMap(bean.adType)
                .put(bean.sourceId, bean)
        } else {
            // No SDK call and no registration happen on this path; the bean comes back with its
            // fields as passed.
            completableDeferred.complete(bean)
        }

        return completableDeferred
    }

    /**
     * Unlike the splash path, no null check is made on activity; the field goes to the SDK as it
     * is. Completion and registration follow the same pattern as the splash loader.
     */
    override fun onLoadInterstitialAds(
        application: Application,
        bean: MYAdsLoadedBean,
        callback: OnLoadAdsResultCallback?
    ): CompletableDeferred<MYAdsLoadedBean> {
        resultCallback = callback
        val completableDeferred = CompletableDeferred<MYAdsLoadedBean>()

        if (!TextUtils.isEmpty(bean.posId) && bean.sourceId != null) {
            // Stored on the bean so that onLoad can derive loadAdsCostTime from bean fields alone.
            bean.startLoadTime = System.currentTimeMillis()

            MYAdsManager.getInstance().getMyAdsMap(bean.adType)
                .put(bean.sourceId, bean)

            val cjInterstitial = CJInterstitial()
            cjInterstitial.loadAd(
                activity,
                bean.posId,
                object : CJInterstitialListener {

                    override fun onLoad() {
                        val wrapper = LingYeInterstitialAdWrapper(cjInterstitial)
                        bean.interstitialAd = wrapper
                        bean.loadAdsSuccess = true

                        bean.endLoadTime = System.currentTimeMillis()
                        // For example, a start of 2000 and an end of 2600 store 600.
                        bean.loadAdsCostTime = bean.endLoadTime - bean.startLoadTime

                        if (bean.isBidding) {
                            bean.price = wrapper.getPrice()
                        }

                        MyAdsLogUtil.d(
                            "LingYeLoadAdapter",
                            AdSourceLogBuilder.appendAdSource(
                                bean,
                                AdsBeanLogFormatter.appendSourceId(
                                    bean,
                                    StringBuilderUtil.newStringBuilder("[关键节点] LingYe插屏广告加载成功 - sourceId: "),
                                    ", posId: "
                                ),
                                ", adType: "
                            )
                                .append(MyAdsLogFormat.adType(bean.adType))
                                .toString()
                        )

                        // Completed after the log line, so the caller resumes only once the bean
                        // is fully filled in.
                        completableDeferred.complete(bean)
                    }

                    override fun onShow() {
                        PosIdLogger.logWithPosId(
                            bean,
                            AdsBeanLogFormatter.appendSourceId(
                                bean,
                                StringBuilderUtil.newStringBuilder("[关键节点] LingYe插屏广告曝光 - sourceId: "),
                                ", posId: "
                            ),
                            "LingYeLoadAdapter"
                        )
                        bean.isExpouse = true
                        resultCallback?.onAdExposed(bean)
                    }

                    override fun onClick() {
                        PosIdLogger.logWithPosId(
                            bean,
                            AdsBeanLogFormatter.appendSourceId(
                                bean,
                                StringBuilderUtil.newStringBuilder("[关键节点] LingYe插屏广告点击 - sourceId: "),
                                ", posId: "
                            ),
                            "LingYeLoadAdapter"
                        )
                        bean.isClick = true
                        resultCallback?.onAdClick(bean)
                    }

                    override fun onClose() {
                        PosIdLogger.logWithPosId(
                            bean,
                            AdsBeanLogFormatter.appendSourceId(
                                bean,
                                StringBuilderUtil.newStringBuilder("[关键节点] LingYe插屏广告关闭 - sourceId: "),
                                ", posId: "
                            ),
                            "LingYeLoadAdapter"
                        )
                        // No per-load key check is made here, unlike the splash listener, so every
                        // SDK close call reaches the callback.
                        resultCallback?.onAdDismissed(
                            bean,
                            2
                        )
                    }

                    // The error log includes posId and errorMsg. The bean is then marked failed
                    // and still completes the deferred, so a failed load never leaves the caller
                    // waiting.
                    override fun onError(errorCode: String?, errorMsg: String?) {
                        MyAdsLogUtil.e(
                            "LingYeLoadAdapter",
                            AdsBeanLogFormatter.appendSourceId(
                                bean,
                                StringBuilderUtil.newStringBuilder("[关键节点] LingYe插屏广告加载失败 - sourceId: "),
                                ", posId: "
                            )
                                .append(bean.posId)
                                .append(", msg: ")
                                .append(errorMsg)
                                .toString()
                        )
                        bean.loadAdsSuccess = false
                        bean.loadErrorMsg = errorMsg

                        completableDeferred.complete(bean)
                    }
                })
        } else {
            completableDeferred.complete(bean)
        }

        return completableDeferred
    }

    /**
     * This is the only loader that also rejects an empty sourceId, not just a null one. It reads
     * the ad size from the manager before loading.
     */
    override fun onLoadFeedAds(
        application: Application,
        bean: MYAdsLoadedBean,
        callback: OnLoadAdsResultCallback?
    ): CompletableDeferred<MYAdsLoadedBean> {
        resultCallback = callback
        val completableDeferred = CompletableDeferred<MYAdsLoadedBean>()
        if (!TextUtils.isEmpty(bean.posId) && bean.sourceId != null && !TextUtils.isEmpty(
                bean.sourceId
            )
        ) {
            val startLoadTime = System.currentTimeMillis()
            bean.startLoadTime = startLoadTime

            MYAdsManager.getInstance().getMyAdsMap(bean.adType)
                .put(bean.sourceId, bean)

            val cjNativeExpress = CJNativeExpress()

            var width = 0
            var height = 0

            // The size comes from adSizeMap by adType, and a missing entry gives 0 by 0. If an
            // exception is thrown, it is logged and height is forced to 0, while width keeps any
            // value assigned before the failure.
            try {
                MyAdsLogUtil.d(
                    "LingYeLoadAdapter",
                    "[关键节点] 获取广告尺寸 ${MYAdsManager.getInstance().adSizeMap}"
                )

                val adSize = MYAdsManager.getInstance().adSizeMap[bean.adType]
                width = adSize?.width ?: 0
                height = adSize?.height ?: 0
            } catch (e: Exception) {
                MyAdsLogUtil.e(
                    "LingYeLoadAdapter",
                    AdSourceLogBuilder.appendAdSource(
                        bean,
                        AdsBeanLogFormatter.appendSourceId(
                            bean,
                            StringBuilderUtil.newStringBuilder("[关键节点] LingYe信息流获取广告尺寸异常 - sourceId: "),
                            ", posId: "
                        ),
                        ", error: "
                    )
                        .append(e.message)
                        .toString()
                )
                height = 0
            }

            val adWidth = width
            val adHeight = height
            cjNativeExpress.loadAd(
                activity,
                adWidth,
                adHeight,
                bean.posId,
                object : CJNativeExpressListener {
                    override fun loadSuccess(adView: View?) {
                        // The wrapper receives the view returned by the SDK, and showAds later
                        // fetches it back through getAdView.
                        val wrapper = LingYeFeedAdWrapper(cjNativeExpress)
                        wrapper.setAdView(adView)
                        bean.feedAd = wrapper
                        bean.loadAdsSuccess = true
                        if (bean.isBidding) {
                            // The price is read back through bean.feedAd, falling back to 0.0 if
                            // that is null.
                            bean.price = bean.feedAd?.getPrice() ?: 0.0
                        }
                        bean.endLoadTime = System.currentTimeMillis()
                        bean.loadAdsCostTime = bean.endLoadTime - bean.startLoadTime
                        completableDeferred.complete(bean)
                    }

                    override fun onShow(adView: View?) {
                        bean.isExpouse = true
                        resultCallback?.onAdExposed(bean)
                    }

                    override fun onClick(adView: View?) {
                        bean.isClick = true
                        resultCallback?.onAdClick(bean)
                    }

                    // As with interstitials, every close call is forwarded, with no once-only
                    // guard.
                    override fun onClose(adView: View?) {
                        resultCallback?.onAdDismissed(
                            bean,
                            2
                        )
                    }

                    // Only errorMsg is kept. Completing here ends the wait even though the bean
                    // stays registered.
                    override fun onError(errorCode: String?, errorMsg: String?) {
                        bean.loadAdsSuccess = false
                        bean.loadErrorMsg = errorMsg
                        completableDeferred.complete(bean)
                    }

                }
            )
        } else {
            completableDeferred.complete(bean)
        }
        return completableDeferred
    }

    /**
     * Finds the bean by adPlaceId, resets biddingResult, then shows it according to adType if the
     * matching wrapper reports ready. A missing bean, a missing container or activity, or an
     * unready ad only logs an error and returns.
     */
    override fun showAds(adPlaceId: String?, viewGroup: ViewGroup?, activity: Activity?) {
        MyAdsLogUtil.d(
            "LingYeLoadAdapter",
            "[关键节点] LingYe广告展示开始 - adPlaceId: $adPlaceId, viewGroup: ${viewGroup != null}, activity: ${activity != null}"
        )
        
        val myAdsMap = MYAdsManager.getInstance().myAdsMap
        // A key that maps to null passes this check and is then stopped by the elvis return on the
        // next lookup.
        if (!myAdsMap.containsKey(adPlaceId)) {
            MyAdsLogUtil.e(
                "LingYeLoadAdapter",
                "[关键节点] LingYe广告展示失败 - 广告Map中不存在该adPlaceId: $adPlaceId"
            )
            return
        }
        
        val adBean = myAdsMap[adPlaceId] ?: return
        MyAdsLogUtil.d(
            "LingYeLoadAdapter",
            AdsBeanLogFormatter.appendSourceId(
                adBean,
                StringBuilderUtil.newStringBuilder("[关键节点] LingYe广告Bean获取成功 - sourceId: "),
                ", adType: "
            )
                .append(MyAdsLogFormat.adType(adBean.adType))
                .append(", posId: ")
                .append(adBean.posId)
                .toString()
        )
        
        // Reset before any readiness check, so biddingResult becomes 0 even when the show then
        // fails.
        adBean.biddingResult = 0
        
        // adType 1: feed, 4: interstitial, anything else: splash
        when (adBean.adType) {
            1 -> {
                ReadyStateLogger.appendReadyState(
                    StringBuilderUtil.newStringBuilder("[关键节点] LingYe信息流广告展示 - viewGroup: ")
                        .append(viewGroup != null)
                        .append(", isReady: "),
                    adBean.feedAd?.isReady,
                    "LingYeLoadAdapter"
                )
                
                // The comparison != true treats a null feedAd, a null isReady and false alike as
                // not ready.
                if (viewGroup == null || adBean.feedAd?.isReady != true) {
                    MyAdsLogUtil.e(
                        "LingYeLoadAdapter",
                        "[关键节点] LingYe信息流广告展示失败 - viewGroup为null或广告未就绪"
                    )
                    return
                }
                
                MyAdsLogUtil.d(
                    "LingYeLoadAdapter",
                    AdsBeanLogFormatter.appendSourceId(
                        adBean,
                        StringBuilderUtil.newStringBuilder("[关键节点] LingYe信息流广告展示成功 - sourceId: "),
                        ", posId: "
                    )
                        .append(adBean.posId)
                        .toString()
                )
                
                val feedAd = adBean.feedAd
                var adView: View? = null
                if (feedAd != null) {
                    // The view is built with the activity parameter, which this branch never
                    // checks for null. renderAd then places it into viewGroup, and reportExposure
                    // is called straight after.
                    adView = feedAd.getAdView(activity)
                }
                feedAd?.renderAd(viewGroup, adView)
                feedAd?.reportExposure()
            }

            4 -> {
                ReadyStateLogger.appendReadyState(
                    StringBuilderUtil.newStringBuilder("[关键节点] LingYe插屏广告展示 - activity: ")
                        .append(activity != null)
                        .append(", isReady: "),
                    adBean.interstitialAd?.isReady,
                    "LingYeLoadAdapter"
                )
                
                // The interstitial needs the activity parameter rather than a container, so a null
                // viewGroup does not block this branch.
                if (activity == null || adBean.interstitialAd?.isReady != true) {
                    MyAdsLogUtil.e(
                        "LingYeLoadAdapter",
                        "[关键节点] LingYe插屏广告展示失败 - activity为null或广告未就绪"
                    )
                    return
                }
                
                MyAdsLogUtil.d(
                    "LingYeLoadAdapter",
                    AdsBeanLogFormatter.appendSourceId(
                        adBean,
                        StringBuilderUtil.newStringBuilder("[关键节点] LingYe插屏广告展示成功 - sourceId: "),
                        ", posId: "
                    )
                        .append(adBean.posId)
                        .toString()
                )
                
                // Shown with the activity passed to showAds, not the stored field.
                adBean.interstitialAd?.show(activity)
            }

            else -> {
                ReadyStateLogger.appendReadyState(
                    StringBuilderUtil.newStringBuilder("[关键节点] LingYe开屏广告展示 - viewGroup: ")
                        .append(viewGroup != null)
                        .append(", isReady: "),
                    adBean.splashAd?.isReady,
                    "LingYeLoadAdapter"
                )
                
                // As in the feed branch, a null splashAd or a null isReady counts as not ready.
                if (viewGroup == null || adBean.splashAd?.isReady != true) {
                    MyAdsLogUtil.e(
                        "LingYeLoadAdapter",
                        "[关键节点] LingYe开屏广告展示失败 - viewGroup为null或广告未就绪"
                    )
                    return
                }
                
                MyAdsLogUtil.d(
                    "LingYeLoadAdapter",
                    AdsBeanLogFormatter.appendSourceId(
                        adBean,
                        StringBuilderUtil.newStringBuilder("[关键节点] LingYe开屏广告展示成功 - sourceId: "),
                        ", posId: "
                    )
                        .append(adBean.posId)
                        .toString()
                )
                
                // Only a LingYeSplashAdWrapper is shown, so any other splashAd type passes the
                // readiness check and shows nothing. The stored activity from setActivity is used,
                // not the parameter.
                val splashAd = adBean.splashAd as? LingYeSplashAdWrapper
                if (splashAd != null) {
                    splashAd.show(this.activity, viewGroup)
                }
            }
        }
    }

    override fun reportBiddingResult(
        currentAds: MYAdsLoadedBean,
        winAds: MYAdsLoadedBean?,
        lossAds: MYAdsLoadedBean?
    ) {
    }

    override fun getPlatformType(): String {
        return "SHANGHAILINGYE"
    }


    override fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    /**
     * Reads a price only from a splash wrapper; a missing place id, a null entry or a feed or
     * interstitial bean yields 0.0. On success it also sets loadAdsSuccess to true and stores the
     * price on the bean before returning it.
     */
    override fun getBiddingPrice(adPlaceId: String?): Double {
        val myAdsMap = MYAdsManager.getInstance().myAdsMap
        if (!myAdsMap.containsKey(adPlaceId)) {
            return 0.0
        }
        val adBean = myAdsMap[adPlaceId] ?: return 0.0
        val lingYeAd = adBean.splashAd as? LingYeSplashAdWrapper ?: return 0.0
        MyAdsLogUtil.d(
            "LingYeLoadAdapter",
            "[关键节点] LingYe获取竞价价格成功 - sourceId: $adPlaceId, posId: ${adBean.posId}"
        )
        adBean.loadAdsSuccess = true
        adBean.price = lingYeAd.getPrice()
        return adBean.price
    }
}
