/*
 * Adapts the UBiX ad SDK to the IAdsLoadAdapter contract for feed, interstitial and splash ads.
 * onLoadAds routes a MYAdsLoadedBean by adType to one loader. That loader records timing on the
 * bean, registers it in a MYAdsManager map under sourceId, starts the SDK load and returns a
 * CompletableDeferred that completes with the same bean whether loading worked or failed. SDK
 * listener events later set isExpouse and isClick on the bean and are forwarded to the shared
 * resultCallback field. After loading, reportBiddingResult sends a win or loss notice to the SDK
 * object held by the bean's wrapper, and showAds finds the bean again by key and displays it.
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
import com.belvirex.myads.bean.impl.UbixFeedAdWrapper
import com.belvirex.myads.bean.impl.UbixInterstitialAdWrapper
import com.belvirex.myads.bean.impl.UbixSplashAdWrapper
import com.belvirex.myads.listener.OnLoadAdsResultCallback
import com.belvirex.myads.utils.MyAdsLogFormat
import com.belvirex.myads.utils.MyAdsLogUtil
import com.ubix.ssp.open.AdError
import com.ubix.ssp.open.AdSize
import com.ubix.ssp.open.UBiXAdLossInfo
import com.ubix.ssp.open.interstitial.UBiXInterstitialAdListener
import com.ubix.ssp.open.interstitial.UBiXInterstitialManager
import com.ubix.ssp.open.manager.UBiXAdManager
import com.ubix.ssp.open.nativee.express.NativeExpressAd
import com.ubix.ssp.open.nativee.express.UBiXNativeExpressAdListener
import com.ubix.ssp.open.nativee.express.UBiXNativeExpressInteractionListener
import com.ubix.ssp.open.splash.UBiXSplashAdListener
import com.ubix.ssp.open.splash.UBiXSplashManager
import kotlinx.coroutines.CompletableDeferred

/**
 * One adapter instance serves every load it is given: per-load state lives on each bean and in the
 * manager's maps, and the only state kept here is the most recent result callback.
 */
class UbixLoadAdapter : IAdsLoadAdapter {

    /**
     * Overwritten by every onLoad* call and read by the SDK listeners only when an event fires, so
     * exposure, click, close and skip events report to whichever callback the latest load passed
     * in.
     */
    var resultCallback: OnLoadAdsResultCallback? = null

    override fun onLoadAds(
        application: Application,
        bean: MYAdsLoadedBean,
        resultCallback: OnLoadAdsResultCallback?
    ): CompletableDeferred<MYAdsLoadedBean> {
        // Only 1, 4 and 5 are matched; any other adType, for example 2, falls through to the
        // splash loader, just like 5.
        return when (bean.adType) {
            1 -> onLoadFeedAds(
                application,
                bean,
                resultCallback
            )

            5 -> onLoadSplashAds(
                application,
                bean,
                resultCallback
            )

            4 -> onLoadInterstitialAds(
                application,
                bean,
                resultCallback
            )

            else -> onLoadSplashAds(application, bean, resultCallback)
        }
    }

    override fun onLoadInterstitialAds(
        application: Application,
        bean: MYAdsLoadedBean,
        resultCallback: OnLoadAdsResultCallback?
    ): CompletableDeferred<MYAdsLoadedBean> {
        // Stored before the posId check, so even a load that ends at once replaces the callback
        // used by listeners of earlier loads.
        this.resultCallback = resultCallback
        val deferred = CompletableDeferred<MYAdsLoadedBean>()

        // Without a posId nothing is requested: the bean comes back already completed, with no
        // timestamps set, no map entry and loadAdsSuccess left as it was.
        if (TextUtils.isEmpty(bean.posId)) {
            deferred.complete(bean)
            return deferred
        }

        // 设置开始加载广告的时间
        bean.startLoadTime = System.currentTimeMillis()
        // The bean is registered under sourceId before the SDK call, so the manager can reach it
        // while the load is still running.
        MYAdsManager.getInstance().getMyAdsMap(bean.adType).put(bean.sourceId, bean)

        MyAdsLogUtil.e(
            TAG,
            StringBuilder("[关键节点] UBIX插屏广告开始加载 - sourceId: ").append(bean.sourceId)
                .append(", posId: ").append(bean.posId)
                .append(", adType: ").append(MyAdsLogFormat.adType(bean.adType)).toString()
        )
        // The manager object created here is both the loader and, once wrapped, the object that
        // show and the bidding notices act on; the listener only attaches, and the request starts
        // with loadAd further down.
        val loadInterstitialAd = UBiXAdManager.createInterstitialAd()
        loadInterstitialAd.loadInterstitialAd(
            application,
            bean.posId,
            object : UBiXInterstitialAdListener {
                override fun onAdExposed() {
                    MyAdsLogUtil.d(
                        TAG,
                        StringBuilder("[关键节点] UBIX插屏广告曝光 - sourceId: ").append(bean.sourceId)
                            .append(", posId: ").append(bean.posId).toString()
                    )

                    // Exposure and click flags are set on the bean before the callback runs, so
                    // the callback already sees the updated state.
                    bean.isExpouse = true
                    this@UbixLoadAdapter.resultCallback?.onAdExposed(bean)
                }

                override fun onAdClicked() {
                    MyAdsLogUtil.d(
                        TAG,
                        StringBuilder("[关键节点] UBIX插屏广告点击 - sourceId: ").append(bean.sourceId)
                            .append(", posId: ").append(bean.posId).toString()
                    )

                    bean.isClick = true
                    this@UbixLoadAdapter.resultCallback?.onAdClick(bean)
                }

                // An exposure failure is only logged: no flag changes and the callback is not
                // told.
                override fun onAdExposeFailed(uBiXAdError: AdError?) {
                    MyAdsLogUtil.e(
                        TAG,
                        StringBuilder("[关键节点] UBIX插屏广告曝光失败 - sourceId: ").append(bean.sourceId)
                            .append(", posId: ").append(bean.posId)
                            .append(", msg: ").append(uBiXAdError?.errorMessage).toString()
                    )
                }

                override fun onAdClosed() {
                    MyAdsLogUtil.d(
                        TAG,
                        StringBuilder("[关键节点] UBIX插屏广告关闭 - sourceId: ").append(bean.sourceId)
                            .append(", posId: ").append(bean.posId).toString()
                    )

                    // Closing passes 2 as the second argument, as the feed path also does; the
                    // splash path calls the one-argument overload.
                    this@UbixLoadAdapter.resultCallback?.onAdDismissed(bean, 2)
                }

                override fun onAdLoadSucceed() {
                    // reportBiddingResult later casts interstitialAd back to
                    // UbixInterstitialAdWrapper and reads originalAd, so storing this wrapper type
                    // is what lets win and loss notices reach the SDK object.
                    val wrapper = UbixInterstitialAdWrapper(loadInterstitialAd)
                    bean.interstitialAd = wrapper

                    // Load time is the wall-clock gap between startLoadTime and the moment of
                    // success; for example, start 1000 and end 1350 give a loadAdsCostTime of 350.
                    bean.loadAdsSuccess = true
                    // 设置加载结束时间
                    bean.endLoadTime = System.currentTimeMillis()
                    // 设置加载广告所耗时时间
                    bean.loadAdsCostTime = bean.endLoadTime - bean.startLoadTime
                    // Only bidding sources take their price from the SDK; for the rest, price
                    // keeps whatever value the bean already had.
                    if (bean.isBidding){
                        // 设置RTB广告的竞价价格
                        bean.price = wrapper.price
                    }

                    MyAdsLogUtil.d(
                        TAG,
                        StringBuilder("[关键节点] UBIX插屏广告加载成功 - sourceId: ").append(bean.sourceId)
                            .append(", posId: ").append(bean.posId)
                            .append(", adType: ").append(MyAdsLogFormat.adType(bean.adType)).toString()
                    )
                    // Completed only after every field above is written, so an awaiting caller
                    // never sees a half-filled bean.
                    deferred.complete(bean)
                }

                // A null error or a null message becomes "Unknown error". The deferred still
                // completes normally with the bean, so callers must check loadErrorMsg and
                // loadAdsSuccess rather than expect an exception.
                override fun onAdLoadFailed(uBiXAdError: AdError?) {
                    val errorMessage = uBiXAdError?.errorMessage ?: "Unknown error"
                    bean.loadErrorMsg = errorMessage

                    MyAdsLogUtil.e(
                        TAG,
                        StringBuilder("[关键节点] UBIX插屏广告加载失败 - sourceId: ").append(bean.sourceId)
                            .append(", posId: ").append(bean.posId)
                            .append(", msg: ").append(errorMessage).toString()
                    )
                    deferred.complete(bean)
                }
            }
        )

        // Starts the request for the listener attached above; the result arrives later through
        // onAdLoadSucceed or onAdLoadFailed.
        loadInterstitialAd.loadAd()

        return deferred
    }

    override fun onLoadFeedAds(
        application: Application,
        bean: MYAdsLoadedBean,
        resultCallback: OnLoadAdsResultCallback?
    ): CompletableDeferred<MYAdsLoadedBean> {

        this.resultCallback = resultCallback

        val deferred = CompletableDeferred<MYAdsLoadedBean>()
        if (TextUtils.isEmpty(bean.posId)) {
            deferred.complete(bean)
            return deferred
        }

        // 设置开始加载广告的时间
        bean.startLoadTime = System.currentTimeMillis()
        // Same registration rule as the interstitial path: the bean is findable by sourceId before
        // the SDK has answered.
        MYAdsManager.getInstance().getMyAdsMap(bean.adType).put(bean.sourceId, bean)
        val mUBiXNativeExpressManager = UBiXAdManager.createNativeExpressAd()
        val mAdSize = AdSize(-1, -2)
        // Registers the listener and size for the request; as with the other formats, nothing is
        // fetched until loadAd is called.
        mUBiXNativeExpressManager.loadNativeExpressAd(application, bean.posId, mAdSize, object : UBiXNativeExpressAdListener{
            override fun onAdLoadSucceed(adList: MutableList<out NativeExpressAd>?) {
                // orEmpty turns a null list into an empty one, so a null result takes the same
                // "empty ad list" failure branch as an empty list.
                adList.orEmpty().let {
                    if(it.isNotEmpty()) {
                        // Only the first returned ad is used; any further ads in the list are
                        // ignored.
                        val mFlowAd = it[0]
                        // Rendering is started here, but the render callbacks neither change the
                        // bean nor complete the deferred; success is reported straight after this
                        // call without waiting for them.
                        mFlowAd?.renderExpressNativeAd(object :
                            UBiXNativeExpressInteractionListener {
                            // A render failure is only logged; by then this branch has already
                            // marked the load successful.
                            override fun onAdRenderFailed(adError: AdError?) {
                                MyAdsLogUtil.e(
                                    TAG,
                                    StringBuilder("[关键节点] UBIX信息流广告渲染失败 - sourceId: ").append(bean.sourceId)
                                        .append(", posId: ").append(bean.posId)
                                        .append(", msg: ").append(adError?.errorMessage).toString()
                                )
                            }

                            override fun onAdRenderSucceed(view: View?) {
                                MyAdsLogUtil.d(
                                    TAG,
                                    StringBuilder("[关键节点] UBIX信息流广告渲染成功 - sourceId: ").append(bean.sourceId)
                                        .append(", posId: ").append(bean.posId).toString()
                                )
                            }

                            override fun onAdExposed() {
                                MyAdsLogUtil.d(
                                    TAG,
                                    StringBuilder("[关键节点] UBIX信息流广告曝光 - sourceId: ").append(bean.sourceId)
                                        .append(", posId: ").append(bean.posId).toString()
                                )

                                bean.isExpouse = true
                                this@UbixLoadAdapter.resultCallback?.onAdExposed(bean)
                            }

                            override fun onAdClicked(view: View?) {
                                MyAdsLogUtil.d(
                                    TAG,
                                    StringBuilder("[关键节点] UBIX信息流广告点击 - sourceId: ").append(bean.sourceId)
                                        .append(", posId: ").append(bean.posId).toString()
                                )

                                bean.isClick = true
                                this@UbixLoadAdapter.resultCallback?.onAdClick(bean)
                            }

                            override fun onAdExposeFailed(adError: AdError?) {
                                MyAdsLogUtil.e(
                                    TAG,
                                    StringBuilder("[关键节点] UBIX信息流广告曝光失败 - sourceId: ").append(bean.sourceId)
                                        .append(", posId: ").append(bean.posId)
                                        .append(", msg: ").append(adError?.errorMessage).toString()
                                )
                            }

                            override fun onAdClosed() {
                                MyAdsLogUtil.d(
                                    TAG,
                                    StringBuilder("[关键节点] UBIX信息流广告关闭 - sourceId: ").append(bean.sourceId)
                                        .append(", posId: ").append(bean.posId).toString()
                                )

                                this@UbixLoadAdapter.resultCallback?.onAdDismissed(bean, 2)
                            }
                        })

                        // The wrapper keeps the SDK ad so that showAds can render it and
                        // reportBiddingResult can cast back to UbixFeedAdWrapper and reach
                        // originalAd.
                        bean.feedAd = UbixFeedAdWrapper(mFlowAd)

                        bean.loadAdsSuccess = true
                        if (bean.isBidding) {
                            // If feedAd were null the price becomes 0.0 rather than keeping an
                            // earlier value.
                            bean.price = bean.feedAd?.price ?: 0.0
                        }

                        MyAdsLogUtil.d(
                            TAG,
                            StringBuilder("[关键节点] UBIX信息流广告加载成功 - sourceId: ").append(bean.sourceId)
                                .append(", posId: ").append(bean.posId)
                                .append(", price: ").append(bean.price).toString()
                        )

                        // 设置加载结束的时间戳
                        bean.endLoadTime = System.currentTimeMillis()
                        // 设置加载广告时耗时
                        bean.loadAdsCostTime = bean.endLoadTime - bean.startLoadTime

                        // Unlike the interstitial path, the end time here is taken after the
                        // success log, so logging time counts towards loadAdsCostTime.
                        deferred.complete(bean)
                    } else {
                        // An empty result is treated as a load failure with a fixed message, and
                        // the deferred still completes with the bean.
                        bean.loadAdsSuccess = false
                        //广告物料为空时处理
                        bean.loadErrorMsg = "empty ad list"
                        MyAdsLogUtil.e(
                            TAG,
                            StringBuilder("[关键节点] UBIX信息流广告加载失败 - sourceId: ").append(bean.sourceId)
                                .append(", posId: ").append(bean.posId)
                                .append(", msg: empty ad list").toString()
                        )
                        deferred.complete(bean)
                    }
                }
            }

            // Same failure handling as the interstitial path: a missing message becomes "Unknown
            // error" and the bean is returned through the deferred.
            override fun onAdLoadFailed(adError: AdError?) {
                val errorMessage = adError?.errorMessage ?: "Unknown error"
                bean.loadErrorMsg = errorMessage

                MyAdsLogUtil.e(
                    TAG,
                    StringBuilder("[关键节点] UBIX信息流广告加载失败 - sourceId: ").append(bean.sourceId)
                        .append(", posId: ").append(bean.posId)
                        .append(", msg: ").append(errorMessage).toString()
                )
                deferred.complete(bean)
            }
        })
        // 加载广告
        mUBiXNativeExpressManager.loadAd()

        return deferred
    }

    /**
     * Unlike the feed and interstitial loaders, this one sets bean.startLoadTime, splashAd and the
     * map entry only after loadAd has been called, not before the request.
     */
    override fun onLoadSplashAds(
        application: Application,
        bean: MYAdsLoadedBean,
        resultCallback: OnLoadAdsResultCallback?
    ): CompletableDeferred<MYAdsLoadedBean> {

        this.resultCallback = resultCallback

        val deferred = CompletableDeferred<MYAdsLoadedBean>()
        // Kept as a local rather than on the bean at once, because the bean field is written only
        // after the SDK calls below; the success listener reads this local to compute the cost.
        val startLoadTime = System.currentTimeMillis()

        if (TextUtils.isEmpty(bean.posId)) {
            deferred.complete(bean)
            return deferred
        }

        MyAdsLogUtil.d(
            TAG,
            StringBuilder("[关键节点] UBIX开屏广告开始加载 - sourceId: ").append(bean.sourceId)
                .append(", posId: ").append(bean.posId)
                .append(", adType: ").append(MyAdsLogFormat.adType(bean.adType)).toString()
        )

        // Built before the manager so it can be handed to loadSplashAd, which needs it before
        // loading starts.
        val listener = object : UBiXSplashAdListener {
            override fun onAdLoadSucceed() {
                MyAdsLogUtil.d(TAG, "onAdLoadSucceed")
                MyAdsLogUtil.d(
                    TAG,
                    StringBuilder("[关键节点] UBIX开屏广告加载成功 - sourceId: ").append(bean.sourceId)
                        .append(", posId: ").append(bean.posId)
                        .append(", adType: ").append(MyAdsLogFormat.adType(bean.adType)).toString()
                )

                // For bidding sources getBiddingPrice is called for its side effects: it finds the
                // bean in the manager's map by sourceId and writes price and loadAdsSuccess there;
                // its return value is ignored here.
                bean.loadAdsSuccess = true

                // 当广告来源于RTB时，设置竞价价格
                if (bean.isBidding) {
                    // 获取当前广告的竞价价格
                    getBiddingPrice(bean.sourceId)
                }

                val endLoadTime = System.currentTimeMillis()
                // Example: a startLoadTime of 2000 and a callback at 2600 give a loadAdsCostTime
                // of 600.
                val costTime = (endLoadTime - startLoadTime).toLong()
                bean.endLoadTime = endLoadTime
                bean.loadAdsCostTime = costTime
                deferred.complete(bean)
            }

            override fun onAdLoadFailed(uBiXAdError: AdError?) {
                val errorMessage = uBiXAdError?.errorMessage ?: "Unknown error"

                MyAdsLogUtil.e(
                    TAG,
                    StringBuilder("[关键节点] UBIX开屏广告加载失败 - sourceId: ").append(bean.sourceId)
                        .append(", posId: ").append(bean.posId)
                        .append(", msg: ").append(errorMessage).toString()
                )
                bean.loadErrorMsg = errorMessage
                // As in the other loaders, failure completes normally; only loadErrorMsg marks it,
                // and loadAdsSuccess is not set here.
                deferred.complete(bean)
            }

            override fun onAdClicked() {
                MyAdsLogUtil.d(TAG, "onAdClicked")
                bean.isClick = true
                this@UbixLoadAdapter.resultCallback?.onAdClick(bean)
            }

            override fun onAdExposeFailed(uBiXAdError: AdError?) {
                MyAdsLogUtil.d(TAG, "onAdExposeFailed")
            }

            override fun onAdExposed() {
                MyAdsLogUtil.d(TAG, "onAdExposed")
                bean.isExpouse = true

                this@UbixLoadAdapter.resultCallback?.onAdExposed(bean)
            }

            override fun onAdClosed() {
                MyAdsLogUtil.d(TAG, "onAdClosed")
                // Splash close uses the one-argument onAdDismissed, unlike the feed and
                // interstitial paths.
                this@UbixLoadAdapter.resultCallback?.onAdDismissed(bean)
            }

            override fun onAdResponseSucceed() {
                MyAdsLogUtil.d(TAG, "onAdResponseSucceed")
            }

            override fun onAdSkipped() {
                MyAdsLogUtil.d(TAG, "onAdSkipped")
                // Skipping is forwarded separately from closing, through onAdSkip.
                this@UbixLoadAdapter.resultCallback?.onAdSkip(bean)
            }
        }
        // This manager object is both the loader and, wrapped below, the splash that showAds
        // displays and reportBiddingResult notifies.
        val ubIX = UBiXAdManager.createSpreadAd()
        ubIX.loadSplashAd(
            application,
            bean.posId,
            listener
        )

        // The skip time is set after loadSplashAd and before loadAd.
        ubIX.setSkipTime(5000)
        ubIX.loadAd()

        ubIX.getPrice()

        bean.startLoadTime = startLoadTime
        // getBiddingPrice and showAds read this wrapper back from the bean in the manager's map,
        // and reportBiddingResult reads its ubixAd property.
        bean.splashAd = UbixSplashAdWrapper(ubIX)
        MYAdsManager.getInstance().getMyAdsMap(bean.adType).put(bean.sourceId, bean)

        return deferred
    }

    /**
     * biddingResult 0 means this source won; showAds sets that value before displaying. Any other
     * value sends a loss notice that describes the winning bean.
     */
    override fun reportBiddingResult(bean: MYAdsLoadedBean, biddingWinBean: MYAdsLoadedBean?, biddingLossBean: MYAdsLoadedBean?) {
        MyAdsLogUtil.d(
            TAG,
            StringBuilder("[关键节点] UBIX上报竞价结果 - sourceId: ").append(bean.sourceId)
                .append(", posId: ").append(bean.posId).toString()
        )

        // 0 为竞价成功，其余按竞价失败上报
        if (bean.biddingResult == 0) {
            // Recovers the raw SDK object from the wrapper that matches the bean's adType; a wrong
            // wrapper type or another adType gives null, and no notice is sent.
            val ubix = when(bean.adType) {
                5 -> (bean.splashAd as? UbixSplashAdWrapper)?.ubixAd
                4 ->(bean.interstitialAd as? UbixInterstitialAdWrapper)?.originalAd
                1 -> (bean.feedAd as? UbixFeedAdWrapper)?.originalAd
                else -> null
            }
            // Dispatches on the runtime type because the three SDK classes share no common type
            // here that declares winNotice and lossNotice.
            when (ubix) {
                is NativeExpressAd -> {
                    // Price is cut to a Long, not rounded: 12.9 is sent as 12.
                    ubix.winNotice(bean.price.toLong())
                }
                is UBiXInterstitialManager -> {
                    ubix.winNotice(bean.price.toLong())
                }
                is UBiXSplashManager -> {
                    ubix.winNotice(bean.price.toLong())
                }
            }
        } else {
            // The loss report always carries the same fixed reason code and ad meta value; only
            // the winner's price and platform vary.
            val info = UBiXAdLossInfo()
            info.lossReason = "103"
            // With no winning bean, or a winner with no price, the reported winning price is 0; a
            // winning price of 8.7 becomes 8.
            info.winPrice = (biddingWinBean?.price?.toLong() ?: 0L)
            // The winner's sdkType is turned into the platform label that the loss report uses.
            info.winPlatform = getPlateFormType(biddingWinBean)
            info.adMeta = arrayOf("URL")
            val ubix = when(bean.adType) {
                5 -> (bean.splashAd as? UbixSplashAdWrapper)?.ubixAd
                4 ->(bean.interstitialAd as? UbixInterstitialAdWrapper)?.originalAd
                1 -> (bean.feedAd as? UbixFeedAdWrapper)?.originalAd
                else -> null
            }
            when (ubix) {
                is NativeExpressAd -> {
                    ubix.lossNotice(info)
                }
                is UBiXInterstitialManager -> {
                    ubix.lossNotice(info)
                }
                is UBiXSplashManager -> {
                    ubix.lossNotice(info)
                }
            }
        }

    }

    /**
     * Shows an already loaded ad. adPlaceId must be the key the bean was stored under in the
     * manager's myAdsMap, and each format needs a different host: feed and splash need viewGroup,
     * interstitial needs activity.
     */
    override fun showAds(adPlaceId: String?, viewGroup: ViewGroup?, activity: Activity?) {
        MyAdsLogUtil.d(TAG,
            StringBuilder("[关键节点] UBIX广告展示开始 - adPlaceId: ")
                .append(adPlaceId)
                .append(", viewGroup: ").append(viewGroup != null)
                .append(", activity: ").append(activity != null).toString())

        val myAdsMap = MYAdsManager.getInstance().myAdsMap

        // A missing key, or a key mapped to null, only logs and returns, and the bean's
        // biddingResult is left untouched.
        if (myAdsMap.contains(adPlaceId)) {
            val myAdsLoadedBean = myAdsMap[adPlaceId]

            if (myAdsLoadedBean == null) return

            MyAdsLogUtil.d(
                TAG,
                StringBuilder("[关键节点] UBIX广告Bean获取成功 - sourceId: ").append(myAdsLoadedBean.sourceId)
                    .append(", adType: ").append(MyAdsLogFormat.adType(myAdsLoadedBean.adType))
                    .append(", posId: ").append(myAdsLoadedBean.posId).toString()
            )

            // Marks this bean as the winner before the ready checks, so a later
            // reportBiddingResult sends a win notice even if the ad then fails to show.
            myAdsLoadedBean.biddingResult = 0

            when (myAdsLoadedBean.adType) {
                1 -> {
                    MyAdsLogUtil.d(TAG,
                        StringBuilder("[关键节点] UBIX信息流广告展示 - viewGroup: ")
                            .append(viewGroup != null)
                            .append(", isReady: ").append(myAdsLoadedBean.feedAd?.isReady)
                            .toString())
                    // Both a host view and a ready wrapper are required; if either is missing,
                    // nothing is rendered and only an error is logged.
                    if (viewGroup != null && myAdsLoadedBean.feedAd?.isReady == true) {
                        MyAdsLogUtil.d(TAG,
                            StringBuilder("[关键节点] UBIX信息流广告展示成功 - sourceId: ").append(myAdsLoadedBean.sourceId)
                                .append(", posId: ").append(myAdsLoadedBean.posId).toString())

                        // 拿到adView
                        val adView = myAdsLoadedBean.feedAd?.getAdView(activity)
                        // 渲染广告
                        myAdsLoadedBean.feedAd?.renderAd(viewGroup, adView)

                        // Exposure is reported right after the render call, separately from the
                        // SDK's own onAdExposed listener callback.
                        myAdsLoadedBean.feedAd?.reportExposure()

                    } else {
                        MyAdsLogUtil.e(TAG, "[关键节点] UBIX信息流广告展示失败 - viewGroup为null或广告未就绪")
                    }
                }

                4 -> {
                    MyAdsLogUtil.d(TAG,
                        StringBuilder("[关键节点] UBIX插屏广告展示 - activity: ")
                            .append(activity != null)
                            .append(", isReady: ").append(myAdsLoadedBean.interstitialAd?.isReady)
                            .toString())
                    // The interstitial is shown only with a non-null activity and a ready wrapper;
                    // otherwise the ad is left unshown and an error is logged.
                    if (activity != null && myAdsLoadedBean.interstitialAd?.isReady == true) {
                        MyAdsLogUtil.d(TAG,
                            StringBuilder("[关键节点] UBIX插屏广告展示成功 - sourceId: ").append(myAdsLoadedBean.sourceId)
                                .append(", posId: ").append(myAdsLoadedBean.posId).toString())

                        myAdsLoadedBean.interstitialAd?.show(activity)
                    } else {
                        MyAdsLogUtil.e(TAG, "[关键节点] UBIX插屏广告展示失败 - activity为null或广告未就绪")
                    }
                }

                else -> {
                    MyAdsLogUtil.d(TAG,
                        StringBuilder("[关键节点] UBIX开屏广告展示 - viewGroup: ")
                            .append(viewGroup != null)
                            .append(", isReady: ").append(myAdsLoadedBean.splashAd?.isReady)
                            .toString())
                    if (viewGroup != null && myAdsLoadedBean.splashAd?.isReady == true) {
                        MyAdsLogUtil.d(TAG,
                            StringBuilder("[关键节点] UBIX开屏广告展示成功 - sourceId: ").append(myAdsLoadedBean.sourceId)
                                .append(", posId: ").append(myAdsLoadedBean.posId).toString())
                        myAdsLoadedBean.splashAd?.show(viewGroup)
                    } else {
                        MyAdsLogUtil.e(TAG, "[关键节点] UBIX开屏广告展示失败 - viewGroup为null或广告未就绪")
                    }
                }
            }
        } else {
            MyAdsLogUtil.e(TAG, "[关键节点] UBIX广告展示失败 - 广告Map中不存在该adPlaceId: $adPlaceId")
        }
    }

    override fun setActivity(activity: Activity?) {
    }

    /**
     * Returns 0.0 when the key is absent, the bean is null, or the bean has no
     * UbixSplashAdWrapper, so only splash beans can yield a price here.
     */
    override fun getBiddingPrice(adUniqueKey: String?): Double {
        val myAdsMap = MYAdsManager.getInstance().myAdsMap

        if (!myAdsMap.contains(adUniqueKey)) {
            return 0.0
        }

        val myAdsLoadedBean = myAdsMap[adUniqueKey] ?: return 0.0

        val dApkSplashAdEmbedResult = myAdsLoadedBean.splashAd as? UbixSplashAdWrapper

        if (dApkSplashAdEmbedResult == null) {
            return 0.0
        } else {
            // Reading a price also marks the source as loaded, so calling this for a splash bean
            // sets loadAdsSuccess to true.
            MyAdsLogUtil.d(TAG, "[关键节点] UBIX获取竞价价格成功 - sourceId: $adUniqueKey, posId: ${myAdsLoadedBean.posId}")
            // 标识当前广告源加载成功
            myAdsLoadedBean.loadAdsSuccess = true
            // The wrapper's price is stored on the bean first and then returned from it, so the
            // bean and the caller see the same value.
            myAdsLoadedBean.price = dApkSplashAdEmbedResult.price
            return myAdsLoadedBean.price
        }
    }

    /**
     * Maps the winner's sdkType to a fixed lowercase or brand label for UBiX loss reports; a null
     * bean, null sdkType or any other value gives "other".
     */
    fun getPlateFormType(myAdsLoadedBean: MYAdsLoadedBean?): String {
        var platformType = "other"
        try {
            platformType = when(myAdsLoadedBean?.sdkType) {
                "GuangDianTong" ->
                    "youlianghui"
                "KuaiShou" ->
                    "kuaishou"
                "BaiDuLianMeng" ->
                    "baiqingteng"
                "Ubix" ->
                    "UBiX"
                else ->
                    "other"
            }
        } catch (e: Exception) {

        }
        return platformType
    }

    /**
     * This value, "Ubix", is also the sdkType key that getPlateFormType maps to "UBiX" when this
     * platform is the winner.
     */
    override fun getPlatformType(): String {
        return "Ubix"
    }

    companion object {
        private const val TAG = "UbixLoadAdapter"
    }
}
