/*
 * Loads and shows splash, interstitial and feed ads through the Kuaishou SDK and reports bidding
 * outcomes back to it. Each load method registers the bean in MYAdsManager and starts an SDK
 * request. It returns a CompletableDeferred that is completed with the same bean on both success
 * and error, so callers must check loadAdsSuccess. Ad events are forwarded to the adapter's single
 * shared loadCallback. showAds later finds the bean by id, renders it and sets biddingResult to 0,
 * which reportBiddingResult reads to choose between win and loss reporting.
 */
package com.belvirex.myads.adapter.impl

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import android.view.ViewGroup
import com.belvirex.myads.MYAdsManager
import com.belvirex.myads.adapter.IAdsLoadAdapter
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.impl.KaishouFeedAdWrapper
import com.belvirex.myads.bean.impl.KaishouInterstitialAdWrapper
import com.belvirex.myads.bean.impl.KaishouSplashAdWrapper
import com.belvirex.myads.listener.OnLoadAdsResultCallback
import com.belvirex.myads.utils.MyAdsLogFormat
import com.belvirex.myads.utils.MyAdsLogUtil
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsFeedAd
import com.kwad.sdk.api.KsInterstitialAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsSplashScreenAd
import com.kwad.sdk.api.model.AdExposureFailedReason
import com.kwad.sdk.api.model.SplashAdExtraData
import kotlinx.coroutines.CompletableDeferred

/**
 * One instance keeps state across calls: the latest callback and the application context, so each
 * load overwrites what the previous load set.
 */
class KuaishouLoadAdapter : IAdsLoadAdapter {
    /**
     * Overwritten by every load call, so events from an ad loaded earlier are delivered to
     * whichever callback was passed most recently.
     */
    private var loadCallback: OnLoadAdsResultCallback? = null
    /**
     * Assigned only by onLoadSplashAds, after the posId check, and read inside the splash load
     * callback to build the wrapper.
     */
    private lateinit var appContext: Application

    /**
     * Routes by adType: 1 goes to feed, 4 to interstitial, and every other value, including 5 as
     * used in reportBiddingResult, goes to splash.
     */
    override fun onLoadAds(application: Application, bean: MYAdsLoadedBean, callback: OnLoadAdsResultCallback?): CompletableDeferred<MYAdsLoadedBean> {
        return when (bean.adType) {
            1 -> onLoadFeedAds(application, bean, callback)
            4 -> onLoadInterstitialAds(application, bean, callback)
            else -> onLoadSplashAds(application, bean, callback)
        }
    }

    /**
     * Completes the deferred with the bean whether the SDK reports success or error; only the
     * success path sets loadAdsSuccess, endLoadTime and loadAdsCostTime.
     */
    override fun onLoadSplashAds(application: Application, bean: MYAdsLoadedBean, callback: OnLoadAdsResultCallback?): CompletableDeferred<MYAdsLoadedBean> {
        loadCallback = callback
        val deferred = CompletableDeferred<MYAdsLoadedBean>()
        // An empty or null posId skips the request and returns an already completed deferred with
        // the bean untouched, so loadAdsSuccess keeps its prior value.
        if(TextUtils.isEmpty(bean.posId)){
            deferred.complete(bean)
            return deferred
        }
        // Set before the request so the success callback below can pass it to
        // KaishouSplashAdWrapper.
        appContext = application
        val config = SplashAdExtraData()
        config.setDisableShakeStatus(true)
        // posId must parse as a Long; toLong throws on non-numeric text. The scene disables shake
        // interaction and carries a back URL for the splash.
        val scene = KsScene.Builder(bean.posId!!.toLong())
                .setSplashExtraData(config)
                .setBackUrl("ksad://returnback").build()
        // The whole request, including the start-time stamp and the map registration, runs only
        // when the SDK returns a load manager.
        KsAdSDK.getLoadManager()?.let {
            val requestStartTime = System.currentTimeMillis()
            MyAdsLogUtil.d("KaishouLoadAdapter", " kaishou 开始load广告--> ${bean.posId}")
            bean.startLoadTime = requestStartTime
            // Registers the bean under its sourceId before the request, so it can be looked up
            // while loading is still in progress.
            MYAdsManager.getInstance().getMyAdsMap(bean.adType)[bean.sourceId] = bean
            // The deferred is completed from inside these SDK callbacks, not on return from this
            // method.
            it.loadSplashScreenAd(scene, object : KsLoadManager.SplashScreenAdListener {
                override fun onSplashScreenAdLoad(ksSplashScreenAd: KsSplashScreenAd?) {
                    // Wraps whatever the SDK hands back, even null, and stores it on the bean,
                    // where showAds and getBiddingPrice later cast it back to
                    // KaishouSplashAdWrapper.
                    bean.splashAd = KaishouSplashAdWrapper(ksSplashScreenAd, appContext)
                    MyAdsLogUtil.d("KaishouLoadAdapter", "[关键节点] 快手开屏广告加载成功 - " +
                            "sourceId: ${bean.sourceId}, " +
                            "posId: ${bean.posId}, " +
                            "adType: ${MyAdsLogFormat.adType(bean.adType)}")
                    // Marked successful and re-put in the per-type map before the bidding price is
                    // read.
                    bean.loadAdsSuccess = true
                    MYAdsManager.getInstance().getMyAdsMap(bean.adType)[bean.sourceId] = bean
                    // getBiddingPrice finds the bean by sourceId in the manager's myAdsMap and
                    // writes the price onto it; the returned value is ignored here.
                    if (bean.isBidding) {
                        getBiddingPrice(bean.sourceId)
                    }
                    //load广告过程消耗时间
                    val endTime = System.currentTimeMillis()
                    // Load duration in milliseconds, for example a start of 1000 and an end of
                    // 1350 give 350.
                    val costTime = endTime - requestStartTime

                    bean.endLoadTime = endTime
                    bean.loadAdsCostTime = costTime
                    // Completed only after the timing fields are set, so awaiting code sees them
                    // filled in.
                    deferred.complete(bean)
                    MyAdsLogUtil.d(
                            "KaishouLoadAdapter",
                            "kaishou onSplashScreenAdLoad success 消耗时间==> ${System.currentTimeMillis() - requestStartTime}"
                    )
                }

                // Errors only log and complete; loadErrorMsg is not set on this path.
                override fun onError(errorCode: Int, msg: String) {
                    MyAdsLogUtil.d(
                            "KaishouLoadAdapter",
                            " kaishou onError  code== ${errorCode} msg==> $msg"
                    )
                    deferred.complete(bean)
                }

                // Reports the fill result from the request; it only logs and does not complete the
                // deferred.
                override fun onRequestResult(code: Int) {
                    MyAdsLogUtil.d("KaishouLoadAdapter", " kaishou 开屏广告广告请求填充 $code")
                }
            })
        }
        return deferred
    }

    /**
     * Follows the same flow as the splash load: register, request, then complete with the bean.
     * Here the interaction listener is attached at load time rather than at show time.
     */
    override fun onLoadInterstitialAds(application: Application, bean: MYAdsLoadedBean, callback: OnLoadAdsResultCallback?): CompletableDeferred<MYAdsLoadedBean> {
        this.loadCallback = callback
        val deferred = CompletableDeferred<MYAdsLoadedBean>()
        // An empty posId returns an already completed deferred without contacting the SDK.
        if(TextUtils.isEmpty(bean.posId)){
            deferred.complete(bean)
            return deferred
        }
        //获取广告placeId对应的广告请求开始时间
        val requestStartTime = System.currentTimeMillis()
        bean.startLoadTime = requestStartTime
        // Registered before the request in the map for this ad type, keyed by sourceId.
        MYAdsManager.getInstance().getMyAdsMap(bean.adType)[bean.sourceId] = bean
        // posId must be numeric; toLong throws otherwise.
        val scene = KsScene.Builder(bean.posId!!.toLong()).build()
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, object : KsLoadManager.InterstitialAdListener {
            override fun onInterstitialAdLoad(interstitialAds: MutableList<KsInterstitialAd>?) {
                // A null or empty result counts as a failed load: the deferred completes with
                // loadAdsSuccess left unset.
                if (interstitialAds.isNullOrEmpty()) {
                    deferred.complete(bean)
                    return
                }
                // Only the first returned ad is used; its events are forwarded to the shared
                // loadCallback, and click, show and skip also set flags on the bean.
                interstitialAds[0]?.setAdInteractionListener(object : KsInterstitialAd.AdInteractionListener {
                    override fun onAdClicked() { //广告点击
                        MyAdsLogUtil.d("KaishouLoadAdapter", "[关键节点] 快手插屏广告点击 - sourceId: ${bean.sourceId}, posId: ${bean.posId}")
                        bean.isClick = true
                        loadCallback?.onAdClick(bean)
                    }

                    override fun onAdShow() { //广告曝光
                        MyAdsLogUtil.d("KaishouLoadAdapter", "[关键节点] 快手插屏广告展示 - sourceId: ${bean.sourceId}, posId: ${bean.posId}")
                        bean.isExpouse = true
                        loadCallback?.onAdExposed(bean)
                    }

                    override fun onPageDismiss() { //快手商业化落地/详情页关闭回调
                        MyAdsLogUtil.d("KaishouLoadAdapter", "[关键节点] 快手插屏广告落地页关闭 - sourceId: ${bean.sourceId}, posId: ${bean.posId}")

                    }

                    // A skip also marks the bean as exposed before notifying the callback.
                    override fun onSkippedAd() {
                        MyAdsLogUtil.d("KaishouLoadAdapter", "[关键节点] 快手插屏广告跳过 - sourceId: ${bean.sourceId}, posId: ${bean.posId}")
                        bean.isExpouse = true
                        loadCallback?.onAdSkip(bean)
                    }

                    override fun onVideoPlayEnd() {
                        MyAdsLogUtil.d("KaishouLoadAdapter", "[关键节点] 快手插屏广告视频播放结束 - sourceId: ${bean.sourceId}, posId: ${bean.posId}")
                    }

                    override fun onVideoPlayError(code: Int, extra: Int) {
                        MyAdsLogUtil.e("KaishouLoadAdapter", "[关键节点] 快手插屏广告视频播放错误 - sourceId: ${bean.sourceId}, errorCode: ${MyAdsLogFormat.errorCode(code)}, errorMsg: $extra")
                    }

                    override fun onVideoPlayStart() {
                        MyAdsLogUtil.d("KaishouLoadAdapter", "[关键节点] 快手插屏广告视频播放开始 - sourceId: ${bean.sourceId}, posId: ${bean.posId}")
                    }

                    // Closing reports a dismissal with the value 2, the same value the feed and
                    // splash dismissal paths pass.
                    override fun onAdClosed() {
                        MyAdsLogUtil.d("KaishouLoadAdapter", "[关键节点] 快手插屏广告关闭 - sourceId: ${bean.sourceId}, posId: ${bean.posId}")
                        loadCallback?.onAdDismissed(bean, 2)

                    }
                })
                // The wrapper around the first ad becomes bean.interstitialAd, which showAds
                // checks with isReady before showing.
                val kaishouInterstitialWrapper = KaishouInterstitialAdWrapper(interstitialAds[0])
                // The price is copied from the wrapper only for bidding beans; otherwise the bean
                // keeps its existing price.
                if (bean.isBidding) {
                    bean.price = kaishouInterstitialWrapper.price
                }
                MyAdsLogUtil.d("KaishouLoadAdapter", "[关键节点] 快手插屏广告加载成功 - " +
                        "sourceId: ${bean.sourceId}, " +
                        "posId: ${bean.posId}, " +
                        "price: ${bean.price}")
                // Flags are set before completing, so anyone awaiting the deferred sees the loaded
                // ad.
                bean.loadAdsSuccess = true
                bean.interstitialAd = kaishouInterstitialWrapper
                deferred.complete(bean)
            }

            // Errors complete silently: nothing is logged and loadErrorMsg is not set.
            override fun onError(code: Int, msg: String?) {
                deferred.complete(bean)
            }

            override fun onRequestResult(adNumber: Int) {
            }
        })
        return deferred
    }

    /**
     * Requests a single ad (adNum 1). The interaction listener is built first so it can be
     * attached inside the load callback.
     */
    override fun onLoadFeedAds(application: Application, bean: MYAdsLoadedBean, callback: OnLoadAdsResultCallback?): CompletableDeferred<MYAdsLoadedBean> {
        this.loadCallback = callback
        val deferred = CompletableDeferred<MYAdsLoadedBean>()
        if(TextUtils.isEmpty(bean.posId)){
            deferred.complete(bean)
            return deferred
        }
        //获取广告placeId对应的广告请求开始时间
        val requestStartTime = System.currentTimeMillis()
        // The start time is stamped and the bean registered by sourceId before the request, as in
        // the other load paths.
        bean.startLoadTime = requestStartTime
        MYAdsManager.getInstance().getMyAdsMap(bean.adType)[bean.sourceId] = bean
        //KsScene，注意类型为long
        val scene = KsScene.Builder(bean.posId!!.toLong())
                .adNum(1) // 请求信息流广告数量
                .build()
        //快手信息流广告监听器
        val adInteractionListener = object : KsFeedAd.AdInteractionListener {
            // Exposure sets isExpouse and then notifies the shared callback.
            override fun onAdShow() {
                //广告显示
                MyAdsLogUtil.d("KaishouLoadAdapter", "[关键节点] 快手信息流广告展示 - sourceId: ${bean.sourceId}, posId: ${bean.posId}")
                bean.isExpouse = true
                loadCallback?.onAdExposed(bean)
            }

            // A dislike is reported as a dismissal with the value 2.
            override fun onDislikeClicked() {
                //点击不喜欢
                MyAdsLogUtil.d("KaishouLoadAdapter", "[关键节点] 快手信息流广告关闭 - sourceId: ${bean.sourceId}, posId: ${bean.posId}")
                loadCallback?.onAdDismissed(bean, 2)
            }

            override fun onAdClicked() {
                //广告被点击
                MyAdsLogUtil.d("KaishouLoadAdapter", "[关键节点] 快手信息流广告点击 - sourceId: ${bean.sourceId}, posId: ${bean.posId}")
                bean.isClick = true
                loadCallback?.onAdClick(bean)
            }

            override fun onDownloadTipsDialogShow() {
                //展示下载合规弹窗
                MyAdsLogUtil.d("KaishouLoadAdapter", "[关键节点] 快手信息流广告下载提示弹窗显示 - sourceId: ${bean.sourceId}")
            }

            override fun onDownloadTipsDialogDismiss() {
                //关闭下载合规弹窗
                MyAdsLogUtil.d("KaishouLoadAdapter", "[关键节点] 快手信息流广告下载提示弹窗关闭 - sourceId: ${bean.sourceId}")
            }
        }
        // Uses the config feed request; the result is handled below and the deferred is completed
        // on either path.
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, object : KsLoadManager.FeedAdListener {
            override fun onFeedAdLoad(feedAds: MutableList<KsFeedAd>?) {
                // A wrapper is created even when the list is null or empty, in which case it wraps
                // null.
                bean.feedAd = KaishouFeedAdWrapper(feedAds?.getOrNull(0))
                feedAds?.getOrNull(0)?.setAdInteractionListener(adInteractionListener)
                if (bean.isBidding) {
                    // When the wrapper is missing, the price falls back to 0.0 for bidding beans.
                    bean.price = bean.feedAd?.price ?: 0.0
                }
                MyAdsLogUtil.d("KaishouLoadAdapter", "[关键节点] 快手信息流广告加载成功 - " +
                        "sourceId: ${bean.sourceId}, " +
                        "posId: ${bean.posId}, " +
                        "price: ${bean.price}")
                // Success depends only on whether any ad came back, so an empty list completes
                // with loadAdsSuccess set to false.
                bean.loadAdsSuccess = !feedAds.isNullOrEmpty()
                deferred.complete(bean)

            }

            // Unlike the other two load paths, the SDK message is kept on the bean.
            override fun onError(code: Int, msg: String?) {
                bean.loadErrorMsg = msg
                deferred.complete(bean)

            }
        })
        return deferred
    }

    /**
     * Looks the bean up by adPlaceId in the manager's myAdsMap and renders it according to its
     * adType. Nothing happens if the id is missing or the required view or activity is absent.
     */
    override fun showAds(adPlaceId: String?, viewGroup: ViewGroup?, activity: Activity?) {
        MyAdsLogUtil.d("KaishouLoadAdapter", "[关键节点] 快手广告展示开始 - adPlaceId: $adPlaceId, viewGroup: ${viewGroup != null}, activity: ${activity != null}")
        val bean: MYAdsLoadedBean
        val myAdsMap = MYAdsManager.getInstance().myAdsMap
        // If the key is present but mapped to null, the method returns without logging.
        if (myAdsMap.containsKey(adPlaceId)) {
            bean = myAdsMap[adPlaceId] ?: return
            MyAdsLogUtil.d("KaishouLoadAdapter", "[关键节点] 快手广告Bean获取成功 - sourceId: ${bean.sourceId}, " +
                    "adType: ${MyAdsLogFormat.adType(bean.adType)}, " +
                    "posId: ${bean.posId}")
        } else {
            MyAdsLogUtil.e("KaishouLoadAdapter", "[关键节点] 快手广告展示失败 - 广告Map中不存在该adPlaceId: $adPlaceId")
            return
        }

        // Uses the same codes as onLoadAds: 4 is interstitial, 1 is feed, and anything else is
        // handled as splash.
        when (bean.adType) {
            4 -> {
                MyAdsLogUtil.d("KaishouLoadAdapter", "[关键节点] 快手插屏广告展示 - activity: ${activity != null}, isReady: ${bean.interstitialAd?.isReady}")
                // The interstitial is shown only when an activity is supplied and the wrapper
                // reports isReady.
                if (activity != null && bean.interstitialAd?.isReady == true) {
                    // Setting 0 before showing makes reportBiddingResult take the win branch for
                    // this bean.
                    bean.biddingResult = 0
                    MyAdsLogUtil.d("KaishouLoadAdapter", "[关键节点] 快手插屏广告展示成功 - sourceId: ${bean.sourceId}, posId: ${bean.posId}")
                    bean.interstitialAd?.show(activity)
                } else {
                    MyAdsLogUtil.e("KaishouLoadAdapter", "[关键节点] 快手插屏广告展示失败 - activity为null或广告未就绪")
                }
            }

            1 -> {
                MyAdsLogUtil.d("KaishouLoadAdapter", "[关键节点] 快手信息流广告展示 - viewGroup: ${viewGroup != null}, isReady: ${bean.feedAd?.isReady}")
                // The feed ad needs a container and a ready wrapper. The activity is passed to
                // getAdView and may be null.
                if (viewGroup != null && bean.feedAd?.isReady == true) {
                    bean.biddingResult = 0
                    MyAdsLogUtil.d("KaishouLoadAdapter", "[关键节点] 快手信息流广告展示成功 - sourceId: ${bean.sourceId}, posId: ${bean.posId}")
                    // The view is built and rendered into the container, and then exposure is
                    // reported through the wrapper.
                    bean.feedAd?.renderAd(viewGroup, bean.feedAd?.getAdView(activity))
                    bean.feedAd?.reportExposure()
                } else {
                    MyAdsLogUtil.e("KaishouLoadAdapter", "[关键节点] 快手信息流广告展示失败 - viewGroup为null或广告未就绪")
                }
            }

            else -> {
                // A splash bean without a Kuaishou wrapper ends the call silently.
                val splashAdWrapper = bean.splashAd as? KaishouSplashAdWrapper ?: return
                val splashInteractionListener: KsSplashScreenAd.SplashScreenAdInteractionListener = object : KsSplashScreenAd.SplashScreenAdInteractionListener {
                    //用户跳过开屏广告
                    override fun onSkippedAd() {
                        MyAdsLogUtil.d(
                                "KaishouLoadAdapter",
                                "kaishou onSkippedAd  用户跳过开屏广告"
                        )
                        // A skip counts as exposure on the bean before onAdSkip is sent.
                        bean.isExpouse = true
                        loadCallback?.onAdSkip(bean)
                    }

                    //开屏广告展示结束回调
                    override fun onAdShowEnd() {
                        MyAdsLogUtil.d(
                                "KaishouLoadAdapter",
                                " kaishou onAdShowEnd  开屏广告显示结束"
                        )
                        loadCallback?.onAdDismissed(bean, 2)

                    }

                    //开屏广告点击回调
                    override fun onAdClicked() {
                        MyAdsLogUtil.d(
                                "KaishouLoadAdapter",
                                " kaishou onAdClicked  开屏广告点击"
                        )
                        bean.isClick = true
                        loadCallback?.onAdClick(bean)
                    }

                    //广告展示异常回调
                    override fun onAdShowError(errorCode: Int, extra: String) {
                        MyAdsLogUtil.d(
                                "KaishouLoadAdapter",
                                " kaishou onAdShowError  开屏广告显示错误"
                        )
                    }

                    //开屏广告显示开始回调
                    override fun onAdShowStart() {
                        MyAdsLogUtil.d(
                                "KaishouLoadAdapter",
                                "kaishou onAdShowStart  开屏广告显示开始"
                        )
                        // Notifies exposure only; unlike the skip path, isExpouse is not set here.
                        loadCallback?.onAdExposed(bean)
                    }

                    //弹出下载合规弹窗
                    override fun onDownloadTipsDialogShow() {
                        MyAdsLogUtil.d(
                                "KaishouLoadAdapter",
                                "kaishou onDownloadTipsDialogShow  开屏广告显示下载合规弹窗"
                        )
                    }

                    //关闭下载合规弹窗
                    override fun onDownloadTipsDialogDismiss() {
                        MyAdsLogUtil.d(
                                "KaishouLoadAdapter",
                                "kaishou onDownloadTipsDialogDismiss  开屏广告关闭下载合规弹窗"
                        )
                    }

                    //取消下载合规弹窗
                    override fun onDownloadTipsDialogCancel() {
                        MyAdsLogUtil.d(
                                "KaishouLoadAdapter",
                                "kaishou onDownloadTipsDialogCancel  开屏广告取消下载合规弹窗"
                        )
                    }
                }
                MyAdsLogUtil.d("KaishouLoadAdapter", "[关键节点] 快手开屏广告展示 - viewGroup: ${viewGroup != null}, isReady: ${bean.splashAd?.isReady}")
                // Only the container is checked here; the splash view is created from the wrapper,
                // with this listener, only on this branch.
                if (viewGroup != null) {
                    bean.biddingResult = 0

                    MyAdsLogUtil.d("KaishouLoadAdapter", "[关键节点] 快手开屏广告展示成功 - sourceId: ${bean.sourceId}, posId: ${bean.posId}")
                    //渲染开屏广告内容到页面上
                    val splashScreenView = splashAdWrapper.getView(splashInteractionListener)

                    // The container is cleared so the splash is its only child, and it fills the
                    // container through MATCH_PARENT.
                    viewGroup.removeAllViews()
                    splashScreenView?.layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    viewGroup.addView(splashScreenView)
                } else {
                    MyAdsLogUtil.e("KaishouLoadAdapter", "[关键节点] 快手开屏广告展示失败 - viewGroup为null")
                }
            }
        }
    }

    /**
     * This literal is what reportBiddingResult compares against a competitor's sdkType.
     */
    override fun getPlatformType(): String {
        return "KuaiShou"
    }

    override fun setActivity(activity: Activity?) {
        //Not Used
    }

    /**
     * Returns a price only for beans in myAdsMap that hold a KaishouSplashAdWrapper. It writes
     * that price onto the bean and puts the bean back in the map; every other case returns 0.0.
     */
    override fun getBiddingPrice(sourceId: String?): Double {
        val myAdsMap = MYAdsManager.getInstance().myAdsMap
        if (myAdsMap.containsKey(sourceId)) {
            var bean = myAdsMap[sourceId]
            // Feed and interstitial beans fail this cast and get 0.0.
            val adWrapper = bean?.splashAd as? KaishouSplashAdWrapper
            if (adWrapper != null) {
                val price = adWrapper.getPrice()
                MyAdsLogUtil.d("KaishouLoadAdapter", " Kaishou getECPM==> $price")
                // The price is stored on the bean first, then returned from the bean.
                bean!!.price = price
                myAdsMap[sourceId] = bean
                return bean.price
            }
        }
        return 0.0
    }

    /**
     * Reports the outcome to the SDK on the winning or losing ad, chosen by biddingResult. Only
     * adType 1, 5 and 4 are handled; other types do nothing.
     */
    override fun reportBiddingResult(bean: MYAdsLoadedBean, biddingPrice: MYAdsLoadedBean?, biddingLoss: MYAdsLoadedBean?) {
        // showAds sets 0, so a bean that was shown reports its own price as the winning ECPM.
        if (bean.biddingResult == 0) {
            when (bean.adType) {
                // Prices are truncated to Long, for example 12.9 becomes 12. A missing loser gives
                // 0 as the second price.
                1 -> (bean.feedAd as? KaishouFeedAdWrapper)?.originalAd?.setBidEcpm(bean.price.toLong(), biddingLoss?.price?.toLong() ?: 0)
                5 -> (bean.splashAd as? KaishouSplashAdWrapper)?.kaishouAd?.setBidEcpm(bean.price.toLong(), biddingLoss?.price?.toLong() ?: 0)
                4 -> (bean.interstitialAd as? KaishouInterstitialAdWrapper)?.originalAd?.setBidEcpm(bean.price.toLong(), biddingLoss?.price?.toLong() ?: 0)
            }
        } else {
            // In the loss branch, the winner's network, name and price are reported on the losing
            // ad.
            val reason = AdExposureFailedReason()
            // A winner whose sdkType is "KuaiShou" gives adnType 1; any other value, or a null
            // winner, gives 2, together with adnName "" and winEcpm 0.
            reason.adnType = if (biddingPrice?.sdkType == "KuaiShou") 1 else 2
            reason.adnName = biddingPrice?.sdkType?.takeUnless { it.isBlank() } ?: ""
            // Truncated to Int, for example 35.7 becomes 35.
            reason.winEcpm = biddingPrice?.price?.toInt() ?: 0
            when (bean.adType) {
                1 -> (bean.feedAd as? KaishouFeedAdWrapper)?.originalAd?.reportAdExposureFailed(2, reason)
                5 -> (bean.splashAd as? KaishouSplashAdWrapper)?.kaishouAd?.reportAdExposureFailed(2, reason)
                4 -> (bean.interstitialAd as? KaishouInterstitialAdWrapper)?.originalAd?.reportAdExposureFailed(2, reason)
            }
        }
    }
}
