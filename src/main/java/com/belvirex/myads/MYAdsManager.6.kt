package com.belvirex.myads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import com.belvirex.myads.bean.MYAdsApplyForBean
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.listener.MyAdStartListener
import com.belvirex.myads.listener.OnLoadAdsResultCallback
import com.belvirex.myads.manager.AdBiddingManager
import com.belvirex.myads.manager.AdConfigManager
import com.belvirex.myads.manager.AdReportManager
import com.belvirex.myads.manager.AdStateManager
import com.belvirex.myads.utils.AdDisplayUtil
import com.belvirex.myads.utils.MyAdsLogUtil
import com.belvirex.sdk.logger.LogUtils
import kotlin.collections.ArrayDeque

class MYAdsManager : DefaultLifecycleObserver, OnLoadAdsResultCallback {

    private val logTag = "MYAdsManger"
    private var sourceTag: String? = null
    private val primaryAdsBeans: MutableList<MYAdsApplyForBean> = mutableListOf()

    // 当前请求可用的广告源集合
    private val allowedSourceIds: MutableSet<String> = hashSetOf()

    private var displayUtil: AdDisplayUtil? = null

    // SDK请求管理
    private var biddingManager: AdBiddingManager? = null
    private var configManager: AdConfigManager? = null

    // 广告状态管理
    private lateinit var stateManager: AdStateManager
    // 上报请求管理
    private var reportManager: AdReportManager? = null

    // 主线程Handler
    private val mainHandler = Handler(Looper.getMainLooper())

    // 浮动日志刷新使用的Handler
    private val overlayHandler = Handler(Looper.getMainLooper())

    // 浮动日志状态（key 为宿主页面标识）
    private val overlayStates = LinkedHashMap<Int, PendingLogOverlayState>()

    // ================= 请求队列 =================

    private val requestQueue = ArrayDeque<AdRequest>()
    @Volatile private var active: Boolean = false
    private var pendingAdType: Int? = null
    private var currentRequest: AdRequest? = null
    private var requestCompleted: Boolean = false // 标记当前请求是否已完成
    private val lock = Any()

    @Volatile private var destroyed: Boolean = false
    @Volatile private var activeGeneration: Int = 0

    // 二级展示窗口（1s），超时后继续下一个任务
    private val delayWindowMs: Long = 1000L
    private val delayWindowRunnable: Runnable = object : Runnable {
        override fun run() {
            synchronized(lock) {
                if (destroyed) return
                active = true
                pendingAdType = null
                currentRequest = null
            }
            // Runs after the window: pending state is cleared under the lock, then scheduling runs
            // again and dispatches only a non-null result.
            dispatchAdRequest(scheduleNextRequest() ?: return)
        }
    }


    /**
     * 按优先级从队列中取出下一个请求
     * - 非信息流请求（adType != 1）优先处理
     * - 没有非信息流请求时，按指定的信息流 requestId 取出，仍无则取队首
     * - 取到信息流请求但开屏正在展示时不出队，返回 null
     */
    private fun pollNextRequest(feedRequestId: Int? = null): AdRequest? {
        if (requestQueue.isEmpty()) return null

        // 非信息流请求优先
        var next = requestQueue.firstOrNull { it.adType != 1 }

        // 没有非信息流请求时，按指定的信息流请求取出
        if (next == null && feedRequestId != null) {
            next = requestQueue.firstOrNull { it.requestId == feedRequestId }
        }

        // 仍无请求时，按队列顺序取出
        if (next == null) {
            next = requestQueue.firstOrNull()
        }

        // 取到的是信息流请求但开屏正在展示，返回 null
        if (next?.adType == 1 && isSplashAdShow()) {
            return null
        }

        // 更新当前请求的 adType
        next?.let {
            // requestCompleted is reset so the first completion for this requestId is accepted.
            requestQueue.remove(it)
            currentRequest = it
            stateManager.currentLoadAdType = it.adType
            requestCompleted = false
            // 重置当前请求可用的广告源
            allowedSourceIds.clear()

            LogUtils.e(logTag, "startWithAdTypeInternal: dequeued requestId=${it.adType}")
            return it
        }
        return null
    }

    /**
     * 刷新浮动日志的UI，宿主页面或浮层不存在时移除对应状态
     */
    private fun refreshLogOverlay(activityKeyHash: Int, state: PendingLogOverlayState) {
        // Cleared first so a later log update can schedule a new refresh even if this state is
        // dropped below.
        state.updateScheduled = false
        val activity = state.activityRef.get()
        // The state is removed when the host page, its content root or the overlay is gone, so no
        // refresh targets a dead page.
        if (activity == null || activity.isDestroyed) {
            overlayStates.remove(activityKeyHash)
            return
        }

        val root = activity.window?.decorView?.findViewById<ViewGroup>(android.R.id.content)
        if (root == null) {
            overlayStates.remove(activityKeyHash)
            return
        }

        // 更新浮动log界面
        val container = root.findViewWithTag<View>("myads_log_overlay") as? FrameLayout
        if (container == null) {
            overlayStates.remove(activityKeyHash)
            return
        }
        // The log TextView is read from a tag on the container, not looked up by id.
        val inner = container.getTag(R.id.id_log_tv) as? TextView
        inner?.text = state.latestText

        // 更新后自动滚动到底部
        val scrollView = container.findViewById<ScrollView>(R.id.id_log_scroll)
        scrollView?.fullScroll(View.FOCUS_DOWN)
    }

    /**
     * 广告配置请求超时处理：仅处理当前代次的超时任务
     */
    private fun onAdConfigTimeout(generation: Int, listener: MyAdStartListener?) {
        // A timeout scheduled under an older generation is dropped, so only the latest config
        // request can force the fail path.
        if (generation != activeGeneration) {
            MyAdsLogUtil.d(logTag, "[关键节点] 忽略过期配置超时任务 - gen: $generation, active: $activeGeneration")
            return
        }
        try {
            val refreshed = configManager?.adsConfigRefreshed
            // When configManager is null the !! throws, and the catch below runs the same fail
            // handling as a real timeout.
            if (!refreshed!!) {
                MyAdsLogUtil.e(logTag, "[关键节点-超时] 广告配置请求超时，强制进入主界面 - 超时时间: 5000ms")
                reportManager?.sdkInitReport(2)
                MyAdsLogUtil.e(logTag, "[关键节点-超时] 广告配置请求失败/超时处理")
                // The config is marked refreshed before the listener fires, so a late config
                // result and this timeout do not both report failure.
                setAdsConfigRefreshed(true)
                listener?.adStartFail("广告配置请求超时")
            }
        } catch (e: Exception) {
            MyAdsLogUtil.e(logTag, "[关键节点-超时] 广告配置请求失败/超时处理")
            setAdsConfigRefreshed(true)
            listener?.adStartFail("广告配置请求超时")
        }
    }

    /**
     * 当前请求完成时调用，自动取出队列中的下一个请求
     * 仅在请求完成后才进入下一个计划
     */
    private fun onRequestCompleted(requestId: Int, reason: String? = null) {
        val next: AdRequest? = synchronized(lock) {
            if (destroyed) return
            // 仅处理当前正在执行的请求；否则忽略重复/无效的完成回调
            if (currentRequest?.requestId != requestId) return
            // Duplicate completion callbacks for the same request stop here, so the queue advances
            // only once per request.
            if (requestCompleted) return
            requestCompleted = true
            currentRequest = null
            active = false
            // clear allowed sources for next request
            allowedSourceIds.clear()
            scheduleNextRequest()
        }
        // Dispatch happens outside the lock so the request start does not run while holding it.
        if (next != null) {
            MyAdsLogUtil.d(logTag, "[广告队列] 完成请求，继续下一个 - reason=$reason")
            dispatchAdRequest(next)
        } else {
            MyAdsLogHelper.log("[广告队列] 队列已完成 - reason=", reason, logTag)
        }
    }

    /**
     * 自动调度下一个请求：
     * 1. 队首为信息流（adType == 1）时进入等待窗口，延迟处理
     * 2. 其他请求直接出队
     */
    private fun scheduleNextRequest() : AdRequest?{

        if (requestQueue.isEmpty()) {
            pendingAdType = null
            return null
        }
        val head = requestQueue.first()
        // 如果信息流遇到开屏展示窗口，则延迟启动
        if (head.adType == 1 && isSplashAdShow()) {
            // pendingAdType holds the waiting request's requestId, not its adType.
            active = true
            pendingAdType = head.requestId
            // Removing first keeps at most one delay window pending, so repeated scheduling does
            // not stack timers.
            mainHandler.removeCallbacks(delayWindowRunnable)
            mainHandler.postDelayed(delayWindowRunnable, delayWindowMs)
            MyAdsLogUtil.d(logTag, "[广告队列] 队首信息流等待开屏关闭 - feedRequestId=${head.requestId}, waitMs=$delayWindowMs, queueSize=${requestQueue.size}")
            return null
        }
        // 信息流进入等待窗口
        if (head.adType == 1) {
            active = true
            pendingAdType = head.requestId
            mainHandler.removeCallbacks(delayWindowRunnable)
            mainHandler.postDelayed(delayWindowRunnable, delayWindowMs)
            MyAdsLogUtil.d(logTag, "[广告队列] 队首信息流进入300ms等待窗口 - feedRequestId=${head.requestId}, waitMs=$delayWindowMs, queueSize=${requestQueue.size}")
            return null
        }
        // 非信息流请求正常出队
        active = true
        pendingAdType = null
        // A non-feed head goes straight out, so any pending feed window is cancelled.
        mainHandler.removeCallbacks(delayWindowRunnable)
        return pollNextRequest()
    }

    /**
     * 处理无保价广告情况
     */
    suspend fun handleNoPriceProtectAd(
        adManager: AdStateManager,
        activity: Activity,
        adsContainer: ViewGroup,
        adType: Int
    ) {
        MyAdsLogHelper.log("[关键节点] 处理无保价广告成功情况开始", "", logTag)
        //对比价格，看是展示现有广告，还是展示下一批保价广告
        val maxPriceBean = biddingManager?.getMaxPriceBean(stateManager, adType)

        //取下一组保价广告
        val priceProtectListForAdType = adManager.getPriceProtectGroupListForAdType(adType)
        val protectGroupIndexForAdType = adManager.getProtectGroupIndexForAdType(adType)
        // This takes the group after the current one. With index 0 of 3 groups it is group 1; with
        // index 2 it is past the end and gives an empty list, which always leads to loading the
        // next ads.
        val protectList = priceProtectListForAdType.getOrNull(protectGroupIndexForAdType + 1)
            ?: mutableListOf()

        MyAdsLogUtil.d(logTag, "[关键节点] 保价分组信息 - protectGroupIndex: $protectGroupIndexForAdType, 总分组数: ${priceProtectListForAdType.size}, 下一组数量: ${protectList.size}")
        MyAdsLogUtil.d(logTag," protectList.size--> ${protectList.size}")

        if(maxPriceBean != null){
            MyAdsLogUtil.d(logTag, "[关键节点] 存在最高价广告 - sourceId: ${maxPriceBean.sdkAdsId}, price: ${maxPriceBean.price}, 下一组最低价: ${protectList.firstOrNull()?.price}")
            //如果当前广告或API广告的价格不低于新的保价集中的第一个价格,则展示当前广告
            if(protectList.isNotEmpty() && (maxPriceBean.price >= protectList[0].price || adManager.getMaxApiPriceForAdType(adType) >= protectList[0].price)){
                MyAdsLogHelper.log("[关键节点] 最高价广告满足展示条件，直接展示", "", logTag)
                showResultPriceAds(activity, adsContainer, adType)
            }else{
                MyAdsLogHelper.log("[关键节点] 最高价广告不满足展示条件，加载下一批保价广告","",logTag)
                biddingManager?.loadNextAds(adManager, activity, adsContainer,adType)
            }

        }else{
            MyAdsLogUtil.d(logTag, "[关键节点] 不存在最高价广告，检查API广告价格 - API最高价: ${adManager.getMaxApiPriceForAdType(adType)}, 下一组最低价: ${protectList.firstOrNull()?.price}")
            //如果API广告的价格不低于新的保价集中的第一个价格,则展示API广告
            if(protectList.isNotEmpty() && adManager.getMaxApiPriceForAdType(adType) >= protectList[0].price){
                MyAdsLogUtil.d(logTag, "[关键节点] API广告价格满足条件，展示API广告")
                showApiAd(activity, adType)
            }else{
                MyAdsLogHelper.log("[关键节点] API广告价格不满足条件，加载下一批保价广告","",logTag)
                biddingManager?.loadNextAds(adManager, activity, adsContainer,adType)
            }
        }
    }

    /**
     * 处理保价分组逻辑
     */
    suspend fun handlePriceProtectGroup(
        adManager: AdStateManager,
        activity: Activity,
        adsContainer: ViewGroup,
        loadedBeans: MutableList<Pair<String,MYAdsLoadedBean>>,
        adType: Int
    ) {

        MyAdsLogUtil.d(logTag, "[关键节点] 处理保价分组逻辑 - 已加载广告数: ${loadedBeans.size}, 保价列表数: ${adManager.getPriceProtectListForAdType(adType).size}")

        //处理保价广告逻辑
        val protectItem = biddingManager?.getProtectBean(loadedBeans, stateManager)

        //取到保价广告则展示
        if (protectItem != null) {

            MyAdsLogUtil.d(logTag, "[关键节点] 找到保价广告加载成功 - sourceId: ${protectItem.sdkAdsId}, price: ${protectItem.price}, sdkType: ${protectItem.sdkType}")
            MyAdsLogUtil.e(logTag,"[关键节点] showResultPriceAds 2")
            showResultPriceAds(activity, adsContainer, adType)

        } else {
            MyAdsLogHelper.log("[关键节点] 未找到保价广告加载成功，处理无保价广告情况","",logTag)

            handleNoPriceProtectAd(adManager, activity, adsContainer, adType)

        }
    }

}
