/*
 * Loads, shows and reports bidding results for Baidu splash, feed (express native) and
 * interstitial ads on behalf of the shared ad manager. onLoadAds picks a loader by the bean's
 * adType. Each loader registers the bean in MYAdsManager under its sourceId, starts the SDK
 * request and returns a CompletableDeferred. That deferred is completed with the same bean when
 * the SDK reports success, failure or no ad, so callers await it and then check loadAdsSuccess,
 * price and loadErrorMsg. Later, showAds finds the bean by sourceId to display it, and
 * reportBiddingResult sends a win or loss notice to the SDK object held in the bean's wrapper.
 */
package com.belvirex.myads.adapter.impl

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.baidu.mobads.sdk.api.BaiduNativeManager
import com.baidu.mobads.sdk.api.BiddingListener
import com.baidu.mobads.sdk.api.ExpressInterstitialAd
import com.baidu.mobads.sdk.api.ExpressInterstitialListener
import com.baidu.mobads.sdk.api.ExpressResponse
import com.baidu.mobads.sdk.api.RequestParameters
import com.baidu.mobads.sdk.api.SplashAd
import com.baidu.mobads.sdk.api.SplashInteractionListener
import com.belvirex.myads.MYAdsManager
import com.belvirex.myads.adapter.IAdsLoadAdapter
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.impl.BaiduFeedAdWrapper
import com.belvirex.myads.bean.impl.BaiduInterstitialAdWrapper
import com.belvirex.myads.bean.impl.BaiduSplashAdWrapper
import com.belvirex.myads.listener.OnLoadAdsResultCallback
import com.belvirex.myads.utils.MyAdsLogUtil
import kotlinx.coroutines.CompletableDeferred

/**
 * Keeps no per-ad state of its own; everything about one ad lives on the MYAdsLoadedBean passed in
 * and in MYAdsManager's maps, so one instance can serve many loads.
 */
class BaiduLoadAdapter : IAdsLoadAdapter {
    /**
     * Ignored. Loads use the Application passed to each loader, and showing takes an Activity on
     * every call.
     */
    override fun setActivity(activity: Activity?) {
        
    }

    override fun onLoadAds(application: Application, ads: MYAdsLoadedBean, adsResultCallback: OnLoadAdsResultCallback?): CompletableDeferred<MYAdsLoadedBean> {
        // adType 1 goes to the feed loader and 4 to the interstitial loader. Every other value,
        // including the 5 that reportBiddingResult treats as splash, goes to the splash loader.
        return when (ads.adType) {
            1 -> { // 信息流
                onLoadFeedAds(application, ads, adsResultCallback)
            }
            4 -> { // 插屏
                onLoadInterstitialAds(application, ads, adsResultCallback)
            }
            else -> {
                onLoadSplashAds(application, ads, adsResultCallback)
            }
        }
    }

    override fun onLoadSplashAds(application: Application, ads: MYAdsLoadedBean, adsResultCallback: OnLoadAdsResultCallback?): CompletableDeferred<MYAdsLoadedBean> {

        val completableDeferred = CompletableDeferred<MYAdsLoadedBean>()

        // With no posId, no SDK request is made and the deferred completes at once with the bean
        // untouched, so loadAdsSuccess keeps its earlier value and no error message is set.
        if (TextUtils.isEmpty(ads.posId)) {
            completableDeferred.complete(ads)
            return completableDeferred
        }

        // Taken before the listener and request are built, so the cost includes setup time; for
        // example, a begin of 1000 ms and onADLoaded at 1350 ms give a loadAdsCostTime of 350.
        val beginStartTime = System.currentTimeMillis()

        val splashInteractionListener = object : SplashInteractionListener {
            override fun onAdPresent() {

            }

            // For splash, price and loadAdsSuccess are set only inside getBiddingPrice. It finds
            // the bean through MYAdsManager's myAdsMap by sourceId and reads the wrapper assigned
            // before load; its return value is not used here.
            override fun onADLoaded() {
                getBiddingPrice(ads.sourceId)
                ads.endLoadTime = System.currentTimeMillis()
                ads.loadAdsCostTime = ads.endLoadTime - beginStartTime
                completableDeferred.complete(ads)
            }

            override fun onAdClick() {
                // The click flag is kept on the bean so reportBiddingResult can send it later in a
                // loss notice.
                ads.isClick = true
                adsResultCallback?.onAdClick(ads)
            }

            override fun onAdDismissed() {
                adsResultCallback?.onAdDismissed(ads,2)
            }

            // A failure completes the same deferred with loadErrorMsg set. CompletableDeferred
            // ignores any later complete call, so only the first outcome reaches the caller.
            override fun onAdFailed(msg: String) {
                ads.loadErrorMsg = msg
                completableDeferred.complete(ads)
            }

            override fun onLpClosed() {

            }

            override fun onAdExposed() {
                // The exposure flag is kept on the bean and sent later by reportBiddingResult when
                // this bean is the one whose details go into a loss notice.
                ads.isExpouse = true
                adsResultCallback?.onAdExposed(ads)
            }

            override fun onAdSkip() {
                adsResultCallback?.onAdSkip(ads)
            }

            override fun onAdCacheSuccess() {

            }

            override fun onAdCacheFailed() {

            }
        }
        // The bean's width, height and timeOut (converted to a string) go into the splash request,
        // along with fixed extras and custom extensions.
        val builder: RequestParameters.Builder = RequestParameters.Builder()
            .setWidth(ads.width)
            .setHeight(ads.height)
            .addExtra(
                "timeout",
                ads.timeOut.toString()
            )
            .addExtra(
                "fetchAd",
                "true"
            )
            .addExtra(
                "displayDownloadInfo",
                "true"
            )
            .addExtra("use_dialog_frame", "false")
            .addCustExt(
                "page_title",
                ""
            )
            .addCustExt(
                "AAAAAAA",
                "" + System.currentTimeMillis()
            )
        val ad = SplashAd(
            application, ads.posId, builder.build(),
            splashInteractionListener
        )
        // The wrapper is stored on the bean before load(), so the getBiddingPrice call from
        // onADLoaded can cast splashAd back to BaiduSplashAdWrapper and read the Baidu ad's
        // ecpmLevel.
        val bdSplashAd = BaiduSplashAdWrapper(ad)
        ads.splashAd = bdSplashAd
        ads.startLoadTime = beginStartTime
        // Registered before load() so that callbacks, showAds and getBiddingPrice can find this
        // bean by sourceId.
        MYAdsManager.getInstance().getMyAdsMap(ads.adType).put(ads.sourceId,ads)
        ad.load()
        return completableDeferred
    }

    override fun onLoadFeedAds(application: Application, ads: MYAdsLoadedBean, adsResultCallback: OnLoadAdsResultCallback?): CompletableDeferred<MYAdsLoadedBean> {
        val completableDeferred = CompletableDeferred<MYAdsLoadedBean>()

        if (TextUtils.isEmpty(ads.posId)) {
            completableDeferred.complete(ads)
            return completableDeferred
        }
        // Unlike splash, the start time is stored here, and the load cost is later computed from
        // this field.
        ads.startLoadTime = System.currentTimeMillis()
        MYAdsManager.getInstance().getMyAdsMap(ads.adType).put(ads.sourceId, ads)

        // Feed requests use default parameters; the bean's width, height and timeOut are not
        // passed.
        val builder = RequestParameters.Builder()
        val mBaiduNativeManager =
            BaiduNativeManager(application, ads.posId)
        mBaiduNativeManager.loadExpressAd(builder.build(),
            object : BaiduNativeManager.ExpressAdListener {
                override fun onNativeLoad(list: List<ExpressResponse>?) {
                    if (list != null) {
                        try {
                            // Only the first response is used. An empty list throws here, and the
                            // outer catch stores the message and completes the deferred.
                            val expressResponse = list[0]
                            if (expressResponse != null) {
                                // If attaching the interaction listener fails, the exception is
                                // swallowed, so the ad is still wrapped and marked loaded but
                                // clicks and exposures are not forwarded.
                                try {
                                    expressResponse.setInteractionListener(object :
                                        ExpressResponse.ExpressInteractionListener {
                                        override fun onAdClick() {
                                            ads.isClick = true
                                            adsResultCallback?.onAdClick(ads)
                                        }

                                        override fun onAdRenderFail(
                                            view: View?,
                                            errorMsg: String?,
                                            errorCode: Int
                                        ) {

                                        }

                                        override fun onAdRenderSuccess(
                                            view: View?,
                                            width: Float,
                                            height: Float
                                        ) {

                                        }

                                        override fun onAdExposed() {
                                            ads.isExpouse = true
                                            adsResultCallback?.onAdExposed(ads)
                                        }

                                        override fun onAdUnionClick() {

                                        }
                                    })
                                } catch (e: java.lang.Exception) {
                                }
                                ads.feedAd = BaiduFeedAdWrapper(expressResponse)
                                ads.loadAdsSuccess = true
                                // ecpmLevel is parsed only for bidding beans; for example, "120"
                                // gives a price of 120.0. A non-numeric string throws after feedAd
                                // and loadAdsSuccess are already set, and the outer catch then
                                // also records loadErrorMsg.
                                if (expressResponse.ecpmLevel.isNotEmpty() && ads.isBidding) {
                                    ads.price = expressResponse.ecpmLevel.toDouble()
                                }
                                ads.endLoadTime = System.currentTimeMillis()
                                ads.loadAdsCostTime = ads.endLoadTime - ads.startLoadTime
                            }
                            // Also reached when the first element is null; in that case no feedAd
                            // is assigned and loadAdsSuccess is left unchanged.
                            completableDeferred.complete(ads)
                        } catch (e: Exception) {
                            ads.loadErrorMsg = e.message
                            completableDeferred.complete(ads)
                        }
                    } else {
                        // A null list completes the deferred without setting an error message.
                        completableDeferred.complete(ads)
                    }
                }

                override fun onNoAd(errorCode: Int, msg: String?, express: ExpressResponse?) {
                    ads.loadErrorMsg = msg
                    completableDeferred.complete(ads)
                }

                override fun onNativeFail(errorCode: Int, msg: String?, express: ExpressResponse?) {
                    ads.loadErrorMsg = msg
                    completableDeferred.complete(ads)
                }

                override fun onLpClosed() {
                    // Closing the landing page is reported as a dismissal with the same code used
                    // for the splash and interstitial close events.
                    adsResultCallback?.onAdDismissed(ads,2)
                }

                override fun onVideoDownloadSuccess() {

                }

                override fun onVideoDownloadFailed() {

                }
            })
        return completableDeferred
    }

    override fun onLoadInterstitialAds(application: Application, ads: MYAdsLoadedBean, adsResultCallback: OnLoadAdsResultCallback?): CompletableDeferred<MYAdsLoadedBean> {
        val completableDeferred = CompletableDeferred<MYAdsLoadedBean>()

        if (TextUtils.isEmpty(ads.posId)) {
            completableDeferred.complete(ads)
            return completableDeferred
        }

        ads.startLoadTime = System.currentTimeMillis()
        MYAdsManager.getInstance().getMyAdsMap(ads.adType).put(ads.sourceId,ads)
        val mExpressInterstitialAd: ExpressInterstitialAd =
            ExpressInterstitialAd(application, ads.posId)

        mExpressInterstitialAd.setLoadListener(object : ExpressInterstitialListener {
            override fun onADLoaded() {
                // The wrapper is assigned only on success, so a failed load leaves interstitialAd
                // as it was before.
                val bdInterstitialAd = BaiduInterstitialAdWrapper(mExpressInterstitialAd)
                ads.interstitialAd = bdInterstitialAd
                ads.loadAdsSuccess = true
                ads.endLoadTime = System.currentTimeMillis()
                ads.loadAdsCostTime = ads.endLoadTime - ads.startLoadTime
                // The price comes from the wrapper only when bidding; otherwise it keeps its
                // earlier value.
                if (ads.isBidding) {
                    ads.price = bdInterstitialAd.getPrice()
                }
                completableDeferred.complete(ads)
            }

            override fun onAdClick() {
                ads.isClick = true
                adsResultCallback?.onAdClick(ads)
            }

            override fun onAdCacheSuccess() {

            }

            override fun onAdCacheFailed() {

            }

            override fun onADExposed() {
                ads.isExpouse = true
                adsResultCallback?.onAdExposed(ads)
            }

            override fun onADExposureFailed() {

            }

            override fun onAdClose() {
                adsResultCallback?.onAdDismissed(ads,2)
            }

            override fun onAdFailed(code: Int, msg: String?) {
                ads.loadErrorMsg = msg
                completableDeferred.complete(ads)
            }

            override fun onLpClosed() {

            }

            override fun onNoAd(code: Int, msg: String?) {
                ads.loadErrorMsg = msg
                completableDeferred.complete(ads)
            }
        })
        // The listener is set before load() so no SDK callback is missed.
        mExpressInterstitialAd.load()
        return completableDeferred
    }

    /**
     * Used for splash only. It returns 0.0 when sourceId is not in myAdsMap, when the mapped bean
     * is null, or when its splashAd is not a BaiduSplashAdWrapper. Otherwise it marks the bean
     * loaded, refreshes the price if bidding and returns it.
     */
    override fun getBiddingPrice(sourceID: String?): Double {
        val adsMap = MYAdsManager.getInstance().myAdsMap
        if (adsMap.containsKey(sourceID)) {
            val bean = adsMap[sourceID] ?: return 0.0
            val bdSplashAd: BaiduSplashAdWrapper =
                (bean.splashAd as? BaiduSplashAdWrapper) ?: return 0.0
            bean.loadAdsSuccess = true
            if (bean.isBidding) {
                val price =
                    bdSplashAd.baiduAd?.ecpmLevel ?: "0.0" // 在开屏广告物料加载回来时调用该方法
                if (!price.isNullOrEmpty()) {
                    bean.price = price.toDouble()
                }
            }
            // When not bidding, this returns whatever price the bean already held.
            return bean.price
        }
        return 0.0
    }

    override fun showAds(sourceID: String?, adcontainer: ViewGroup?, context: Activity?) {
        val adsMap = MYAdsManager.getInstance().myAdsMap
        if (adsMap.containsKey(sourceID)) {
            val bean = adsMap[sourceID] ?: return
            // Setting biddingResult to 0 when showing is what reportBiddingResult tests to choose
            // its win branch.
            bean.biddingResult = 0

            when (bean.adType) {
                1 -> {
                    if (adcontainer != null) {
                        // A feed ad is shown only with a container and a ready wrapper. The view
                        // is built with the Activity, rendered into the container, and an exposure
                        // is then reported.
                        if (bean.feedAd?.isReady == true) {
                            val expressResponseView = bean.feedAd?.getAdView(context)
                            bean.feedAd?.renderAd(adcontainer, expressResponseView)
                            bean.feedAd?.reportExposure()
                        }
                    }
                }
                4 -> {
                    // An interstitial needs a non-null Activity and a ready wrapper; if either is
                    // missing, only a log line is written.
                    if (context != null && bean.interstitialAd?.isReady == true) {
                        bean.interstitialAd?.show(context)
                    } else {
                        MyAdsLogUtil.e(TAG,"")
                    }
                }
                else -> {
                    if (adcontainer != null) {
                        // Any adType other than 1 and 4 is shown as splash into the container, and
                        // only when the wrapper is ready.
                        if (bean.splashAd?.isReady == true) {
                            bean.splashAd?.show(adcontainer)
                        }
                    }
                }
            }
        }
    }

    /**
     * When winAdsRequest.biddingResult is 0, it calls biddingSuccess on the SDK object inside
     * winAdsRequest's wrapper; otherwise it calls biddingFail. The win branch takes price and
     * codes from cachedAds, and the loss branch takes them from tempwinAdsRequest. A null bean
     * gives price 0, platform code 10 and source code 4.
     */
    override fun reportBiddingResult(winAdsRequest: MYAdsLoadedBean, tempwinAdsRequest: MYAdsLoadedBean?, cachedAds: MYAdsLoadedBean?) {
        if (winAdsRequest.biddingResult == 0) {
            val healthInfo = LinkedHashMap<String, Any>()
            // The price is truncated to an integer, so 12.7 is sent as 12.
            healthInfo[""] = cachedAds?.price?.toInt() ?: 0
            healthInfo[""] = sdkTypeCode(cachedAds)
            healthInfo[""] = 2
            // The time is sent in seconds; for example, 1700000000123 ms becomes 1700000000.
            healthInfo["ad_time"] = System.currentTimeMillis() / 1000
            // 广告来源
            healthInfo[""] = adSourceCode(cachedAds)
            // 调用竞价成功的方法
            val biddingListener =
                BiddingListener { success, errorMsg, _ ->
                    MyAdsLogUtil.d(TAG,
                        "onBiddingResult-win: $success$errorMsg"
                    )
                }
            // Only adTypes 1, 4 and 5 notify the SDK. A splash loaded under any other adType, or a
            // wrapper that is not the Baidu type, sends nothing.
            when (winAdsRequest.adType) {
                1 -> {
                    val feedAdWrapper = (winAdsRequest.feedAd as? BaiduFeedAdWrapper)
                    val originalAd = feedAdWrapper?.originalAd
                    originalAd?.biddingSuccess(healthInfo, biddingListener)
                }
                4 -> {
                    val interstitialAdWrapper = (winAdsRequest.interstitialAd as? BaiduInterstitialAdWrapper)
                    val originalAd = interstitialAdWrapper?.originalAd
                    originalAd?.biddingSuccess(healthInfo, biddingListener)
                }
                5 -> {
                    val splashAdWrapper = (winAdsRequest.splashAd as? BaiduSplashAdWrapper)
                    splashAdWrapper?.baiduAd?.biddingSuccess(healthInfo, biddingListener)
                }
            }
        } else {
            val healthInfo = LinkedHashMap<String, Any>()
            healthInfo[""] = tempwinAdsRequest?.price?.toInt() ?: 0
            healthInfo[""] = sdkTypeCode(tempwinAdsRequest)
            healthInfo[""] = 2
            healthInfo["ad_time"] = System.currentTimeMillis() / 1000
            healthInfo[""] = adSourceCode(tempwinAdsRequest)
            // The reason stays "203" when the price is above 0. Otherwise a loaded bean gives
            // "201", an empty loadErrorMsg gives "100", and a null or non-empty message gives
            // "900"; for example, a price of 0 with loadAdsSuccess false and message "timeout"
            // gives "900".
            var reason = "203"
            if (winAdsRequest.price <= 0) {
                reason = if (winAdsRequest.loadAdsSuccess) {
                    "201"
                } else if (winAdsRequest.loadErrorMsg?.length == 0) {
                    "100"
                } else {
                    "900"
                }
            }
            healthInfo["reason"] = reason
            // A null tempwinAdsRequest sends false for both the exposure and click flags.
            healthInfo[""] = tempwinAdsRequest?.isExpouse == true
            healthInfo[""] = tempwinAdsRequest?.isClick == true
            // 调用竞价失败的方法
            val biddingListener =
                BiddingListener { success, errorMsg, _ ->
                    MyAdsLogUtil.d(TAG,
                        "onBiddingResult-loss: $success$errorMsg"
                    )
                }
            when (winAdsRequest.adType) {
                1 -> {
                    val feedAdWrapper = (winAdsRequest.feedAd as? BaiduFeedAdWrapper)
                    val originalAd = feedAdWrapper?.originalAd
                    originalAd?.biddingFail(healthInfo, biddingListener)
                }
                4 -> {
                    val interstitialAdWrapper = (winAdsRequest.interstitialAd as? BaiduInterstitialAdWrapper)
                    val originalAd = interstitialAdWrapper?.originalAd
                    originalAd?.biddingFail(healthInfo, biddingListener)
                }
                5 -> {
                    val splashAdWrapper = (winAdsRequest.splashAd as? BaiduSplashAdWrapper)
                    splashAdWrapper?.baiduAd?.biddingFail(healthInfo, biddingListener)
                }
            }
        }
    }

    /**
     * This string is the one sdkTypeCode matches to return 9.
     */
    override fun getPlatformType(): String {
        return "BaiDuLianMeng"
    }

    companion object {
        private const val TAG = "BaiduLoadAdapter"

        // 广告平台标识 2-广点通；9-百度；10-其他
        fun sdkTypeCode(ads: MYAdsLoadedBean?): Int {
            // "GuangDianTong" gives 2, "BaiDuLianMeng" gives 9, and a null bean or any unmatched
            // sdkType gives 10.
            var win_code = 10
            when (ads?.sdkType) {
                "GuangDianTong" -> {
                    win_code = 2
                }
                "" -> {
                    win_code = 3
                }
                "BaiDuLianMeng" -> {
                    win_code = 9
                }
                else -> win_code = 10
            }
            return win_code
        }

        // 广告来源，开发者自己平台对应的值
        fun adSourceCode(ads: MYAdsLoadedBean?): Int {
            // adSourceType 1, 2 and 4 give 4, 5 gives 3 and 6 gives 1; a null bean or any other
            // value keeps the default of 4.
            var adSource = 4
            when (ads?.adSourceType) {
                1, 2, 4 -> {
                    adSource = 4
                }
                5 -> {
                    adSource = 3
                }
                6 -> {
                    adSource = 1
                }
            }
            return adSource
        }
    }
}
