package com.belvirex.myads

import android.app.Activity
import android.app.Application
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.request.RequestListener
import com.belvirex.myads.bean.AdSize
import com.belvirex.myads.bean.MYAdsApplyForBean
import com.belvirex.myads.bean.MYAdsApplyResponse
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.MYAdsRequestResponse
import com.belvirex.myads.listener.MyAdStartListener
import com.belvirex.myads.listener.MyAdsAdListener
import com.belvirex.myads.listener.OnLoadAdsResultCallback
import com.belvirex.myads.manager.AdConfigManager
import com.belvirex.myads.manager.AdDisplayManager
import com.belvirex.myads.manager.AdStateManager
import com.belvirex.myads.manager.AdUIManager
import com.belvirex.myads.network.MYAdsReportImpl
import com.belvirex.myads.utils.AdDisplayUtil
import com.belvirex.myads.utils.AdsDataUtils
import com.belvirex.myads.utils.MyAdsLogFormat
import com.belvirex.myads.utils.MyAdsLogUtil
import com.belvirex.sdk.logger.LogUtils
import java.util.concurrent.atomic.AtomicInteger

class MYAdsManager : OnLoadAdsResultCallback, DefaultLifecycleObserver {
    /**
     * 应用上下文引用
     */
    var application: Application? = null

    /**
     * Activity引用集合
     */
    private val activityRefs = mutableSetOf<Any>()

    /**
     * 申请到的广告列表
     */
    private var applyForBeanList: List<MYAdsApplyForBean>? = null

    /**
     * 配置管理器
     * 管理广告配置信息
     */
    private var configManager: AdConfigManager? = null

    /**
     * 广告展示工具
     */
    private var displayUtil: AdDisplayUtil? = null

    /**
     * 日志标识
     */
    private val logTag = "AdsMainManager"


    /**
     * 状态管理器
     * 管理广告的各种状态，包括上传状态、点击状态、上报状态等
     */
    private lateinit  var stateManager: AdStateManager

    /**
     * 显示管理器（广告展示）
     * 管理各种类型广告的展示逻辑
     */
    private var displayManager: AdDisplayManager? = null

    /**
     * UI 管理器
     * 管理广告界面的 UI 更新和交互
     */
    private var uiManager: AdUIManager? = null

    /**
     * 请求队列：串行处理请求
     */
    private val requestQueue = ArrayDeque<AdRequest>()

    /**
     * 串行锁
     */
    private val lock = Any()

    /**
     * 当前执行的请求
     */
    private var currentRequest: AdRequest? = null

    /**
     * 请求 ID 生成器
     */
    private val adRequestCounter = AtomicInteger(0)

    /**
     * 主线程 Handler
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 延迟窗口到期后执行的任务
     */
    private lateinit var delayWindowRunnable: Runnable

    /**
     * AppCompatActivity 引用
     */
    private var activity: AppCompatActivity? = null

    /**
     * 广告结果回调
     */
    private var resultCallback: MYAdsManager?=null


    /**
     * 广告位ID
     */
    var positionId: String? = null
    private var countDownTimer: CountDownTimer? = null // 倒计时器

    /**
     * 当前广告开始的代次（用于丢弃过期的异步接口回调）
     */
    private @Volatile var activeGeneration = 0

    /**
     * 是否active
     */
    private @Volatile var active: Boolean = false

    /**
     * 等待窗口中的广告类型
     */
    private var pendingAdType: Int? = null

    /**
     * 是否已销毁
     */
    @Volatile
    private var destroyed: Boolean = false

    /**
     * 广告跳过回调
     */
    override fun onAdSkip(bean: MYAdsLoadedBean?) {
        MyAdsLogUtil.d(logTag, "" + bean?.sourceId +  ", sdkType: " + bean?.sdkType + "")
        
        if (bean == null) return
        
        val adType = bean.adType
        
        // 先通知监听器
        var adsAdListener = getCurrentAdListener()
        adsAdListener?.onAdSkip(positionId)

        // 隐藏广告容器
        uiManager?.flAd?.visibility = View.GONE

        // 上报广告关闭事件
        val startTime = stateManager.adExposureStartTime
        val closeTime = ((System.currentTimeMillis() - startTime) / 1000).toInt()
        val adsReport = MYAdsReportImpl.get(application)

        var apiSourceBean = if (TextUtils.isEmpty(bean.sourceId)) getMaxApiBean(bean.adType) else bean

        LogUtils.e(logTag, "trackAdsClose")
        adsReport?.trackAdsClose(apiSourceBean, stateManager.getSureAdForAdType(bean.adType)?.sc ?: "", closeTime)

        if (adType == 5) {
            // 开屏广告兜底结束请求周期
            val reqId: Int? = synchronized(lock) { currentRequest?.requestId }
            if (reqId != null) onRequestCompleted(reqId, "onAdSkip(splash)")
        }
        
        // 常规的请求完成处理
        when (adType) {
            1, 4, 5 -> {
                // 清理可见展示类型标记
                stateManager.removeVisibleShowAdType(bean.adType)
                
            }
        }
    }



    /**
     * applySuccess后的后续逻辑
     */
    fun onApplySuccess(response: MYAdsApplyResponse?, adStartListener: MyAdStartListener?, startGeneration: Int) {
        if (startGeneration != activeGeneration) {
            
            MyAdsLogUtil.d(logTag, "[关键节点] 忽略过期onApplySuccess - gen: $startGeneration, active: $activeGeneration")
            return
        }
        if ((configManager?.adSourceInfoList == null || configManager?.adSourceInfoList!!.isEmpty())||response==null||response.data==null||response.data.isEmpty()) {
            adStartListener?.adStartFail("adsLoadedList is empty")
            return
        }

        stateManager.myAdsApplyResponse = response
        val myAdsApplyForBean = AdsDataUtils.getApplyForList(response.data)
        var sourceInfoListTemp =
            displayUtil?.getSourceInfoList(configManager?.adSourceInfoList) ?: ArrayList()

        val adsLoadedList : List<MYAdsLoadedBean> =
            AdsDataUtils.getRequestList(myAdsApplyForBean, sourceInfoListTemp, adsConfigInfo!!.biddingDuration)

        if (adsLoadedList.isEmpty()) {
            adStartListener?.adStartFail("adsLoadedList is empty")
            return
        } else {
           MyAdsLogUtil.d(logTag, ""+adsLoadedList.size + "")
        }

        adStartListener?.adStartSuccess()
    }


    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // onResume时检查倒计时视图visibility，如果显示则以1秒重新开始倒计时
        uiManager?.tvTime?.let { tvTime ->
            if (tvTime.visibility == View.VISIBLE) {
                // 检查倒计时器是否还存在
                if (countDownTimer != null) {
                    stateManager.currentMillisInFuture = 1000L
                    // 取消现有的倒计时器
                    countDownTimer?.cancel()
                    countDownTimer =
                        AdCountDownTimer(stateManager.currentMillisInFuture, this).start()
                }
            }
        }
    }


    /**
     * 展示指定类型的广告
     */
    internal fun showAd(um: Int, container: FrameLayout?, bottomView: ViewGroup?) {
        stateManager.currentShowAdType = um
        MyAdsLogUtil.d(logTag, "" + MyAdsLogFormat.adType(um) +  ", container: " + (container != null) +  ", bottomView: " + (bottomView != null) + "")
        try {
            when (um) {
                1 -> {
                    uiManager?.feedContain = container
                    if (container == null) {
                        notifyAdFailed(-91, "")
                        return
                    }
                    if (activity == null) {
                        notifyAdFailed(-91, "activity为空")
                        return
                    }
                }
                4 -> {
                    // ad_type=4 插屏广告
                    if (activity == null) {
                        notifyAdFailed(-91, "插屏广告需要activity参数")
                        return
                    }
                }
                5 -> {
                    if (activity == null) {
                        notifyAdFailed(-91, "activity为空")
                        return
                    }
                    if (container == null) {
                        notifyAdFailed(-91, "container为空")
                        return
                    }
                    val currentLoadAdType = stateManager.currentLoadAdType
                    
                    if (currentLoadAdType == 5) {
                        if (uiManager?.rootView == null) {
                            notifyAdFailed(-91, "")
                            return
                        }
                        if (uiManager?.flAd == null) {
                            notifyAdFailed(-91, "")
                            return
                        }
                    }
                    val finalBottomView = bottomView
                    Handler(Looper.getMainLooper()).post { showSplashAd2(container, this, finalBottomView) }
                }
                else -> {
                    notifyAdFailed(-91, "不支持的广告类型: $um")
                    return
                }
            }
            
            // 检测到超时标记则执行超时展示逻辑
            if (stateManager.isTimeout) {
                MyAdsLogUtil.d(logTag, "[关键节点] 检测到超时标记，执行超时展示逻辑")
                handleTimeoutShow()
                return
            }
            
            // 检查容器是否有效
            var container1: FrameLayout? = null
            when (um) {
                1 -> {
                    container1 = uiManager?.feedContain
                }
                4 -> {
                }
                5 -> container1 = uiManager?.flAd
            }
            if (activity == null) {
                notifyAdFailed(-91, "[关键节点] activity为空")
                return
            }
            
            if ((um == 5 || um == 1) && container1 == null) {
                notifyAdFailed(-91, "")
                return
            }
            if (stateManager.deliveryType == 3) {
                if (container1 != null) {
                    showMyAd(activity!!, container1, um)
                } else if (um == 4) {
                    // ad_type=4 插屏广告允许 container1 为空
                    showMyAd(activity!!, null, um)
                } else {
                    // container1 为空且不是 ad_type=4，报错
                    notifyAdFailed(-91, "广告容器为空")
                }
            } else {
                notifyAdFailed(-98, "平台已经关闭广告")
            }
        } catch (e: Exception) {
            MyAdsLogUtil.e(logTag, "" + (e.message ?: "") + "")
            var adListener = getCurrentAdListener()
            adListener?.unKnownError(e.message ?: "showSplashAd unknown error")

        }
    }

    /**
     * 展示自有 API 开屏广告
     */
    fun showMyApiAd(
        activity: Activity,
        myAdsRequestResponse: MYAdsRequestResponse?,
        container: FrameLayout,
        tvAd: TextView,
        bgImage: ImageView,
        logoRl: RelativeLayout,
        shakeRl: RelativeLayout,
        shakeLl: LinearLayout,
        shakeIv: ImageView,
        adType: Int,
        tvSkip: TextView,
        adExposureDuration: Long,
        loadListener: RequestListener<Drawable>?
    ) {
         
        if (myAdsRequestResponse?.data != null){
            stateManager.setMyAdsRequestResponseForAdType(5, myAdsRequestResponse.data)
            myAdsRequestResponse.data.sureAd?.let { stateManager.setSureAdForAdType(5, it) } }

        displayManager?.showMyApiAd(
            activity,
            myAdsRequestResponse,
            container,
            tvAd,
            bgImage,
            logoRl,
            shakeRl,
            shakeLl,
            shakeIv,
            adType,
            tvSkip,
            adExposureDuration, // 传递 adExposureDuration
            loadListener,
            resultCallback,
            stateManager.getSureAdForAdType(5), // 传递 sureAd
            stateManager.getMyAdsRequestResponseForAdType(5) // 传递当前的 myAdsRequestResponse
        )
    }

    /**
     * 核心启动入口：带 adType 参数。开屏/插屏同时只允许一个。
     */
    fun startWithAdType(activity: AppCompatActivity?, startListener: MyAdStartListener?, listener: MyAdsAdListener?, adType: Int, adSize: AdSize?) {
        MyAdsLogUtil.d(logTag, "" + MyAdsLogFormat.adType(adType) + ", hasActivity: " + (activity != null) + ", adSize: " + adSize + "")
        if (activity == null) {
            listener?.unKnownError("activity为空")
            startListener?.adStartFail("activity为空")
            return
        }
        if (destroyed) {
            listener?.unKnownError("")
            startListener?.adStartFail("")
            return
        }

        val requestId = adRequestCounter.incrementAndGet()

        val mainStartListener = object : MyAdStartListener {
            override fun adStartFail(error: String) {
                startListener?.adStartFail(error)
                onRequestCompleted(requestId, "adStartFail=$error")
            }

            override fun adStartSuccess() {
                startListener?.adStartSuccess()
            }
        }

        //将广告回调切换到Main线程
        val wrapAdActionListenerOnMain: WrapAdActionListenerOnMain? = listener?.let { WrapAdActionListenerOnMain(this, it) }
        //再包装一层广告回调，附带请求 ID
        val adActionListenerWrapped = WrappedAdActionCallback(wrapAdActionListenerOnMain, this, requestId)

        var request = AdRequest(requestId, activity, mainStartListener, adActionListenerWrapped, adType, adSize,SystemClock.elapsedRealtime())

        val dispatchRequest = synchronized(lock) {
            if (destroyed) {
                return
            }
            val existedSame = requestQueue.find { it.adType == request.adType }
            val currentSame = currentRequest?.adType == request.adType
            val now = SystemClock.elapsedRealtime()

            // 60秒队列清理：同类请求等待超过60秒则丢弃旧请求
            if (existedSame != null) {
                val waitMs = now - existedSame.enqueueElapsedMs
                if (waitMs > 60_000L) {
                    requestQueue.remove(existedSame)
                    MyAdsLogUtil.d(logTag, "" + existedSame.requestId + ", newRequestId=" + requestId + ", adType=" + request.adType + ", pendingWaitMs=" + waitMs)
                }
            }

            // ad_type=4 与 ad_type=5 互斥：只要正在展示或已排队，就直接丢弃新请求（只允许一个开屏或插屏）
            if (adType == 4 || adType == 5) {
                val currentIsFullScreen = currentRequest?.adType == 5 || currentRequest?.adType == 4
                val hasPendingFullScreen = requestQueue.any { it.adType == 5 || it.adType == 4 }
                if (currentIsFullScreen || hasPendingFullScreen) {
                    val s = "drop splash/interstitial: only one splash or interstitial allowed (running or queued)"
                    MyAdsLogUtil.d(logTag, "" + requestId + ", adType=" + adType + ", runningFullScreen=" + currentIsFullScreen + ", pendingFullScreen=" + hasPendingFullScreen +  ", reason=" + s)
                    startListener?.adStartFail(s)
                    listener?.unKnownError(s)
                    return
                }
            }

            // 已经在执行或者已经存在当前的请求则过滤掉

            val existsSame = requestQueue.any { it.adType == request.adType } || currentSame
            if (existsSame) {
                val s = "drop duplicated adType request: ${request.adType}"

                MyAdsLogUtil.d(logTag, "[关键节点] 丢弃请求 - 同类型请求已存在, requestId=$requestId, adType=${request.adType}, pending=${requestQueue.any { it.adType == request.adType }}, running=$currentSame, reason=$s")

                startListener?.adStartFail(s)
                listener?.unKnownError(s)

                return
            }
            requestQueue.addLast(request)
            val next = if (!active) {
                scheduleNextRequest(this)
            } else if (pendingAdType != null && currentRequest == null && request.adType != 1) {
                // 等待窗口中收到非 1 类型请求时立刻放行
                val triggerAdType = pendingAdType
                mainHandler.removeCallbacks(delayWindowRunnable)
                pendingAdType = null
                pollNextRequest(null).also {

                    MyAdsLogUtil.d(logTag, "" + triggerAdType +  ", triggerRequestId=" + request.requestId +  ", triggerAdType=" + request.adType +  ", nextRequestId=" + it?.requestId +  ", nextAdType=" + it?.adType + "")
                }
            } else null

            return@synchronized next
        }
        dispatchAdRequest(dispatchRequest)
    }


}
