/*
 * Loads, shows and reports bids for feed, interstitial and splash ads from the com.qq.e SDK behind
 * IAdsLoadAdapter. Each loader checks posId, stamps the start time, registers the bean in the
 * manager's per-type map under sourceId, starts an SDK request and returns a CompletableDeferred.
 * The SDK listener completes that deferred with the same bean on success or failure. Listeners
 * fill in success, cost time, price and error fields and forward exposure, click and dismiss
 * events to the callback. showAds later fetches the bean by id, marks it won and renders it, and
 * reportBiddingResult sends the matching win or loss notice. Feed and interstitial loads read the
 * activity set by setActivity.
 */
package com.belvirex.myads.adapter.impl

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import android.view.ViewGroup

import com.belvirex.biz_am.manager.StringBuilderUtil
import com.belvirex.myads.AdsBeanLogFormatter
import com.belvirex.myads.MYAdsManager
import com.belvirex.myads.adapter.IAdsLoadAdapter
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.impl.YouLiangHuiFeedAdWrapper
import com.belvirex.myads.bean.impl.YouLiangHuiInterstitialAdWrapper
import com.belvirex.myads.bean.impl.YouLiangHuiSplashAdWrapper
import com.belvirex.myads.listener.OnLoadAdsResultCallback
import com.belvirex.myads.utils.MyAdsLogFormat
import com.belvirex.myads.utils.MyAdsLogUtil
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.constants.LoadAdParams
import com.qq.e.comm.pi.IBidding
import com.qq.e.comm.util.AdError

import kotlinx.coroutines.CompletableDeferred

// 优量汇广告加载适配器，platformType = "GuangDianTong"
class YouLiangHuiLoadAdapter : IAdsLoadAdapter {

    /**
     * Activity stored by setActivity and read when a feed or interstitial load starts. When it is
     * null, the interstitial loader completes at once with nothing loaded, and the feed loader
     * passes it to the SDK as it is.
     */
    var mActivity: Activity? = null

    /**
     * Result codes passed as win to reportBiddingWinLoss. A value of 0 sends a win notice, the
     * four loss codes 1, 2, 101 and 10001 send a loss notice with the code as lossReason, and any
     * other value, such as -1, sends nothing. reportBiddingResult itself only produces 0, 1, 2 and
     * 10001.
     */
    val REPORT_BIDDING_WIN = 0
    val REPORT_BIDDING_DISABLE = -1
    val REPORT_BIDDING_LOSS_LOW_PRICE = 1
    val REPORT_BIDDING_LOSS_NO_AD = 2
    val REPORT_BIDDING_LOSS_NOT_COMPETITION = 101
    val REPORT_BIDDING_LOSS_OTHER = 10001

    /**
     * reportBiddingResult compares the same string against highestBid.sdkType to tell whether the
     * top bid came from this platform.
     */
    override fun getPlatformType(): String {
        return "GuangDianTong"
    }

    // 获取竞价价格
    override fun getBiddingPrice(sourceId: String?): Double {
        // A missing key, a null entry, or a bean whose splashAd is not a splash wrapper all return
        // 0.0 without changing the bean.
        val myAdsMap = MYAdsManager.getInstance().myAdsMap
        MyAdsLogUtil.d("YouLiangHuiLoadAdapter"," youlianghui getBiddingPrice==> $myAdsMap")
        if (!myAdsMap.containsKey(sourceId)) return 0.0

        val myAdsLoadedBean = myAdsMap[sourceId] ?: return 0.0

        // Only a splash wrapper passes this cast, so a feed or interstitial bean gets 0.0 here and
        // keeps its price unchanged.
        val youLiangHuiSplashAdWrapper = myAdsLoadedBean.splashAd as? YouLiangHuiSplashAdWrapper ?: return 0.0
        // 优量汇获取竞价价格成功，标记状态
        MyAdsLogUtil.d(
            "YouLiangHuiLoadAdapter",
            AdSourceLogBuilder.appendAdInfo(
                myAdsLoadedBean,
                StringBuilder("[关键节点] 优量汇获取竞价价格成功 - sourceId: $sourceId, posId: "),
                ", isBidding: "
            ).append(myAdsLoadedBean.isBidding).toString()
        )
        // A bean found with a splash wrapper counts as successfully loaded. This flag later keeps
        // reportBiddingResult from choosing the no-ad loss code.
        myAdsLoadedBean.loadAdsSuccess = true
        MyAdsLogUtil.d("YouLiangHuiLoadAdapter"," youlianghui getPECPM==> ${myAdsLoadedBean.isBidding}")
        // Only bidding beans take the SDK eCPM: an ecpm of 350 becomes price 350.0, and a null
        // inner ad gives 0.0. Non-bidding beans keep the price they already carry, and that price
        // is what gets returned.
        if (myAdsLoadedBean.isBidding) {
            val youLiangHuiAd = youLiangHuiSplashAdWrapper.youLiangHuiAd
            val ecpm: Int = youLiangHuiAd?.ecpm ?: 0
            myAdsLoadedBean.price = ecpm.toDouble()
            MyAdsLogUtil.d("YouLiangHuiLoadAdapter"," youlianghui getPECPM==> $ecpm  getECPMLevel==> ${youLiangHuiAd?.ecpmLevel}${youLiangHuiAd?.extraInfo}")
        }

        return myAdsLoadedBean.price
    }

    // 显示广告
    override fun showAds(adPlaceId: String?, viewGroup: ViewGroup?, activity: Activity?) {
        MyAdsLogUtil.d("YouLiangHuiLoadAdapter", "[关键节点] 优量汇广告展示开始 - adPlaceId: $adPlaceId, viewGroup: ${viewGroup != null}, activity: ${activity != null} ${System.currentTimeMillis()}")

        val myAdsMap = MYAdsManager.getInstance().myAdsMap
        // An unknown id logs an error and returns without showing anything or changing any bean.
        if (!myAdsMap.containsKey(adPlaceId)) {
            MyAdsLogUtil.e("YouLiangHuiLoadAdapter", "[关键节点] 优量汇广告展示失败 - 广告Map中不存在该adPlaceId: $adPlaceId")
            return
        }

        val myAdsLoadedBean = myAdsMap[adPlaceId] ?: return
        
        MyAdsLogUtil.d("YouLiangHuiLoadAdapter", AdsBeanLogFormatter.appendSourceId(myAdsLoadedBean, StringBuilderUtil.newStringBuilder(
            "[关键节点] 优量汇广告Bean获取成功 - sourceId: "), 
            ", adType: ").append(MyAdsLogFormat.adType(myAdsLoadedBean.adType)).append(", posId: ").append(myAdsLoadedBean.posId).toString())

        // The bean is marked as the winner before the ready checks below run. reportBiddingResult
        // treats biddingResult 0 as a win, so this bean reports a win even if the branch below
        // then fails to show it.
        myAdsLoadedBean.biddingResult = 0

        // 1: 信息流，4: 插屏，其余: 开屏
        when (myAdsLoadedBean.adType) {
            1 -> {
                // 信息流广告展示
                val logMessage = StringBuilderUtil.newStringBuilder("[关键节点] 优量汇信息流广告展示 - viewGroup: ").append(viewGroup != null).append(", isReady: ")
                ReadyStateLogger.logReadyState(logMessage, myAdsLoadedBean.feedAd?.isReady, "YouLiangHuiLoadAdapter")

                // A feed ad needs both a container and a ready ad. The wrapper builds the SDK view
                // for the activity passed here and then renders that view into viewGroup.
                if (viewGroup != null && myAdsLoadedBean.feedAd?.isReady == true) {
                    MyAdsLogUtil.d("YouLiangHuiLoadAdapter", AdsBeanLogFormatter.appendSourceId(myAdsLoadedBean, StringBuilderUtil.newStringBuilder(
                        "[关键节点] 优量汇信息流广告展示成功 - sourceId: "), 
                        ", posId: ").append(myAdsLoadedBean.posId).toString())

                    val adView = myAdsLoadedBean.feedAd?.getAdView(activity)
                    myAdsLoadedBean.feedAd?.renderAd(viewGroup, adView)
                } else {
                    MyAdsLogUtil.e("YouLiangHuiLoadAdapter", "[关键节点] 优量汇信息流广告展示失败 - viewGroup为null或广告未就绪")
                }
            }
            4 -> {
                // 插屏广告展示
                val logMessage = StringBuilderUtil.newStringBuilder("[关键节点] 优量汇插屏广告展示 - activity: ").append(activity != null).append(", isReady: ")
                ReadyStateLogger.logReadyState(logMessage, myAdsLoadedBean.interstitialAd?.isReady, "YouLiangHuiLoadAdapter")

                // The interstitial is shown over the activity passed to this method, not over the
                // stored mActivity used to load it, so a null activity here fails even when the ad
                // is ready.
                if (activity != null && myAdsLoadedBean.interstitialAd?.isReady == true) {
                    MyAdsLogUtil.d("YouLiangHuiLoadAdapter", AdsBeanLogFormatter.appendSourceId(myAdsLoadedBean, StringBuilderUtil.newStringBuilder(
                        "[关键节点] 优量汇插屏广告展示成功 - sourceId: "), 
                        ", posId: ").append(myAdsLoadedBean.posId).toString())

                    myAdsLoadedBean.interstitialAd?.show(activity)
                } else {
                    MyAdsLogUtil.e("YouLiangHuiLoadAdapter", "[关键节点] 优量汇插屏广告展示失败 - activity为null或广告未就绪")
                }
            }
            else -> {
                // 开屏广告展示
                val logMessage = StringBuilderUtil.newStringBuilder("[关键节点] 优量汇开屏广告展示 - viewGroup: ").append(viewGroup != null).append(", isReady: ")
                ReadyStateLogger.logReadyState(logMessage, myAdsLoadedBean.splashAd?.isReady, "YouLiangHuiLoadAdapter")

                // A splash ad only needs a container and a ready ad, and the activity argument is
                // not used on this path.
                if (viewGroup != null && myAdsLoadedBean.splashAd?.isReady == true) {
                    MyAdsLogUtil.d("YouLiangHuiLoadAdapter", AdsBeanLogFormatter.appendSourceId(myAdsLoadedBean, StringBuilderUtil.newStringBuilder(
                        "[关键节点] 优量汇开屏广告展示成功 - sourceId: "), 
                        ", posId: ").append(myAdsLoadedBean.posId).toString())

                    myAdsLoadedBean.splashAd?.show(viewGroup)
                } else {
                    MyAdsLogUtil.e("YouLiangHuiLoadAdapter", "[关键节点] 优量汇开屏广告展示失败 - viewGroup为null或广告未就绪")
                }
            }
        }
    }

    /**
     * @param application Application
     * @param myAdsLoadedBean MYAdsLoadedBean
     * @param onLoadAdsResultCallback OnLoadAdsResultCallback
     * @return CompletableDeferred<MYAdsLoadedBean>
     */
    override fun onLoadAds(application: Application, myAdsLoadedBean: MYAdsLoadedBean, onLoadAdsResultCallback: OnLoadAdsResultCallback?): CompletableDeferred<MYAdsLoadedBean> {
        // Routes on adType with the same mapping as showAds: 1 goes to feed, 4 to interstitial,
        // and every other value, 5 included, to the splash loader.
        return when (myAdsLoadedBean.adType) {
            1 -> onLoadFeedAds(application, myAdsLoadedBean, onLoadAdsResultCallback)
            4 -> onLoadInterstitialAds(application, myAdsLoadedBean, onLoadAdsResultCallback)
            else -> onLoadSplashAds(application, myAdsLoadedBean, onLoadAdsResultCallback)
        }
    }

    // 优量汇信息流广告加载
    override fun onLoadFeedAds(application: Application, myAdsLoadedBean: MYAdsLoadedBean, onLoadAdsResultCallback: OnLoadAdsResultCallback?): CompletableDeferred<MYAdsLoadedBean> {
        // An empty or null posId completes the deferred at once with the bean unchanged, so
        // callers awaiting it are not left waiting. loadAdsSuccess keeps whatever value it had.
        val deferred = CompletableDeferred<MYAdsLoadedBean>()
        if (TextUtils.isEmpty(myAdsLoadedBean.posId)) {
            deferred.complete(myAdsLoadedBean)
            return deferred
        }

        val startLoadTime = System.currentTimeMillis()
        myAdsLoadedBean.startLoadTime = startLoadTime
        // The bean is registered under sourceId before the request is made. A second load with the
        // same sourceId replaces the earlier entry in the per-type map.
        val myAdsMap = MYAdsManager.getInstance().getMyAdsMap(myAdsLoadedBean.adType)
        myAdsMap[myAdsLoadedBean.sourceId] = myAdsLoadedBean

        MyAdsLogUtil.d("YouLiangHuiLoadAdapter", "开始加载信息流 posId--> ${myAdsLoadedBean.posId} ${myAdsLoadedBean.width} "+myAdsLoadedBean.height)
        // ADSize takes the bean's width and height exactly as given, and no default size is
        // applied here.
        val mAdSize = ADSize(myAdsLoadedBean.width, myAdsLoadedBean.height)
        val ad = NativeExpressAD(
            mActivity,
            mAdSize,
            myAdsLoadedBean.posId,
            object : NativeExpressAD.NativeExpressADListener {
                override fun onADLoaded(ads: List<NativeExpressADView>?) {
                    // Only one ad is requested (loadAD(1, ...)). If several arrive, each
                    // overwrites feedAd, but only the first complete() takes effect, because later
                    // completes of a CompletableDeferred are ignored. A null or empty list
                    // completes the bean unchanged.
                    ads?.forEach {
                        myAdsLoadedBean.feedAd = YouLiangHuiFeedAdWrapper(it)
                        myAdsLoadedBean.loadAdsSuccess = true

                        // The return value is dropped. For a bidding bean, the price is taken from
                        // the feed wrapper just below and falls back to 0.00 when the wrapper
                        // reports none.
                        getBiddingPrice(myAdsLoadedBean.sourceId)
                        val endLoadTime = System.currentTimeMillis()
                        myAdsLoadedBean.endLoadTime = endLoadTime
                        // Cost time is measured from the start captured before the request: a
                        // start of 1000 and an end of 1450 give 450 ms.
                        myAdsLoadedBean.loadAdsCostTime = endLoadTime - startLoadTime
                        if (myAdsLoadedBean.isBidding) {
                            myAdsLoadedBean.price = myAdsLoadedBean.feedAd?.price ?: 0.00
                        }
                        MyAdsLogUtil.d("YouLiangHuiLoadAdapter",
                            AdSourceLogBuilder.appendAdInfo(
                                myAdsLoadedBean,
                                AdsBeanLogFormatter.appendSourceId(
                                    myAdsLoadedBean,
                                    StringBuilderUtil.newStringBuilder("[关键节点] 优量汇信息流广告加载成功 - sourceId: "),
                                    ", posId: "
                                ),
                                ", adType: "
                            ).append(MyAdsLogFormat.adType(myAdsLoadedBean.adType)).toString()
                        )
                        deferred.complete(myAdsLoadedBean)
                    }
                    if (ads.isNullOrEmpty()) deferred.complete(myAdsLoadedBean)
                }

                // A null error still completes the bean, with a null message and code -1.
                // loadAdsSuccess is not touched, so it keeps its prior value.
                override fun onNoAD(error: AdError?) {
                    MyAdsLogUtil.d("YouLiangHuiLoadAdapter", StringBuilderUtil.newStringBuilder(" 信息流广告加载失败 - errorCode: ").append(error?.errorCode).append(", errorMsg: ").append(error?.errorMsg).toString())
                    myAdsLoadedBean.loadErrorMsg = error?.errorMsg
                    myAdsLoadedBean.loadErrorCode = error?.errorCode ?: -1
                    deferred.complete(myAdsLoadedBean)
                }

                // Render results are ignored here, and showAds checks readiness through the
                // wrapper's isReady instead.
                override fun onRenderSuccess(ad: NativeExpressADView?) {

                }

                override fun onRenderFail(ad: NativeExpressADView?) {

                }

                // The flag is set on the bean before the bean is forwarded, so the callback
                // already sees isExpouse as true. Clicks follow the same order.
                override fun onADExposure(ad: NativeExpressADView) {
                    MyAdsLogUtil.d("YouLiangHuiLoadAdapter", " 信息流广告曝光")
                    myAdsLoadedBean.isExpouse = true
                    onLoadAdsResultCallback?.onAdExposed(myAdsLoadedBean)
                }

                override fun onADClicked(ad: NativeExpressADView) {
                    MyAdsLogUtil.d("YouLiangHuiLoadAdapter", " 信息流广告点击")
                    myAdsLoadedBean.isClick = true
                    onLoadAdsResultCallback?.onAdClick(myAdsLoadedBean)
                }

                override fun onADClosed(ad: NativeExpressADView) {
                    MyAdsLogUtil.d("YouLiangHuiLoadAdapter", " 信息流广告关闭")
                    // Dismissal is forwarded with 2 as the second argument, the same value the
                    // interstitial and splash listeners pass.
                    onLoadAdsResultCallback?.onAdDismissed(myAdsLoadedBean, 2)
                }

                override fun onADLeftApplication(ad: NativeExpressADView?) {

                }
            }
        )
        // Exactly one ad is requested, with default load parameters. Only onADLoaded or onNoAD
        // completes the deferred returned below.
        ad.loadAD(1, LoadAdParams())

        return deferred
    }

    // 插屏广告载入
    override fun onLoadInterstitialAds(application: Application, myAdsLoadedBean: MYAdsLoadedBean, onLoadAdsResultCallback: OnLoadAdsResultCallback?): CompletableDeferred<MYAdsLoadedBean> {
        val deferred = CompletableDeferred<MYAdsLoadedBean>()
        if (TextUtils.isEmpty(myAdsLoadedBean.posId)) {
            deferred.complete(myAdsLoadedBean)
            return deferred
        }

        val startLoadTime = System.currentTimeMillis()
        myAdsLoadedBean.startLoadTime = startLoadTime
        val myAdsMap = MYAdsManager.getInstance().getMyAdsMap(myAdsLoadedBean.adType)
        myAdsMap[myAdsLoadedBean.sourceId] = myAdsLoadedBean

        // The variable is declared before construction so the listener can read it back. The
        // non-null assertions in onADReceive need it to be assigned by the time that callback
        // runs.
        var mUnifiedInterstitialAD: UnifiedInterstitialAD? = null
        
        // The activity is copied to a local so the null check holds for the constructor call. With
        // no activity set, the deferred completes at once with the bean unchanged.
        val activity = mActivity
        if (activity != null) {
            mUnifiedInterstitialAD = UnifiedInterstitialAD(
                activity,
                myAdsLoadedBean.posId,
                object : UnifiedInterstitialADListener {
                    override fun onADReceive() {
                        MyAdsLogUtil.d("YouLiangHuiLoadAdapter", "onADReceive eCPMLevel = " + mUnifiedInterstitialAD!!.ecpmLevel
                                + ", ECPM: " + mUnifiedInterstitialAD!!.ecpm
                                + ", videoduration=" + mUnifiedInterstitialAD!!.videoDuration
                                + ", testExtraInfo:" + mUnifiedInterstitialAD!!.extraInfo["mp"]
                                + ", request_id:" + mUnifiedInterstitialAD!!.extraInfo["request_id"]
                        )
                        // Unlike the feed and splash paths, this path does not call
                        // getBiddingPrice. A bidding bean takes its price straight from the
                        // wrapper, and cost time is end time minus the startLoadTime stored on the
                        // bean.
                        val mUnifiedInterstitialADWrapper = YouLiangHuiInterstitialAdWrapper(mUnifiedInterstitialAD)
                        myAdsLoadedBean.interstitialAd = mUnifiedInterstitialADWrapper
                        myAdsLoadedBean.loadAdsSuccess = true
                        if (myAdsLoadedBean.isBidding) {
                            myAdsLoadedBean.price = mUnifiedInterstitialADWrapper.price
                        }
                        myAdsLoadedBean.endLoadTime = System.currentTimeMillis()
                        myAdsLoadedBean.loadAdsCostTime =
                            myAdsLoadedBean.endLoadTime - myAdsLoadedBean.startLoadTime

                        deferred.complete(myAdsLoadedBean)
                    }

                    override fun onADOpened() {

                    }

                    override fun onADExposure() {
                        MyAdsLogUtil.d("YouLiangHuiLoadAdapter", " 插屏广告曝光")
                        myAdsLoadedBean.isExpouse = true
                        onLoadAdsResultCallback?.onAdExposed(myAdsLoadedBean)
                    }

                    override fun onADClicked() {
                        MyAdsLogUtil.d("YouLiangHuiLoadAdapter", " 插屏广告点击")
                        myAdsLoadedBean.isClick = true
                        onLoadAdsResultCallback?.onAdClick(myAdsLoadedBean)
                    }

                    override fun onADLeftApplication() {
                        MyAdsLogUtil.d("YouLiangHuiLoadAdapter", " 插屏广告离开应用")
                    }

                    override fun onADClosed() {
                        MyAdsLogUtil.d("YouLiangHuiLoadAdapter", " 插屏广告关闭")
                        onLoadAdsResultCallback?.onAdDismissed(myAdsLoadedBean, 2)
                    }

                    override fun onRenderSuccess() {

                    }

                    override fun onRenderFail() {

                    }

                    override fun onVideoCached() {

                    }

                    // Failure is handled as in the feed path: a null error gives code -1, and the
                    // bean completes without an interstitial wrapper.
                    override fun onNoAD(error: AdError?) {
                        MyAdsLogUtil.d("YouLiangHuiLoadAdapter", StringBuilderUtil.newStringBuilder(" 插屏广告加载失败 - errorCode: ").append(error?.errorCode).append(", errorMsg: ").append(error?.errorMsg).toString())
                        myAdsLoadedBean.loadErrorMsg = error?.errorMsg
                        myAdsLoadedBean.loadErrorCode = error?.errorCode ?: -1
                        deferred.complete(myAdsLoadedBean)
                    }
                }
            )
            // 负反馈回调不做处理
            mUnifiedInterstitialAD.setNegativeFeedbackListener { }
            // The load starts only after the listener and the negative feedback handler are
            // attached.
            mUnifiedInterstitialAD.loadAD()
        } else {
            deferred.complete(myAdsLoadedBean)
        }

        return deferred
    }

    // 开屏广告载入 优量汇 / 广点通
    override fun onLoadSplashAds(application: Application, myAdsLoadedBean: MYAdsLoadedBean, onLoadAdsResultCallback: OnLoadAdsResultCallback?): CompletableDeferred<MYAdsLoadedBean> {
        val deferred = CompletableDeferred<MYAdsLoadedBean>()
        if (TextUtils.isEmpty(myAdsLoadedBean.posId)) {
            deferred.complete(myAdsLoadedBean)
            return deferred
        }

        // The start time is captured before the SDK object exists, but it is written to the bean
        // only after fetchAdOnly, together with the wrapper and the map entry.
        val startLoadTime = System.currentTimeMillis()

        val splashADListener = object : SplashADListener {
            override fun onADDismissed() {
                onLoadAdsResultCallback?.onAdDismissed(myAdsLoadedBean, 2)
                MyAdsLogUtil.d("YouLiangHuiLoadAdapter", " onADDismissed GDT ")
            }

            // Unlike the other loaders, a splash failure also sets loadAdsSuccess to false
            // explicitly. The error is non-null here, so its code is copied without a fallback.
            override fun onNoAD(error: AdError) {
                MyAdsLogUtil.d("YouLiangHuiLoadAdapter", " onNoAD getErrorMsg GDT==>  ${error.errorMsg}"
                + " addError getErrorCode==> ${error.errorCode}")
                // 优量汇开屏广告加载失败，标记状态
                MyAdsLogUtil.d("YouLiangHuiLoadAdapter",
                    AdSourceLogBuilder.appendAdInfo(
                        myAdsLoadedBean,
                        AdsBeanLogFormatter.appendSourceId(
                            myAdsLoadedBean,
                            StringBuilder("[关键节点] 优量汇开屏广告加载失败 - sourceId: "),
                            ", posId: "
                        ),
                        ", errorCode: "
                    ).append(MyAdsLogFormat.errorCode(error.errorCode)).append(", errorMsg: ").append(error.errorMsg).toString()
                )
                myAdsLoadedBean.loadErrorMsg = error.errorMsg
                myAdsLoadedBean.loadErrorCode = error.errorCode
                myAdsLoadedBean.loadAdsSuccess = false
                deferred.complete(myAdsLoadedBean)
            }

            override fun onADPresent() {
                MyAdsLogUtil.d("YouLiangHuiLoadAdapter", " onADPresent GDT ")
            }

            override fun onADClicked() {
                MyAdsLogUtil.d("YouLiangHuiLoadAdapter", " onADClicked GDT ")
                myAdsLoadedBean.isClick = true
                onLoadAdsResultCallback?.onAdClick(myAdsLoadedBean)
            }

            override fun onADTick(millisUntilFinished: Long) {
                MyAdsLogUtil.d("YouLiangHuiLoadAdapter", " onADTick GDT l ==> ${millisUntilFinished}")
            }

            override fun onADExposure() {
                MyAdsLogUtil.d("YouLiangHuiLoadAdapter", " onADExposure GDT ")
                myAdsLoadedBean.isExpouse = true
                onLoadAdsResultCallback?.onAdExposed(myAdsLoadedBean)
            }

            // Marks success and then calls getBiddingPrice on the sourceId. For a bidding bean
            // that the manager's map holds with a splash wrapper, that call writes the SDK eCPM
            // into price. The deferred completes only after that call returns.
            override fun onADLoaded(expireTimestamp: Long) {
                // 优量汇开屏广告加载成功，标记状态
                MyAdsLogUtil.d("YouLiangHuiLoadAdapter",
                    AdSourceLogBuilder.appendAdInfo(
                        myAdsLoadedBean,
                        AdsBeanLogFormatter.appendSourceId(
                            myAdsLoadedBean,
                            StringBuilderUtil.newStringBuilder("[关键节点] 优量汇开屏广告加载成功 - sourceId: "),
                            ", posId: "
                        ),
                        ", adType: "
                    ).append(MyAdsLogFormat.adType(myAdsLoadedBean.adType)).toString()
                )
                myAdsLoadedBean.loadAdsSuccess = true

                getBiddingPrice(myAdsLoadedBean.sourceId)

                val currentTimeMillis = System.currentTimeMillis()
                val costTime = currentTimeMillis - startLoadTime
                myAdsLoadedBean.endLoadTime = currentTimeMillis
                myAdsLoadedBean.loadAdsCostTime = costTime

                deferred.complete(myAdsLoadedBean)

                // This log runs after the deferred completes, so the price it shows is the one
                // that waiting callers received.
                val logMessage = StringBuilder().append(" onADLoaded GDT 广告加载时间消耗==>  ").append(costTime)
                    .append(" price--> ").append(myAdsLoadedBean.price).append("isValid--> ")
                ReadyStateLogger.logReadyState(logMessage, myAdsLoadedBean.splashAd?.isReady, "YouLiangHuiLoadAdapter")
            }
        }

        // timeOut is passed straight to the SDK. fetchAdOnly loads the ad without displaying it,
        // and display happens later in showAds through the wrapper's show call.
        val mSplashAd = SplashAD(application, myAdsLoadedBean.posId, splashADListener, myAdsLoadedBean.timeOut)
        mSplashAd.fetchAdOnly()

        MyAdsLogUtil.d("YouLiangHuiLoadAdapter", " GDT开始load广告 posId--> ${myAdsLoadedBean.posId}")
        myAdsLoadedBean.splashAd = YouLiangHuiSplashAdWrapper(mSplashAd)
        myAdsLoadedBean.startLoadTime = startLoadTime
        MyAdsLogUtil.e("YouLiangHuiLoadAdapter", "失敗來源：优亮汇${myAdsLoadedBean}")
        val myAdsMap = MYAdsManager.getInstance().getMyAdsMap(myAdsLoadedBean.adType)
        // The bean is registered under sourceId in the per-type map, as in the other loaders, so
        // that showAds can look it up by id later.
        myAdsMap[myAdsLoadedBean.sourceId] = myAdsLoadedBean

        return deferred
    }

    /**
     * 上报广告竞价返回结果
     */
    override fun reportBiddingResult(
        reportAd: MYAdsLoadedBean,
        highestBid: MYAdsLoadedBean?,
        secondBid: MYAdsLoadedBean?
    ) {
        // Chooses the result code in priority order. biddingResult 0 wins; otherwise a failed load
        // gives 2, a positive price gives 1, and anything else gives 10001. For example, a loaded
        // loser priced 12.5 reports 1, and the same bean priced 0.0 reports 10001.
        var win: Int
        if (reportAd.biddingResult == 0) { //胜利
            win = REPORT_BIDDING_WIN
        } else if (!reportAd.loadAdsSuccess) {
            win = REPORT_BIDDING_LOSS_NO_AD
        } else if (reportAd.price > 0.0) {
            win = REPORT_BIDDING_LOSS_LOW_PRICE
        } else {
            win = REPORT_BIDDING_LOSS_OTHER
        }

        // adnid stays empty for a win. For a loss it is "4" or "1" when the top bid's sdkType is
        // "GuangDianTong", depending on whether that bid is bidding. It is "2" for any other
        // sdkType or when highestBid is null.
        var adnid = ""
        if (reportAd.biddingResult != 0) {
            adnid = if (highestBid?.sdkType == "GuangDianTong") {
                if (highestBid.isBidding) "4" else "1"
            } else {
                "2"
            }
        }

        // Each type takes the SDK object out of its wrapper. Nothing is reported when the wrapper
        // or the inner object is missing or is not IBidding, or when adType is not 1, 4 or 5.
        // Splash is matched here only as 5, while the loaders send every type other than 1 and 4
        // to splash.
        val iBidding = when (reportAd.adType) {
            1 -> {
                // 获取源广告
                (reportAd.feedAd as? YouLiangHuiFeedAdWrapper)?.originalAd as? IBidding ?: return
            }

            5 -> {
                (reportAd.splashAd as? YouLiangHuiSplashAdWrapper)?.youLiangHuiAd as? IBidding ?: return
            }

            4 -> {
                (reportAd.interstitialAd as? YouLiangHuiInterstitialAdWrapper)?.originalAd as? IBidding  ?: return
            }
            else -> return
        }
        // The nullable prices go through toString, so a missing highestBid or secondBid is sent as
        // the text "null", and a price of 120.0 is sent as "120.0".
        reportBiddingWinLoss(iBidding, win, highestBid?.price.toString(), secondBid?.price.toString(), adnid)
    }

    /**
     * @param ad 竞价广告
     * @param win 竞价结果，REPORT_BIDDING_WIN表示胜出，其余为失败原因
     * @param price 胜出价格
     * @param lossPrice 最高失败价格，胜出时上报
     * @param reason 失败时上报的adnId
     */
    fun reportBiddingWinLoss(
        ad: IBidding,
        win: Int,
        price: String,
        lossPrice: String,
        reason: String
    ) {
        // The win notice carries price as the expected cost and lossPrice as the highest loss
        // price. The loss notice carries price as the winning price, the result code as the reason
        // and reason as adnId. Codes outside these five, such as REPORT_BIDDING_DISABLE, send
        // nothing.
        if (win == REPORT_BIDDING_WIN) {
            // 竞价胜出
            val winMap: MutableMap<String, Any> = HashMap()
            winMap["expectCostPrice"] = price
            winMap["highestLossPrice"] = lossPrice
            ad.sendWinNotification(winMap)
        } else if (win == REPORT_BIDDING_LOSS_LOW_PRICE || win == REPORT_BIDDING_LOSS_NO_AD || win == REPORT_BIDDING_LOSS_NOT_COMPETITION|| win == REPORT_BIDDING_LOSS_OTHER){
            // 竞价失败
            val lossMap: MutableMap<String, Any> = HashMap()
            lossMap["winPrice"] = price
            lossMap["lossReason"] = win
            lossMap["adnId"] = reason
            ad.sendLossNotification(lossMap)
        }
    }

    /**
     * Replaces the stored activity, which only loads started after this call will use.
     */
    override fun setActivity(activity: Activity?) {
        this.mActivity = activity
    }

    companion object
}
