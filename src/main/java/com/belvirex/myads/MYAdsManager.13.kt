package com.belvirex.myads

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import com.belvirex.myads.bean.MYAdsApplyForBean
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.MYAdsRequestResponse
import com.belvirex.myads.bean.MyAdResult
import com.belvirex.myads.bean.MyAdsConfig
import com.belvirex.myads.listener.MyAdStartListener
import com.belvirex.myads.listener.OnLoadAdsResultCallback
import com.belvirex.myads.manager.AdStateManager
import com.belvirex.myads.manager.AdUIManager
import com.belvirex.myads.utils.AdDisplayUtil
import com.belvirex.myads.utils.BiddingImpl
import com.belvirex.myads.utils.FullScreenDialog
import com.belvirex.myads.utils.MyAdsLogFormat
import com.belvirex.myads.utils.MyAdsLogUtil
import java.lang.ref.WeakReference

/**
 * Process-wide singleton that receives ad load results and lifecycle events, and owns the
 * on-screen log overlay for each registered activity.
 */
class MYAdsManager private constructor() : OnLoadAdsResultCallback, DefaultLifecycleObserver {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: MYAdsManager? = null

        /**
         * 获取SDK版本号
         * 静态方法，便于外部通过类名直接调用
         */
        @JvmStatic
        fun getVersionName(): String {
            return "1.0.11"
        }
        @JvmStatic
        fun getInstance(): MYAdsManager {
            // Created lazily on the first call; every later call returns that same instance until
            // the field is reset.
            if (instance == null) {
                instance = MYAdsManager()
            }
            return instance!!
        }

        /**
         * Collapsed means the scroll view is GONE, the label reads "expand", the background is
         * transparent, and the overlay wraps its content with 20px side margins. Expanding
         * restores the size saved under id_log_expanded_size.
         */
        internal fun toggleLogOverlay(
            overlay: FrameLayout,
            collapseBtn: TextView,
            activity: ComponentActivity
        ) {
            val scrollView = overlay.findViewById<ScrollView>(R.id.id_log_scroll)
            val params = overlay.layoutParams as? FrameLayout.LayoutParams
            val expandedSize = overlay.getTag(R.id.id_log_expanded_size) as? IntArray
            if (scrollView!!.visibility == View.VISIBLE) {
                scrollView.visibility = View.GONE
                collapseBtn.text = activity.getString(R.string.log_expand)
                overlay.setBackgroundColor(Color.TRANSPARENT)
                // If the layout params or the saved size are missing, the method returns here, so
                // only the visibility, label and background change.
                if (params != null && expandedSize != null) {
                    params.width = FrameLayout.LayoutParams.WRAP_CONTENT
                    params.height = FrameLayout.LayoutParams.WRAP_CONTENT
                    params.leftMargin = 20
                    params.rightMargin = 20
                } else return
            } else {
                scrollView.visibility = View.VISIBLE
                collapseBtn.text = activity.getString(R.string.log_collapse)
                overlay.setBackgroundColor(Color.parseColor("#CC000000"))
                if (params != null && expandedSize != null && expandedSize.size >= 2) {
                    params.width = expandedSize[0]
                    params.height = expandedSize[1]
                    params.leftMargin = 0
                    params.rightMargin = 0
                } else return
            }
            // The params are assigned back so the new size and margins are applied through the
            // view's layoutParams setter.
            overlay.layoutParams = params
        }

        internal fun ignoreClick(@Suppress("UNUSED_PARAMETER") view: View) { /* 不执行任何操作 */ }

        internal fun onFeedCloseClick(manager: MYAdsManager, @Suppress("UNUSED_PARAMETER") v: View) {
            // Clearing the feed container comes before the callbacks, so listeners already see the
            // feed removed. 1 is the feed ad type used by both callbacks and by the visible-type
            // set.
            manager.uiManager?.feedContain?.removeAllViews()
            // 1: 信息流广告类型
            manager.getCurrentAdListener()?.onAdFinished(
                manager.getPositionId(),
                1
            )

            manager.onLoadAdsResultCallback?.onAdDismissed(
                MYAdsLoadedBean(),
                1
            )
            manager.stateManager.removeVisibleShowAdType(1)
        }

        internal fun dispatchLogToActivities(manager: MYAdsManager, logText: String) {
            try {
                // The flag is read once per dispatch, so every activity in this pass gets the same
                // decision: append or remove.
                val isLogOpen = MyAdConfig.getInstance().isLogOpen
                // Activities whose references were cleared or that are destroyed are skipped, not
                // pruned. Pruning only happens in setupActivity.
                manager.activityRefs.forEach { ref ->
                    ref.get()?.let { activity ->
                        if (!activity.isDestroyed) {
                            if (isLogOpen) {
                                manager.appendLogToActivity(activity, logText)
                            } else {
                                manager.removeLogOverlay(activity)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The external callback gets every line before buffering. The overlay receives a snapshot
         * of the whole buffer, not just the new line.
         */
        internal fun appendLogLine(manager: MYAdsManager, level: String, tag: String?, message: String?) {
            MyAdConfig.getInstance().logCallback?.onLog(level, tag, message)
            val line = "[$level] ${tag ?: ""}: ${message ?: ""}\n"
            // Appending, trimming and the snapshot all happen under one lock, so the posted text
            // is never half-trimmed.
            val logText = synchronized(manager.logBuilder) {
                manager.logBuilder.append(line)
                // Every line ends in "\n", so split yields a trailing empty element. With 200
                // complete lines that is 201 elements, the trim runs, and 199 complete lines
                // remain, still newline-terminated.
                val allLines = manager.logBuilder.split("\n")
                // 只保留最近 200 行
                if (allLines.size > 200) {
                    val remainLines = allLines.takeLast(200)
                    manager.logBuilder.clear()
                    manager.logBuilder.append(remainLines.joinToString("\n"))
                    if (!manager.logBuilder.endsWith("\n")) manager.logBuilder.append("\n")
                }
                manager.logBuilder.toString()
            }
            // The overlay views are touched only on the main thread, so callers may log from any
            // thread.
            Handler(Looper.getMainLooper()).post {
                dispatchLogToActivities(manager, logText)
            }
        }

        /**
         * For OPPO only the first fileList entry is used. Other platforms try img, then image,
         * then the first srcUrl. Returns null when the ad has no material or none of these is
         * present.
         */
        internal fun extractAdImageUrl(ad: MYAdsRequestResponse.SureAd): String? {
            val materialAd = ad.ad ?: return null
            return if (ad.platform == "OPPO") {
                materialAd.fileList?.takeIf { it.isNotEmpty() }?.get(0)?.url
            } else {
                materialAd.img?.url
                    ?: materialAd.image?.url
                    ?: materialAd.srcUrls?.firstOrNull()
            }
        }

        /**
         * This drops every pending callback on handler, including scheduled load-timeout checks
         * and delayed landing-page loads.
         */
        internal fun clearHandlerCallbacks(manager: MYAdsManager) {
            manager.handler?.removeCallbacksAndMessages(null)
        }

        /**
         * Builds the overlay collapsed, with the log text already set. The expanded size is the
         * full screen width by 80% of the height, e.g. 1080x2400 gives 1080x1920. Any exception
         * returns null and adds nothing.
         */
        internal fun createLogOverlay(activity: ComponentActivity, rootContent: ViewGroup, logText: String): FrameLayout? {
            return try {
                val displayMetrics = activity.resources.displayMetrics
                val screenWidth = displayMetrics.widthPixels
                val screenHeight = displayMetrics.heightPixels
                val EXPAND_HEIGHT_RATIO = 0.8f
                val expandedHeight = (screenHeight * EXPAND_HEIGHT_RATIO).toInt()
                val overlay = FrameLayout(activity).apply {
                    // Lookup and removal elsewhere find the overlay through this tag string, so it
                    // must stay in sync.
                    tag = "myads_log_overlay"
                    setBackgroundColor(Color.TRANSPARENT)
                    layoutParams = FrameLayout.LayoutParams(screenWidth, expandedHeight).apply {
                        gravity = Gravity.START or Gravity.BOTTOM
                    }
                    // The toggle reads this pair to restore the expanded size after collapsing.
                    setTag(R.id.id_log_expanded_size, intArrayOf(screenWidth, expandedHeight))
                }
                val scrollView = ScrollView(activity).apply {
                    id = R.id.id_log_scroll
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // Starts hidden to match the "expand" label; the first tap shows the log.
                    visibility = View.GONE
                }
                val tv = TextView(activity).apply {
                    setTextColor(Color.WHITE)
                    textSize = 10f
                    setPadding(8, 8, 8, 8)
                    text = logText
                }
                scrollView.addView(tv)
                overlay.addView(scrollView)
                val collapseBtn = TextView(activity).apply {
                    id = R.id.id_log_collapse_btn
                    text = activity.getString(R.string.log_expand)
                    setTextColor(Color.WHITE)
                    textSize = 12f
                    setPadding(12, 8, 12, 8)
                    setBackgroundColor(Color.parseColor("#66000000"))
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.END or Gravity.TOP
                        topMargin = 4
                        rightMargin = 4
                    }
                    setOnClickListener { 
                        toggleLogOverlay(overlay, this, activity)
                    }
                }
                (overlay.layoutParams as? FrameLayout.LayoutParams)?.apply {
                    width = FrameLayout.LayoutParams.WRAP_CONTENT
                    height = FrameLayout.LayoutParams.WRAP_CONTENT
                    leftMargin = 20
                    rightMargin = 20
                    overlay.layoutParams = this
                }
                overlay.addView(collapseBtn)
                // Later updates reach the log TextView through this tag instead of walking the
                // children.
                overlay.setTag(R.id.id_log_tv, tv)
                rootContent.addView(overlay)
                overlay
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Type 4 is marked visible only when the dialog is actually shown.
         */
        internal fun showDialogIfAlive(activity: Activity, dialog: FullScreenDialog, manager: MYAdsManager) {
            if (!activity.isDestroyed) {
                dialog.show()
                manager.stateManager.addVisibleShowAdType(4)
            }
        }

        internal fun showDialogOnClick(dialog: FullScreenDialog, activity: Activity, view: View) {
            if (dialog.isShowing && !activity.isDestroyed) {
                view.visibility = View.VISIBLE
            }
        }

        internal fun showLogOverlayInUi(manager: MYAdsManager, container: FrameLayout, group: ViewGroup) {
            manager.uiManager?.showAdContainer(container, group)
        }

    }

    lateinit var stateManager: AdStateManager
    lateinit var configManager: MyAdsConfig

    private var activity: AppCompatActivity? = null
    private var application: Application? =null

    private var positionId: String? = null

    private var uiManager: AdUIManager? = null

    private var biddingImpl: BiddingImpl? = null

    //展示工具类
    private var displayUtil: AdDisplayUtil? = null

    /**
     * 获取展示工具类
     */
    internal fun getDisplayUtil(): AdDisplayUtil? {
        return displayUtil
    }

    //接口数据
    private var applyForBeans: List<MYAdsApplyForBean>? = null

    /**
     * 获取申请广告信息
     */
    internal fun getApplyForBeans(): List<MYAdsApplyForBean>? {
        return applyForBeans
    }

    private var handler: Handler? = null
    
    // 主线程 Handler
    private val mainHandler = Handler(Looper.getMainLooper())

    // 保存 Activity 引用，用于日志输出
    private val activityRefs = LinkedHashSet<WeakReference<ComponentActivity>>()
    /**
     * Activity hash codes that have an overlay or one being created, so concurrent appends create
     * at most one overlay per activity.
     */
    private val overlayActivityHashes = LinkedHashSet<Int>()
    /**
     * One pending, coalesced text update per activity hash.
     */
    private val overlayStates = LinkedHashMap<Int, PendingLogOverlayState>()
    private val mainHandler2 = Handler(Looper.getMainLooper())
    private val logBuilder = StringBuilder()
    private var onLoadAdsResultCallback: OnLoadAdsResultCallback?=null

    private data class PendingLogOverlayState(
        var activityRef: WeakReference<ComponentActivity>,
        var latestText: String,
        var updateScheduled: Boolean
    )

    //倒计时
    private var countDownTimer: CountDownTimer? = null
    
    /**
     * 设置结果回调
     */
    fun setResultCallback(callback: OnLoadAdsResultCallback){
        onLoadAdsResultCallback =callback
    }
    
    /**
     * 安全记录日志信息
     * @param message 日志消息
     * @param block 需要执行的逻辑，通过 try-catch 包装确保异常不影响主逻辑
     */
    private inline fun safeLog(message: String, block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            MyAdsLogUtil.e(logTag, "[日志记录异常] $message, 错误: ${e.message}")
        }
    }

    /**
     * Read by every log call in this class; reading it before assignment throws.
     */
    lateinit var logTag: String

    // 获取申请广告信息
    fun getCurrentApplyForBean(): MYAdsApplyForBean? {
        return stateManager.currentApplyForBean
    }

    private fun rootContentView(): ViewGroup? {
        return activity?.window?.decorView?.findViewById(android.R.id.content)
    }

    /**
     * In click-and-preload mode, the target type is chosen in this order: preloaded splash, then
     * preloaded interstitial, then a loading feed, otherwise the current show type.
     */
    private fun showApiClickAds(
        positionID: String? = null,
        openUrl: String? = null,
        clickBea21: String? = null
    ) {
        val adType = stateManager.currentShowAdType
        val currentApplyForBean = stateManager.currentApplyForBean
        MyAdsLogFormat.logClickEvent(positionID ?: positionId, openUrl, currentApplyForBean)

        val shouldPreload = MyAdConfig.getInstance().shouldClickAndPreload()
        fun pickAdType(): String {
            return if (shouldPreload) {
                when {
                    stateManager.hasPreloadSplashAd() -> MyAdsConstant.AdType.SPLASH
                    stateManager.hasPreloadInterstitialAd() -> MyAdsConstant.AdType.INTERSTITIAL
                    stateManager.isFeedLoading() -> MyAdsConstant.AdType.FEED
                    else -> adType
                }
            } else adType
        }
        val exposeInteractiveAdType = pickAdType()

        // 重置标记
        stateManager.tempClickFlag = 1

        // 检查API URL
        val apiClkUrl = stateManager.currentApiClkUrl
        if (apiClkUrl.isNullOrEmpty()) {
            // 没有API地址，直接返回
            return
        }

        // 处理跳转
        when (exposeInteractiveAdType) {
            MyAdsConstant.AdType.SPLASH -> {

                // 保存原始splash ad类型，用于webLoadUrl时使用原始数据（而不是跳转后的数据）
                stateManager.currentSplashAdType = exposeInteractiveAdType
                
                // 用setupAndStartShow完成展示流程
                setupAndStartShow(exposeInteractiveAdType)
                
                // 移除开屏广告类型
                stateManager.removeVisibleShowAdType(MyAdsConstant.AdType.SPLASH)
            }

            MyAdsConstant.AdType.FEED -> {
                // 获取背景图URL
                val adExtraData = (stateManager.currentApplyForBean as? MYAdsLoadedBean)?.adExtraData
                val feedAdSkip = shouldPreload == true
                val bgImageUrl = adExtraData?.feedBgImageUrl
                
                MyAdsLogUtil.d(logTag, "[点击跳转] 信息流广告点击处理，现在处于预加载模式（isFeedAdSkip: $feedAdSkip）: $positionID, 清除加载资源图片: $bgImageUrl")
                
                // Outside preload mode, a feed click only logs and returns.
                if (!feedAdSkip) {
                    return
                }
                // 移除信息流广告类型
                stateManager.removeVisibleShowAdType(MyAdsConstant.AdType.FEED)
                
                // 预加载模式：点击后需要切换广告类型为开屏，并显示加载
                // 保存原始splash ad类型，用于webLoadUrl时使用原始数据（而不是跳转后的数据）
                stateManager.currentSplashAdType = exposeInteractiveAdType
                setupAndStartShow(exposeInteractiveAdType)
                
            }

            MyAdsConstant.AdType.INTERSTITIAL -> {
                // 移除插屏广告类型
                stateManager.removeVisibleShowAdType(MyAdsConstant.AdType.INTERSTITIAL)
            }
        }
    }

    // 处理 force-hide-boot 逻辑
    private fun handleForceHideBoot(data: Map<String, Any?>?, scene: String) {
        // Acts only while no apply-for beans are loaded. "w" becomes 0 when it is absent or not an
        // Int.
        if (!applyForBeans.isNullOrEmpty()) return
        val hideBoot = data?.get("w") as? Int ?: 0
        MyAdsLogUtil.d(logTag, "[$scene] force-hide-boot触发-隐藏启动页: $hideBoot")
        
    }

    /**
     * In click-and-preload mode, clicks are allowed only when nothing but the splash is visible.
     * In click-to-load mode, they are allowed only while no feed is showing. Otherwise they are
     * always allowed.
     */
    internal fun isAllowClickPlatform(): Boolean {
        return if(MyAdConfig.getInstance().shouldClickAndPreload() ) {
            !stateManager.hasAnyVisibleShowAdTypeExcept(MyAdsConstant.AdType.SPLASH)
        } else if(MyAdConfig.getInstance().shouldClickToLoadAd()) {
            !stateManager.isFeedShowing()
        } else
            true
    }

    /**
     * Cleared references are pruned first, and an activity already held is not added twice. Both
     * rely on reference identity through Activity equality.
     */
    fun setupActivity(activity: AppCompatActivity) {
        this.activity = activity
        stateManager.setCurrentActivity(activity)
        val ref = WeakReference<ComponentActivity>(activity)
        activityRefs.removeAll { it.get() == null }
        if (activityRefs.none { it.get() == activity }) {
            activityRefs.add(ref)
        }
    }

    fun dispatchAdRequest(request: AdRequest?) {
        request ?: return
        // startAdRequest always runs on the main thread, after the current message, even when this
        // is called from the main thread.
        mainHandler.post {
            startAdRequest(this, request)
        }
    }

    private fun invokeLoadFailCallback(listener: MyAdStartListener?) {
        listener?.adStartFail("deliveryFailed")
        stateManager.getCurrentLoadAdType()
        // -98 is the result code passed to onLoadAdFailed when this path is taken.
        getCurrentAdListener()?.onLoadAdFailed(
            getPositionId(),
            MyAdResult(-98, "平台已经关闭广告")
        )
    }

    private fun scheduleStartupCheck(listener: MyAdStartListener?, adType: Int) {
        val intervalTime = MyAdConfig.getInstance().getGlobalAdsWaitTime()
        MyAdsLogUtil.d(logTag, "[关键节点] 启动QA延迟检查 - 延迟时间: ${intervalTime}ms")
        // When handler is null, no timeout check is scheduled.
        handler?.postDelayed({
            checkLoadTimeout(this, adType, listener)
        }, MyAdConfig.getInstance().getGlobalAdsWaitTime().toLong())
    }

    /**
     * 生命周期安全检查
     */
    private fun isLifecycleReady(): Boolean {
        return stateManager.isActivityResumed()
    }

    /**
     * Copies the whole log buffer into an existing overlay; it never creates one.
     */
    fun startAdsLog() {
        try {
            var currentActivity: Activity? = null
            
            // 方法1：通过反射获取当前Activity
            try {
                val activityThreadClass = Class.forName("android.app.ActivityThread")
                val currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread")
                val currentActivityThread = currentActivityThreadMethod.invoke(null)
                val mActivitiesField = activityThreadClass.getDeclaredField("mActivities")
                mActivitiesField.isAccessible = true
                val mActivities = mActivitiesField.get(currentActivityThread) as? Map<*, *>
                
                // 找到当前Resume的Activity
                mActivities?.values?.forEach { activityRecord ->
                    if (currentActivity == null && activityRecord != null) {
                        val activityField = activityRecord.javaClass.getDeclaredField("activity")
                        activityField.isAccessible = true
                        val activity = activityField.get(activityRecord) as? Activity
                        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                            currentActivity = activity
                        }
                    }
                }
            } catch (_: Exception) {
                //ignore
            }
            
            // 如果反射获取失败，尝试获取栈顶Activity
            if (currentActivity == null) {
                val topActivity = getTopActivity()
                if (topActivity != null) {
                    currentActivity = topActivity
                }
            }
            
            val activity = currentActivity ?: return
            // The found activity only gates the lookup. The overlay is searched under the root of
            // the activity passed to setupActivity.
            val rootContent = if (!activity.isDestroyed && !activity.isFinishing) {
                rootContentView()
            } else null
            
            val logTextView = rootContent?.findViewWithTag<View>("myads_log_overlay")?.let { overlay ->
                (overlay as? FrameLayout)?.getTag(R.id.id_log_tv) as? TextView
            }
            
            if (logTextView != null) {
                synchronized(logBuilder) {
                    logTextView.text = logBuilder.toString()
                }
            }
        } catch (e: Exception) {
            MyAdsLogUtil.e(logTag, "startAdsLog error: ${e.message}")
        }
    }

    /**
     * 记录点击上报关键节点日志
     * @param scene 场景
     * @param adTypes 上报的广告类型
     */
    private fun logClsReportKeyNode(scene: String, adTypes: ArrayList<Int>) {
        // Duplicate types are logged once, and types without a name fall back to their number.
        val reportAdTypeText = if (adTypes.isEmpty()) "[]" else {
            adTypes.distinct().joinToString(prefix = "[", postfix = "]") { adType ->
                MyAdsLogFormat.adType(adType) ?: adType.toString()
            }
        }

        val currentShowAdType = MyAdsLogFormat.adType(stateManager.getCurrentShowAdType())
        val resolvedShowAdType = MyAdsLogFormat.adType(stateManager.resolveInteractionAdType())
        MyAdsLogUtil.d(logTag,
            "[关键节点][CLS] scene=$scene, reportAdType=$reportAdTypeText, " +
                "currentShowAdType=$currentShowAdType, resolvedShowAdType=$resolvedShowAdType")
    }

    /**
     * 重置开窗状态
     */
    private fun resetSplashAfterOpenWeb() {
        // 以下UI操作在主线程执行
        activity?.runOnUiThread {
            try {
                // 1、关闭交互广告ui
                uiManager?.destroyInteractive()
                
                // 2、恢复 ClickContainer 的可见性（确保可以接受事件）
                rootContentView()?.findViewById<View>(R.id.click_container_id)?.let { clickContainer ->
                    clickContainer.visibility = View.VISIBLE
                    MyAdsLogUtil.d(logTag, "[关键节点] 恢复ClickContainer可见性，重置后可以接受点击事件")
                }

                // 3、恢复启动页倒计时（如果容器可见）
                uiManager?.let { manager ->
                    if (manager.isContainerVisible()) {
                        MyAdsLogUtil.d(logTag, "[关键节点] 启动页容器可见，恢复倒计时")
                        manager.startCountDown()
                    } else {
                        MyAdsLogUtil.d(logTag, "[关键节点] 启动页容器不可见，跳过恢复倒计时")
                    }
                }
            } catch (e: Exception) {
                MyAdsLogUtil.d(logTag, "resetSplashAfterOpenWeb UI操作异常: ${e.message}")
            }
        }
        stateManager.setOpenUrl(false)
        // 清除开窗相关的广告状态
        stateManager.setKeyAdEntity(null)
        stateManager.addThAdEntity(null)
        stateManager.removeVisibleShowAdType(MyAdsConstant.AdType.SPLASH)
        
        // 清除预加载页与底层页的高度
        AdDisplayUtil.getInstance().setSecondWindowHeightLand(0)
        AdDisplayUtil.getInstance().setSecondWindowHeight(0)
    }

    /**
     * 设置展示请求响应数据
     * @param preloadSplashRequestData 预加载广告请求数据
     */
    fun setCurrentSplashRequestResponse(preloadSplashRequestData: MYAdsRequestResponse) {
        // 调用AdStateManager设置预加载广告请求响应数据
        stateManager!!.setCurrentSplashRequestResponse(preloadSplashRequestData)
    }

    /**
     * 检查广告是否已请求
     * @param adType 广告类型：splash（开屏广告）、insert（插屏广告）、feed（底部banner）
     * @return 是否已请求
     */
    fun isAdsRequest(adType: String): Boolean {
        // Unknown type strings return false.
        return when (adType) {
            MyAdsConstant.AdType.SPLASH -> stateManager.hasPreloadSplashAd()
            MyAdsConstant.AdType.INTERSTITIAL -> stateManager.hasPreloadInterstitialAd()
            MyAdsConstant.AdType.FEED -> stateManager.hasPreloadFeedAd()
            else -> false
        }
    }

    /**
     * 转换显示区域
     * @param ratio 屏幕占比
     */
    fun trans(ratio: Float) {
        // displayUtil must be set before this is called, or it throws.
        displayUtil!!.trans(ratio)
    }


    internal fun getConfigManager(): MyAdsConfig {
        return configManager
    }

    internal fun getStateManager(): AdStateManager {
        return stateManager
    }

    fun getPositionId(): String? {
        return positionId
    }

    private fun getLocationInfo(): String {
        return ""
    }

    private fun showWebViewIfAllowed(interactive: Int, adType: Int?) {
        // 只有在存在可显示广告类型时才加载页面
        val hasVisibleAd = adType?.let { stateManager.isShowAdTypeVisible(it) }
            ?: stateManager.hasAnyVisibleShowAdType()
        if (!hasVisibleAd) {
            val adTypeStr = adType?.let { MyAdsLogFormat.adType(it) } ?: "resolve"
            MyAdsLogUtil.d(logTag, "[关键节点] webLoadUrl 拦截：当前无展示中广告 - interactive: $interactive, adType: $adTypeStr")
            return
        }

        MyAdsLogUtil.d(logTag, "[关键节点] 加载落地页URL - interactive: $interactive (1=点击, 2=摇一摇)")
        uiManager?.showWebView()
        
        // 取消可能存在的倒计时
        countDownTimer?.cancel()
        
        // The URL loads 500ms after the web view is shown, on handler. It is skipped when handler
        // is null and cancelled by clearHandlerCallbacks.
        handler?.postDelayed({
            loadWebUrlDelayed(adType, this, interactive)
        }, 500)
    }

    private fun runOnActivityUi(activity: Activity, action: () -> Unit) {
        activity.runOnUiThread(action)
    }



    private fun showLogOverlay(container: FrameLayout, group: ViewGroup) {
        activity?.runOnUiThread {
            showLogOverlayInUi(this, container, group)
        }
    }

    /**
     * The first log for an activity creates its overlay with the full text. Later logs are merged
     * into one update posted 80ms after the first pending one.
     */
    private fun appendLogToActivity(activity: ComponentActivity, logText: String) {
        val activityHash = activity.hashCode()
        var shouldCreate = false
        try {
            val rootContent = activity.window?.decorView?.findViewById<ViewGroup>(android.R.id.content) ?: return
            var existingOverlay = rootContent.findViewWithTag<View>("myads_log_overlay") as? FrameLayout
            synchronized(overlayActivityHashes) {
                if (existingOverlay == null) {
                    if (overlayActivityHashes.add(activityHash)) {
                        shouldCreate = true
                    } else {
                        existingOverlay = rootContent.findViewWithTag<View>("myads_log_overlay") as? FrameLayout
                    }
                }
            }

            if (shouldCreate) {
                val overlay = createLogOverlay(activity, rootContent, logText)
                // Removing the mark lets the next log try creating the overlay again.
                if (overlay == null) overlayActivityHashes.remove(activityHash)
                return
            }

            val pendingState = overlayStates.getOrPut(activityHash) {
                PendingLogOverlayState(WeakReference(activity), "", false)
            }
            // The reference is refreshed on every call, so the pending update targets the latest
            // instance with this hash.
            pendingState.activityRef = WeakReference(activity)
            pendingState.latestText = logText
            // Only one delayed post per activity exists at a time. Later calls just replace
            // latestText, so the post shows the newest buffer.
            if (!pendingState.updateScheduled) {
                pendingState.updateScheduled = true
                // 合并 80ms 内的多次更新
                mainHandler2.postDelayed({
                    // Cleared first, so a log arriving after this point schedules a new update.
                    pendingState.updateScheduled = false
                    val target = pendingState.activityRef.get()
                    if (target == null || target.isDestroyed) {
                        overlayStates.remove(activityHash)
                        return@postDelayed
                    }
                    val root = target.window?.decorView?.findViewById<ViewGroup>(android.R.id.content) ?: return@postDelayed
                    val ov = root.findViewWithTag<View>("myads_log_overlay") as? FrameLayout ?: return@postDelayed
                    val tv = ov.getTag(R.id.id_log_tv) as? TextView ?: return@postDelayed
                    tv.text = pendingState.latestText
                }, 80)
            }
        } catch (_: Throwable) {
            // After any failure, both entries are dropped, so the next log starts over with
            // creation.
            overlayActivityHashes.remove(activityHash)
            overlayStates.remove(activityHash)
        }
    }
    /** 移除 Activity 中的 overlay */
    fun removeLogOverlay(activity: ComponentActivity) {
        // This cancels every pending post on mainHandler, including dispatched ad requests that
        // haven't run yet. Updates already posted on mainHandler2 still run but find no overlay
        // and return.
        mainHandler.removeCallbacksAndMessages(null)
        val hash = activity.hashCode()
        try {
            activity.window?.decorView?.findViewById<ViewGroup>(android.R.id.content)
                ?.findViewWithTag<View>("myads_log_overlay")?.let { v ->
                    if (v.parent is ViewGroup) (v.parent as ViewGroup).removeView(v)
                }
            // The hash is released, so a later log with logging enabled creates a fresh overlay.
            synchronized(overlayActivityHashes) { overlayActivityHashes.remove(hash) }
            overlayStates.remove(hash)
        } catch (_: Exception) { /* ignore */ }
    }
}
