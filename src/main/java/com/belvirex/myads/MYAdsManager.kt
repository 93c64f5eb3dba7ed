/*
 * Runs an ad SDK as one shared manager. It sets up platform adapters and helper managers, queues
 * ad requests by ad type, fetches the delivery configuration and builds one request per ad source.
 * It then compares SDK bids with API-served ads, renders API feed, interstitial and splash
 * creatives, and relays load, exposure, click, skip and dismiss events to per-activity listeners.
 * A request goes from startWithAdType through a lock-guarded queue to startAdRequest on the main
 * thread, then through dispatchStart, onDeliverySuccess and onApplySuccess; loadAd and showAd then
 * run the bidding and display path. onRequestCompleted ends a request and dequeues the next, and a
 * generation number bumped per started request lets late config, timeout and apply callbacks see
 * they are stale and return. init must run before any request, and destroy clears the queue and
 * state until the next init.
 */
package com.belvirex.myads

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationListener
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.github.f4b6a3.ulid.UlidCreator
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.google.gson.Gson
import com.belvirex.androidmysdk.BaseApplication
import com.belvirex.biz_am.manager.StringBuilderUtil
import com.belvirex.myads.adapter.AdsAdapterFactory
import com.belvirex.myads.adapter.IAdsLoadAdapter
import com.belvirex.myads.adapter.IAdsPlatformManager
import com.belvirex.myads.bean.AdSize
import com.belvirex.myads.bean.MYAdsApplyForBean
import com.belvirex.myads.bean.MYAdsApplyResponse
import com.belvirex.myads.bean.MYAdsDeliveryResponse
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.MYAdsRequestResponse
import com.belvirex.myads.bean.MyAdResult
import com.belvirex.myads.bean.MyAdsConfig
import com.belvirex.myads.bean.MyDeliveryResponse
import com.belvirex.myads.cls.ClsConfigManager
import com.belvirex.myads.constant.MyAdsConstant
import com.belvirex.myads.listener.MyAdStartListener
import com.belvirex.myads.listener.MyAdsAdListener
import com.belvirex.myads.listener.MyDeliveryListener
import com.belvirex.myads.listener.OnLoadAdsResultCallback
import com.belvirex.myads.manager.AdBiddingManager
import com.belvirex.myads.manager.AdConfigManager
import com.belvirex.myads.manager.AdDeviceInfoHelper
import com.belvirex.myads.manager.AdDisplayManager
import com.belvirex.myads.manager.AdInteractionManager
import com.belvirex.myads.manager.AdLoadManager
import com.belvirex.myads.manager.AdParameterReplacer
import com.belvirex.myads.manager.AdReportManager
import com.belvirex.myads.manager.AdStateManager
import com.belvirex.myads.manager.AdUIManager
import com.belvirex.myads.network.MYAdsReportImpl
import com.belvirex.myads.network.RetrofitMYAdsConfig
import com.belvirex.myads.utils.AdDisplayUtil
import com.belvirex.myads.utils.AdsDataUtils
import com.belvirex.myads.utils.BiddingImpl
import com.belvirex.myads.utils.EventReportUtils
import com.belvirex.myads.utils.FullScreenDialog
import com.belvirex.myads.utils.HeaderHelper
import com.belvirex.myads.utils.MyAdsLogFormat
import com.belvirex.myads.utils.MyAdsLogUtil
import com.belvirex.myads.utils.NetWorkUtil
import com.belvirex.myads.utils.SharedPrefsManager
import com.belvirex.sdk.http.INetworkService
import com.belvirex.sdk.http.bean.ExternalServerUrls
import com.belvirex.sdk.logger.LogUtils
import com.tencentcloudapi.cls.android.scheme.AppUtils
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Implements OnLoadAdsResultCallback so it can receive its own load results (see
 * onLoadAdsResultCallback), and DefaultLifecycleObserver so that the activities of feed and splash
 * requests drive the countdown restart on resume, the handler clearing on pause and the listener
 * cleanup on destroy.
 */
class MYAdsManager private constructor() : OnLoadAdsResultCallback, DefaultLifecycleObserver {

    /**
     * Set by a successful init and cleared by destroy; startAdRequest fails a request with -100
     * and completes it while this is false.
     */
    var initialized: Boolean = false

    /** The most recently assigned request generation. */
    @Volatile
    internal var activeGeneration: Int = 0

    /** Whether any request is currently in progress. */
    @Volatile
    private var active = false

    /** Set by [destroy] and cleared by the next [init]. */
    @Volatile
    private var destroyed = false

    /**
     * The request that was dequeued and is running. Only pollNextRequest sets it, and
     * onRequestCompleted and destroy clear it, always under lock. Incoming requestIds are compared
     * with it so that only the running request can complete.
     */
    private var currentRequest: AdRequest? = null
    /**
     * Holds the requestId of the queued feed request while its wait window runs, because
     * scheduleNextRequest stores head.requestId here. Null means no window is open.
     */
    private var pendingAdType: Int? = null
    /**
     * Stops onRequestCompleted from ending the same request twice, since failure, dismiss, skip
     * and start-failure callbacks may each try. pollNextRequest resets it when a new request is
     * dequeued.
     */
    private var requestCompleted = false

    @Volatile
    internal var activeAdType = -1

    val config: MyAdsConfig = MyAdsConfig.getInstance()

    /**
     * Ad listeners keyed by the activity's hashCode as a string. startAdRequest fills it, and
     * destroy and onDestroy remove entries. getCurrentAdListener reads it to route callbacks to
     * the activity the user sees.
     */
    private val actionCallbacks = LinkedHashMap<String, MyAdsAdListener>()
    /**
     * Pending overlay text per activity, keyed by activity hashCode, which appendLogToActivity
     * uses to merge rapid log updates into one redraw.
     */
    private val overlayStates = LinkedHashMap<Int, PendingLogOverlayState>()
    /**
     * Weak references to the activities that started requests, without duplicates, so listener
     * lookup and log dispatch hold no strong reference to a finished activity; cleared entries are
     * pruned when the set is next scanned.
     */
    private val activityRefs = LinkedHashSet<WeakReference<ComponentActivity>>()
    /**
     * Hash codes of activities whose log overlay has been or is being built; a successful add to
     * this set is what lets exactly one caller create the overlay.
     */
    private val overlayActivityHashes = LinkedHashSet<Int>()

    /**
     * Rolling text of recent log lines for the overlay. Every access synchronizes on the builder
     * itself because log lines may arrive from any thread.
     */
    private val logBuilder = StringBuilder()
    val stateManager: AdStateManager = AdStateManager.getInstance()
    /**
     * The size the caller gave for each ad type, stored by startAdRequest; a later request of the
     * same type with a size overwrites the earlier one.
     */
    private val adSizes = LinkedHashMap<Int, AdSize>()

    internal val logTag = MyAdsLogFormat.tag("MYAdsManager")

    /**
     * Source ids that onAdLoaded reported for the running request. onAdDismissed counts a
     * dismissal as the request's own only if its source is here or the set is empty. Guarded by
     * lock and cleared whenever a request starts or completes.
     */
    private val allowedSourceIds: HashSet<String> = HashSet()
    private var sourceTag: String? = null
    private val primaryAdsBeans: MutableList<MYAdsApplyForBean> = mutableListOf()

    /**
     * Created once in init on the application's main looper. It carries the config timeout, the
     * startup check and the delayed landing-page load. Several paths call
     * removeCallbacksAndMessages(null) on it, which cancels all of these together.
     */
    internal var handler: Handler? = null
    /**
     * Carries request dispatch and the feed wait window. Clearing handler does not touch it, so
     * pause and exposure never cancel a queued dispatch; destroy removes only the window runnable
     * from it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Used in this class only for the 80 ms merged overlay text updates in appendLogToActivity.
     */
    private val mainHandler2 = Handler(Looper.getMainLooper())
    internal val delayedHandler = Handler(Looper.getMainLooper())
    // 浮动日志刷新使用的Handler
    private val overlayHandler = Handler(Looper.getMainLooper())
    private val queueHandler = Handler(Looper.getMainLooper())

    private val listener by lazy { ListenerImpl() }


    inner class ListenerImpl : LocationListener {
        override fun onLocationChanged(location: Location) {
        }
    }

    /**
     * Glide listener for material images. It is set to a MaterialRequestListener when a feed or
     * splash request starts, and passed to every feed, interstitial and splash material load.
     */
    internal var requestListener: RequestListener<Drawable>? = null

    /**
     * The load, bidding, display, interaction, report, UI and config managers are all null until
     * initialize builds them on the first init, so every use in this class goes through a ?. call.
     */
    private var loadManager: AdLoadManager? = null
    private var biddingManager: AdBiddingManager? = null
    internal var displayManager: AdDisplayManager? = null
    private var interactionManager: AdInteractionManager? = null
    internal var reportManager: AdReportManager? = null
    internal var uiManager: AdUIManager? = null

    /**
     * Created on the first init and kept across destroy. It supplies the delivery request
     * parameters and the custom data map merged into the request body in handleAdsList.
     */
    private var biddingImpl: BiddingImpl? = null
    /**
     * Source request mappings of the current load, set in handleAdsList and passed to both the SDK
     * and the API loaders.
     */
    private var applyForBeans: List<MYAdsApplyForBean>? = null
    /**
     * Null until the first init, and that null state is the flag for the one-time setup in init;
     * handleAdsList returns without any callback while it is null.
     */
    private var displayUtil: AdDisplayUtil? = null
    /**
     * Main-dispatcher scope with a SupervisorJob, so one failing show coroutine does not cancel
     * its siblings. init replaces it on every call and destroy cancels it.
     */
    private var coroutineScope: CoroutineScope? = null
    internal var application: Application? = null

    fun getApplication(): Application? = application

    /** The application as a context, for resources and reports. */
    internal val context: Context?
        get() = application

    private var countDownTimer: CountDownTimer? = null

    /**
     * Invisible focusable view added to the decor view of a feed or splash activity so that
     * remote-control keys reach handleKeyDown; onDestroy removes it.
     */
    private var keyOverlayView: TransparentKeyView? = null

    private var deviceInfoHelper: AdDeviceInfoHelper? = null

    private var parameterReplacer: AdParameterReplacer? = null

    internal var configManager: AdConfigManager? = null

    /** Receives the load results; the manager itself until setResultCallback replaces it. */
    internal var onLoadAdsResultCallback: OnLoadAdsResultCallback? = this
    private val resultCallback: OnLoadAdsResultCallback?
        get() = onLoadAdsResultCallback

    /**
     * Listener of the most recently started request; getCurrentAdListener falls back to it when no
     * resumed activity has a registered listener.
     */
    private var adActionListener: MyAdsAdListener? = null

    /**
     * Set by setupActivity for each started request; showAd, getCurrentAdListener,
     * refreshExitedState and the UI helpers read it.
     */
    private var activity: AppCompatActivity? = null

    /** The request body of the current load (header, sources and their request ids) as JSON. */
    internal var positionId: String? = null
    @JvmField var currentPositionId: String? = null

    /**
     * V3 header parameters captured when a request starts, then passed to bidding reports and to
     * the SDK result display.
     */
    private var adParams: Map<String, Any>? = null

    /**
     * Numbers every startWithAdType call, including calls that are later dropped; the value
     * becomes the requestId that the queue and onRequestCompleted compare.
     */
    private val adRequestCounter = AtomicInteger(0)
    /**
     * Numbers only requests that actually start in startAdRequest. Its value becomes
     * activeGeneration, so a request dropped from the queue never uses up a generation.
     */
    private val requestCounter = AtomicInteger(0)

    /** The pending request queue. */
    private val requestQueue = ArrayDeque<AdRequest>()

    /**
     * Guards requestQueue, currentRequest, pendingAdType, requestCompleted, active, destroyed
     * checks and allowedSourceIds together, so enqueue, dequeue and completion see one consistent
     * state.
     */
    private val lock = Any()

    @Volatile private var feedHeadDelayActive: Boolean = false

    private var handledKeys = HashSet<Any>()

    private val queueSequence = AtomicInteger(0)

    internal val adsConfigInfo: MYAdsDeliveryResponse.AdvancedConfiguration?
        get() = configManager?.adsConfigInfo

    fun getAdsConfigInfo(): MYAdsDeliveryResponse.AdvancedConfiguration? {
        return configManager?.adsConfigInfo
    }

    /** The ads of the type being loaded, keyed by source id. */
    val myAdsMap: HashMap<String?, MYAdsLoadedBean>
        get() {
            LogUtils.d(logTag, "getMyAdsMap stateManager.resolveInteractionAdType() ${stateManager.currentLoadAdType}")
            return stateManager.getAdsMap(stateManager.currentLoadAdType)
        }

    /** The ad size given for each ad type. */
    internal val adSizeMap: Map<Int, AdSize>
        get() = adSizes

    fun getAdSizeMap(): Map<Int, AdSize> = adSizes

    /**
     * Restarts the countdown with the current remaining display time.
     */
    internal fun countDownTimer() {
        // Cancels the old timer first so that two timers never count down the same display at
        // once.
        countDownTimer?.cancel()
        val currentMillisInFuture = stateManager.currentMillisInFuture
        countDownTimer = with(AdCountDownTimer) { createCountDownTimer(currentMillisInFuture) }.start()
    }

    /**
     * Marks the config as refreshed, which makes the pending 5000 ms check in onAdConfigTimeout do
     * nothing, then fails the start listener.
     */
    internal fun deliveryFailed(startListener: MyAdStartListener?) {
        MyAdsLogUtil.e(logTag, "")
        configManager?.adsConfigRefreshed = true
        startListener?.adStartFail("广告配置请求超时")
    }

    private fun getSureAd(adType: Int) = stateManager.getSureAdForAdType(adType)

    /**
     * Reports a click on the API ad and opens its landing page.
     */
    private fun handleApiAdClick(activity: Activity, adType: Int) {
        val sureAd = stateManager.getSureAdForAdType(adType)
        val responseData = stateManager.getMyAdsRequestResponseForAdType(adType)
        val clickInfo = stateManager.clickInfo
        val bean = getMaxApiBean(adType)
        // Reports the click with interaction kind 1, the same value showWebViewIfAllowed logs for
        // a tap.
        interactionManager?.uploadClickAction(sureAd, responseData, 1, clickInfo)
        MYAdsReportImpl.get(application)?.trackClick(bean, "", 1, 0, 0, 0, 0)
        // Builds the landing URL with no WebView and 0 ms remaining, because the page is opened
        // below by an external activity rather than the splash WebView.
        val landingUrl = interactionManager?.webLoadUrl(
            1, sureAd, responseData, null, clickInfo,
            deviceInfoHelper?.getScreenWidth(),
            deviceInfoHelper?.getScreenHeight(),
            0L,
            bean?.price?.toString()
        )
        if (!landingUrl.isNullOrEmpty()) {
            stateManager.landingUrl = landingUrl
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(landingUrl)
                // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the
                // application context, not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                application?.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
        }
        // The click callback fires even when no URL was built or no app could open it.
        getCurrentAdListener()?.onAdClick(getPositionId())
    }

    /**
     * True when a callback captured a generation from an earlier request than the one now running.
     */
    internal fun isStaleGeneration(generation: Int): Boolean = generation != activeGeneration

    /**
     * Shows the best SDK ad unless an API ad bids higher, falling back to the
     * price protection groups when there are more candidates than parallel slots.
     */
    internal suspend fun showSdkBiddingAds(
        stateManager: AdStateManager,
        activity: Activity,
        group: ViewGroup?,
        adType: Int
    ) {
        MyAdsLogUtil.d(logTag, "${stateManager.getAdsMap(adType).size}")
        // Sorts the type's loaded SDK ads by price, highest first; only the first entry is used
        // for the API comparison just below.
        val sortedAds = stateManager.getAdsMap(adType).toList().sortedByDescending { it.second.price }
        val maxApiPrice = stateManager.getMaxApiPriceForAdType(adType)
        if (sortedAds.isNotEmpty()) {
            val topPrice = sortedAds.firstOrNull()?.second?.price ?: 0.0
            // The API ad wins here only when its price is strictly higher. For example, SDK 3.0
            // against API 3.0 falls through to the SDK paths below.
            if (maxApiPrice > topPrice) {
                MyAdsLogUtil.d(logTag, "")
                showApiAd(activity, adType)
                finishBidding(stateManager)
                return
            }
        }
        val priceProtectList = stateManager.getPriceProtectListForAdType(adType)
        val parallelNum = stateManager.parallelNum
        MyAdsLogUtil.d(logTag, "${priceProtectList.size}$parallelNum")
        // When there are no more protect ads than parallel slots, all of them were loaded in the
        // first round, so the best SDK ad is weighed directly against the API ad.
        if (priceProtectList.size <= parallelNum) {
            MyAdsLogHelper.log("", "", logTag)
            showSdkAd(activity, group, adType)
            finishBidding(stateManager)
            return
        }
        // Without a container only an interstitial (type 4) can take the SDK route; every other
        // type shows the API ad.
        if (group == null && adType != 4) {
            showApiAd(activity, adType)
            finishBidding(stateManager)
            return
        }
        val priceProtectGroups = stateManager.getPriceProtectGroupListForAdType(adType)
        val protectGroupIndex = stateManager.getProtectGroupIndexForAdType(adType)
        MyAdsLogUtil.d(logTag, "${priceProtectGroups.size}$protectGroupIndex")
        // When the current group is the last one there is nothing left to try, so the best loaded
        // ad is shown. For example, with 3 groups at index 2 the size check 3 <= 3 holds.
        if (priceProtectGroups.size <= protectGroupIndex + 1) {
            MyAdsLogHelper.log("", "", logTag)
            showSdkAd(activity, group, adType)
            finishBidding(stateManager)
            return
        }
        MyAdsLogHelper.log("", "", logTag)
        // Otherwise, for example 3 groups at index 0, the protect-group logic decides between
        // showing now and loading the next group.
        showProtectGroupAds(stateManager, activity, group, sortedAds, adType)
        // Every branch ends in finishBidding, which clears the timeout mark so that a later showAd
        // does not take the timeout path.
        finishBidding(stateManager)
    }

    /**
     * Hides the ad UI, then reports a dismissal of kind 1 and a skip to the result callback. That
     * callback is this manager unless setResultCallback replaced it.
     */
    internal fun skip() {
        dismissAd()
        resultCallback?.onAdDismissed(MYAdsLoadedBean(), 1)
        resultCallback?.onAdSkip(MYAdsLoadedBean())
    }

    /**
     * Reports the materials of the ads loaded for the current ad type.
     */
    internal fun reportMaterialAds() {
        // Reads the map of currentLoadAdType, the type being loaded, not necessarily the type
        // whose ad was just exposed.
        val currentAdsMap = stateManager.getAdsMap(stateManager.currentLoadAdType)
        val adsInfo = currentAdsMap.toList()

        // Nothing is reported when no ad of that type has loaded.
        if (adsInfo.isEmpty()) {
            return
        }

        val validate = ArrayList<MYAdsLoadedBean>()
        for ((_, bean) in adsInfo) {
            validate.add(bean)
        }

        if (validate.isNotEmpty()) {
            val adTypes = ArrayList<Int>(validate.size)
            for (v in validate) adTypes.add(v.adType)
            // The ad types are only logged; the CLS report and the material track below both
            // receive the full bean list.
            logClsReportKeyNode("ads_material", adTypes)

            reportManager?.clsReportAdsMaterial(validate)

            // Reports the material ads
            MYAdsReportImpl.get(application)?.getTrackMaterialAds(validate)
        }
    }

    /**
     * Requests advertisement configuration from the server.
     *
     * @param startListener monitor listener.
     * @param generation The current request generation, used to ignore stale callbacks.
     */
    private fun requestConfigFromServer(startListener: MyAdStartListener, generation: Int) {
        MyAdsLogHelper.log("", "", logTag)
        val listener = startListener

        // Timeout guard for the configuration request.
        handler?.postDelayed({ onAdConfigTimeout(generation, listener) }, 5000L)

        // Resets the display countdown to the configured duration for the new load.
        stateManager.currentMillisInFuture = MyAdConfig.getInstance().getMillisInFuture()

        // An empty parameter string is sent when biddingImpl is null. The listener carries the
        // generation, so its result can be dropped if a newer request has started meanwhile.
        configManager?.getDeliveryData(biddingImpl?.getDeliveryParamV2() ?: "", AdsRequestDeliveryListener(this, generation, listener))
    }

    /**
     * Releases all resources and clears the request state.
     */
    fun destroy() {
        MyAdsLogHelper.log("", "", logTag)
        // Clears queue state under the lock first, so a concurrent startWithAdType or
        // onRequestCompleted sees destroyed and returns instead of dispatching.
        synchronized(lock) {
            destroyed = true
            active = false
            pendingAdType = null
            requestQueue.clear()
            currentRequest = null
            requestCompleted = false
            allowedSourceIds.clear()
        }
        // The feed wait window is cancelled on its own because it runs on mainHandler, which the
        // handler clearing below does not touch.
        mainHandler.removeCallbacks(delayWindowRunnable)
        interactionManager?.destroySensor()
        displayManager?.cancelTimer()
        displayManager?.destroy()
        initialized = false
       stateManager.getAdsMap(stateManager.currentLoadAdType).clear()
       // Drops any pending config timeout, startup check and delayed landing-page load.
       handler?.removeCallbacksAndMessages(null)
        activity?.let { currentActivity ->
            val key = currentActivity.hashCode().toString()

            // Clean up action listener with the same key
            val removedListener = actionCallbacks.remove(key)

            if (removedListener != null) {
                MyAdsLogUtil.d(logTag, "[关键节点] 清除当前Activity监听器 - key: $key, activityHashCode: $key${actionCallbacks.size}")
            } else {
                MyAdsLogUtil.d(logTag, ("[关键节点] 未找到当前Activity监听器 - key: $key, activityHashCode: $key"))
            }
        }
        adActionListener = null
        // Cancelling the scope stops any running show coroutine; the next init creates a fresh
        // scope.
        coroutineScope?.cancel()
        coroutineScope = null
        activity = null
        stateManager.reset()
        // After this the manager holds no application context until init runs again; managers
        // built earlier keep the ones they were given.
        application = null
        countDownTimer?.cancel()
        countDownTimer = null
        MyAdsLogHelper.log("", "", logTag)
    }

    /**
     * 处理超时后的广告展示
     *
     * 执行流程：
     * 1. 复位超时状态
     * 2. 获取当前已加载的最高价格广告
     * 3. 对比API最高价，若加载价更高则展示对应广告类型，否则按超时失败处理
     */
    fun handleTimeoutShow() {
        MyAdsLogUtil.e(logTag, "[关键节点-超时] 处理超时展示开始 - adType: ${stateManager.currentLoadAdType}")
        stateManager.isTimeout = false // 超时状态复位
        // 获取当前在加载中的广告类型
        val adType = stateManager.currentLoadAdType


        // 从竞价管理器获取该类型的最高价广告bean（如果竞价管理器存在）
        val bean = biddingManager?.getMaxPriceBean(stateManager, adType)
        // 获取API返回的该类型广告最高价格
        val maxApiPrice = stateManager.getMaxApiPriceForAdType(adType)

        MyAdsLogUtil.d(logTag, "handleTimeoutShow: maxApiPrice=$maxApiPrice, bean=$bean")

        // The SDK ad is shown only when its price strictly beats the best API price. For example,
        // SDK 2.5 against API 2.5 goes to handleRequestTimeout and a -92 failure.
        MyAdsLogUtil.e(logTag, "[关键节点-超时] 超时展示检查 - maxApiPrice: $maxApiPrice, bean: ${bean != null}, beanPrice: ${bean?.price}")

        // 核心判断逻辑：
        // 1. 必须存在竞价完成的广告bean
        // 2. API最高价必须小于已加载广告的最高价
        if (bean != null && maxApiPrice < bean.price) {
            MyAdsLogUtil.e(logTag, "[关键节点-超时] 超时展示条件满足，开始展示广告 - sourceId: ${bean.sourceId}, price: ${bean.price}, adType: $adType")

            // 初始化要展示的视图容器（用于信息流和开屏广告）
            val adView = when (adType) {
                1 -> { // 信息流广告
                    val view = uiManager?.flAd
                    if (view == null) {
                        MyAdsLogUtil.e(logTag, "[关键节点-超时] 超时展示信息流广告失败 - flAd为null")
                        handleRequestTimeout() // 视图为空时直接处理超时（加载失败）
                        return
                    }
                    MyAdsLogUtil.e(logTag, "[关键节点-超时] 超时展示信息流广告成功")
                    view
                }
                5 -> { // 开屏广告
                    val view = uiManager?.flAd
                    if (view == null) {
                        MyAdsLogUtil.e(logTag, "[关键节点-超时] 超时展示开屏广告失败 - flAd为null")
                        handleRequestTimeout() // 视图为空时直接处理超时（加载失败）
                        return
                    }
                    MyAdsLogUtil.e(logTag, "[关键节点-超时] 超时展示开屏广告成功")
                    view
                }
                // An interstitial needs only a live activity; its adView stays null because the
                // dialog supplies its own window.
                4 -> { // 插屏广告
                    if (activity == null) {
                        MyAdsLogUtil.e(logTag, "[关键节点-超时] 超时展示插屏广告失败 - activity为null")
                        handleRequestTimeout()
                        return
                    }
                    MyAdsLogUtil.e(logTag, "[关键节点-超时] 超时展示插屏广告成功")
                    null // 插屏广告不需要外部容器
                }
                else -> {
                    MyAdsLogUtil.e(logTag, "[关键节点-超时] 超时展示失败 - 不支持的广告类型: $adType")
                    handleRequestTimeout() // 未知类型按加载失败处理
                    return
                }
            }

            // 交给竞价管理器处理广告展示
            biddingManager?.showResultAds(
                bean,
                adView,
                stateManager,
                adParams
            )
        } else {
            // 条件不满足时的处理
            MyAdsLogUtil.e(logTag, "[关键节点-超时] 超时展示失败 - bean为null或API价格更高 - bean: ${bean != null}, maxApiPrice: $maxApiPrice, beanPrice: ${bean?.price}")
            // 按加载失败处理
            handleRequestTimeout()
        }
    }

    /**
     * 处理广告列表
     * 包含广告筛选、排序、分组、调度等核心逻辑
     */
    internal fun handleAdsList() {
        MyAdsLogHelper.log("[关键节点] 开始加载自研平台广告", "", logTag)
        // displayUtil is null until init has run its setup, so nothing can be built yet, and no
        // callback is sent in that case.
        if (displayUtil == null) {
            return
        }

        // Without the apply response stored by onApplySuccess there is nothing to request, and the
        // result callback gets -98.
        val myAdsApply = stateManager.myAdsApplyResponse
        if (null == myAdsApply) {
            resultCallback?.onAdFailed(MYAdsLoadedBean(), MyAdResult(-98, "暂无广告"))
            return
        }
        MyAdsLogUtil.d(logTag, "[关键节点] init applyList stateManager.currentLoadAdType ${stateManager.currentLoadAdType}")
        val mData = myAdsApply.data
        // Turns the apply response into source request mappings, then joins them with the
        // delivered source info into one loadable bean per source, each with the bidding duration.
        val applyList = AdsDataUtils.getApplyForList(mData)

        val sourceInfoList = displayUtil?.getSourceInfoList(configManager?.adSourceInfoList) ?: arrayListOf()
        MyAdsLogUtil.d(logTag, "[关键节点] init sourceInfoList")
        // getAdsConfigInfo()!! expects onDeliverySuccess to have stored the advanced
        // configuration; if it is missing this throws and loadAd reports the exception as -98.
        val adsListBeans = AdsDataUtils.getRequestList(applyList, sourceInfoList, getAdsConfigInfo()!!.biddingDuration)

        val currentLoadAdType = stateManager.currentLoadAdType
        // Every bean is tagged with the type being loaded, which later selects the ads map, API
        // list and sure ad used for display.
        adsListBeans.forEach { item ->
            item.adType = currentLoadAdType
        }
        MyAdsLogUtil.d(logTag, "[关键节点] init applyList suceess")
        if (adsListBeans.isNotEmpty()) {
            MyAdsLogUtil.d(logTag, "[关键节点] 广告列表构建完成，开始处理广告列表 - 数量: ${adsListBeans.size}")

            // The request body bundles the V3 header, custom data with API version and SDK level,
            // both delivery payloads and the source mappings, and is serialized into positionId
            // for the loaders.
            val sdkHeader = configManager?.getDeliveryData()!!.requestPayload
            val appPayload = configManager?.getDeliveryData()?.appPayload

            val params = HashMap<String, Any?>()
            params["header"] = HeaderHelper.INSTANCE.getV3Header2()
            val customData = biddingImpl?.getData() ?: mutableMapOf()
            customData["apiVersion"] = 3
            customData["apiLevel"] = Build.VERSION.SDK_INT
            customData["av"] = Build.VERSION.SDK_INT
            params["data"] = customData
            params["requestPayload"] = sdkHeader
            params["appPayload"] = appPayload
            params["sourceRequestIdMappingList"] = applyList
            // Uses the first mapping's segment request id; onDeliverySuccess gives every source of
            // one segment the same segment id.
            params["segmentRequestId"] = applyList[0].segmentRequestId
            positionId = Gson().toJson(params)

            applyForBeans = applyList

            // 使用AdStateManager处理广告列表分组和状态管理
            val parallelNum = getAdsConfigInfo()!!.parallelNum
            val biddingDuration = getAdsConfigInfo()!!.biddingDuration
            val guaranteeSwitch = getAdsConfigInfo()!!.guaranteeSwitch
            MyAdsLogUtil.d(logTag, "[关键节点] 处理广告列表 - 总数: ${adsListBeans.size}, 并行数: $parallelNum, 超时: ${biddingDuration}ms, 兜底开关: $guaranteeSwitch")
            stateManager.sdkLoadTimeout = biddingDuration
            stateManager.guaranteeSwitch = guaranteeSwitch

            // Empties every per-load list and sets protectGroupIndex to -1, meaning no protect
            // group has been loaded yet.
            stateManager.apiList.clear()
            stateManager.tempApiList.clear()
            stateManager.sdkBiddingList.clear()
            stateManager.priceProtectList.clear()
            stateManager.priceProtectGroupList.clear()
            stateManager.protectGroupIndex = -1

            // With guaranteeSwitch 1, source type 4 moves from the SDK bidding list to the protect
            // list. In both modes types 1 and 2 are API sources and 6 is always protect; any other
            // type goes into no list.
            if (guaranteeSwitch == 1) {
                for (info in adsListBeans) {
                    when (info.adSourceType) {
                        1, 2 -> stateManager.tempApiList.add(info)
                        4 -> stateManager.priceProtectList.add(info)
                        5 -> stateManager.sdkBiddingList.add(info)
                        6 -> stateManager.priceProtectList.add(info)
                    }
                }
            } else {
                for (info in adsListBeans) {
                    when (info.adSourceType) {
                        1, 2 -> stateManager.tempApiList.add(info)
                        4, 5 -> stateManager.sdkBiddingList.add(info)
                        6 -> stateManager.priceProtectList.add(info)
                    }
                }
            }

            // 对保价列表进行排序：价格>0的保价广告放前面，0元广告放靠后
            if (stateManager.priceProtectList.size > 1) {
                stateManager.priceProtectList.sortWith(PriceDescendingComparator())
            }

            // 大于2确保并行数至少为3
            stateManager.parallelNum = if (parallelNum > 2) parallelNum else 3

            // Reads back the parallel count, which was raised to 3 when configured at 2 or less.
            // For example, 0 becomes 3 and 4 stays 4.
            val parallelNumValue = stateManager.parallelNum
            val priceProtectList = stateManager.priceProtectList
            val priceProtectGroupList = stateManager.priceProtectGroupList
            val bridgingList = stateManager.sdkBiddingList


            if (priceProtectList.isNotEmpty()) {
                // Too many protect ads for one round are split into groups of parallelNum. For
                // example, 7 ads at 3 slots give groups of 3, 3 and 1; only the first joins the
                // SDK bidding list now, and the index moves from -1 to 0.
                if (priceProtectList.size > parallelNumValue) {
                    MyAdsLogUtil.d(logTag, "[关键节点] 保价广告需要分组 - 保价数量(${priceProtectList.size}) > 并行数(${parallelNumValue})，开始分组")
                    priceProtectGroupList.addAll(priceProtectList.chunked(parallelNumValue).map { it.toMutableList() })
                    MyAdsLogUtil.d(logTag, "[关键节点] 保价广告分组完成 - 分组数量: ${priceProtectGroupList.size}")
                    if (priceProtectGroupList.isNotEmpty() && (priceProtectGroupList.size > (stateManager.protectGroupIndex + 1))) {
                        stateManager.protectGroupIndex += 1
                        MyAdsLogUtil.d(logTag, "[关键节点] 保价广告分组索引更新 - protectGroupIndex: ${stateManager.protectGroupIndex}, 当前组数量: ${priceProtectGroupList[stateManager.protectGroupIndex].size}")
                        bridgingList.addAll(priceProtectGroupList[stateManager.protectGroupIndex])
                    }

                } else {
                    MyAdsLogUtil.d(logTag, "[关键节点] 保价广告无需分组 - 保价数量(${priceProtectList.size}) <= 并行数(${parallelNumValue})，直接加入竞价列表")
                    bridgingList.addAll(priceProtectList)
                }
            }


            // The map is emptied before loading, so results from an earlier load of the same type
            // cannot take part in this bidding.
            stateManager.getAdsMap(stateManager.currentLoadAdType).clear()

            // Any SDK or protect source goes through the SDK loader, which also receives the
            // request body, the API lists and the map to fill, all within sdkLoadTimeout.
            if (bridgingList.isNotEmpty()) {
                MyAdsLogUtil.d(logTag, "[关键节点] SDK竞价列表不为空，开始加载SDK竞价广告 - 数量: ${bridgingList.size}")
                MyAdsLogUtil.d(logTag, "[关键节点] 加载SDK竞价广告 - 数量: ${bridgingList.size}")
                loadManager?.loadSdkBiddingAds(
                    bridgingList,
                    positionId,
                    stateManager.tempApiList,
                    applyForBeans,
                    stateManager.sdkLoadTimeout,
                    stateManager.apiList,
                    stateManager.getAdsMap(stateManager.currentLoadAdType)
                )
            } else if (stateManager.tempApiList.isNotEmpty()) {
                // With API sources only, each one is marked as the bidding winner and put into its
                // type's map, keyed by source id, before the API request goes out.
                val reportImpl = MYAdsReportImpl.get(application)
                reportImpl?.trackSourceReportAds(stateManager.tempApiList)
                for (bean in stateManager.tempApiList) {
                    bean.biddingResult = 1
                    stateManager.getAdsMap(bean.adType)[bean.sourceId] = bean
                }
                MyAdsLogUtil.d(logTag, "[关键节点] 只有API广告列表，开始请求API广告 - 数量: ${stateManager.tempApiList.size} ${if (positionId == null) true else false}")
                // positionId is always set above when adsListBeans is non-empty, so the API
                // request is sent here and its result comes back through AdsListLoadListener.
                positionId?.let { posId ->
                    val adTypeList = stateManager.tempApiList.map { it.adType }
                    logClsReportKeyNode("request_pre_event", ArrayList(adTypeList))
                    reportManager?.clsReportRequestPreEvent(stateManager.tempApiList)
                    MYAdsReportImpl.get(application)?.getApiAdsData(
                        application,
                        posId,
                        stateManager.sdkLoadTimeout,
                        stateManager.apiList,
                        applyForBeans,
                        true,
                        AdsListLoadListener(this)
                    )
                }
            } else {
                // No source of any kind: the result callback gets a dismissal with no bean rather
                // than a failure.
                resultCallback?.onAdDismissed(null)
            }
        } else {
            resultCallback?.onAdFailed(
                MYAdsLoadedBean(),
                MyAdResult(-98, "暂无广告")
            )
        }
    }

    /**
     * Reports -92 through notifyAdFailed; the current load type is only logged.
     */
    fun handleRequestTimeout() {
        MyAdsLogUtil.e(logTag, "[关键节点-超时] 报告超时错误 - adType: ${stateManager.currentLoadAdType}")
        notifyAdFailed(-92, "请求超时")
    }

    /**
     * 初始化SDK
     * @param application 应用程序上下文
     * @param appId 应用ID
     * @param positionId 广告位ID
     * @param userId 用户ID
     * @return 初始化结果码
     */
    fun init(
        application: Application?,
        appId: String?,
        positionId: String?,
        userId: String?,
        feedAdSoltId: String?,
        interstitialAdSoltId: String?,
    ): Int {
        MyAdsLogUtil.d(logTag, "[关键节点] SDK初始化开始 - appId: $appId, positionId: $positionId, userId: $userId")
        try {
            // Each missing required argument returns -101. reportManager is created only by
            // initialize, so on a first call these reports are skipped by the ?. call.
            if (application == null) {
                reportManager?.sdkInitReport(1)
                MyAdsLogUtil.e(logTag, "[关键节点] SDK初始化失败 - application为null")
                return -101
            } else if (appId == null) {
                reportManager?.sdkInitReport(1)
                MyAdsLogUtil.e(logTag, "[关键节点] SDK初始化失败 - appId为null")
                return -101
            } else if (positionId == null) {
                reportManager?.sdkInitReport(1)
                MyAdsLogUtil.e(logTag, "[关键节点] SDK初始化失败 - positionId为null")
                return -101
            } else if (userId == null) {
                reportManager?.sdkInitReport(1)
                MyAdsLogUtil.e(logTag, "[关键节点] SDK初始化失败 - userId为null")
                return -101
            }

            // destroyed is cleared here, so after destroy a successful init lets startWithAdType
            // accept requests again.
            this.initialized = true
            this.destroyed = false

            this.application = application

            stateManager.appId = appId

            MyAdConfig.getInstance().setPositionId(positionId)

            stateManager.positionId = positionId
            stateManager.userId = userId

            stateManager.appName = EventReportUtils.getAppName(application)

            MyAdConfig.getInstance().setUserId(userId)
            MyAdConfig.getInstance().setAppId(appId)
            MyAdConfig.getInstance().setFeedAdId(feedAdSoltId)
            MyAdConfig.getInstance().setInterstitialAdId(interstitialAdSoltId)

            // displayUtil doubles as the one-time setup flag. Prefs, the network listener,
            // adapters, managers and CLS logging are set up on the first call only; later calls
            // refresh ids, config values and the coroutine scope.
            if (this.displayUtil == null) {
                this.displayUtil = AdDisplayUtil(application)

                SharedPrefsManager.initialize(application, "belvirex_mysdk")

                NetWorkUtil.registerNetWorkChange(application)

                // initialize relies on this.application being assigned just above, because it
                // hands that field to the network service.
                initialize(application)

                val appName = stateManager.appName ?: ""
                val appVersion = AppUtils.getAppVersion(application) ?: ""

                // 统一初始化CLS日志上报
                ClsConfigManager.initialize(application, userId, appName, appVersion, "") {
                    // CLS初始化完成后的回调
                    val currentTime = System.currentTimeMillis()
                    // Runs when CLS setup reports completion, so the success report and the OAID
                    // lookup happen inside this callback.
                    reportManager?.sdkInitReport(0)

                    MyAdsLogUtil.d(logTag, "[关键节点] SDK初始化成功${deviceInfoHelper?.getOAID()}")

                    // 检查OAID
                    var oaidStr = ""
                    // The OAID is looked up only when personalized recommendation is allowed;
                    // otherwise stateManager.oaid is left blank.
                    if (MyAdConfig.getInstance().isAllowPersonalizedRecommendation()) {
                        // When no OAID is cached, the identifier library is registered and
                        // makeOAID produces one; a cached OAID is only reported along with the
                        // elapsed milliseconds.
                        if (TextUtils.isEmpty(deviceInfoHelper?.getOAID())) {
                            DeviceIdentifier.register(application)
                            if (deviceInfoHelper != null) {
                                deviceInfoHelper!!.makeOAID(reportManager!!)
                            }
                            oaidStr = deviceInfoHelper?.getOAID() ?: ""
                        } else {
                            reportManager?.clsReportAdsOaid(0, System.currentTimeMillis() - currentTime)
                            oaidStr = deviceInfoHelper?.getOAID() ?: ""

                        }
                    }

                    // 设置OAID
                    stateManager.oaid = oaidStr
                }
            }

            // 初始化协程作用域
            this.coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

            // biddingImpl and handler are not cleared by destroy, so they are created only on the
            // first init.
            if (this.biddingImpl == null) {
                this.biddingImpl = BiddingImpl(application)
            }

            if (this.handler == null) {
                this.handler = Handler(application.mainLooper)
            }

            return 0
        } catch (e: Exception) {
            reportManager?.sdkInitReport(2)
            MyAdsLogUtil.e(logTag, "[关键节点] SDK初始化异常 - ${e.message}")
            return -99 // 初始化失败
        }
    }

    /**
     * 加载广告
     */
    fun loadAd() {
        MyAdsLogUtil.d(logTag, "[关键节点] 开始加载广告 - deliveryType: ${stateManager.deliveryType}")
        try {
            // Only delivery type 3 runs the load; any other value is reported as the platform
            // having turned ads off (-98).
            if (stateManager.deliveryType == 3) {
                handleAdsList()
            } else {
                // 平台已关闭广告
                if (resultCallback != null) {
                    resultCallback!!.onAdFailed(
                        MYAdsLoadedBean(),
                        MyAdResult(
                            -98,
                            "平台已经关闭广告",
                        ),
                    )
                }
            }
        } catch (e: Exception) {
            MyAdsLogUtil.e(logTag, "[关键节点] loadAd error: $e ")
            resultCallback?.onAdFailed(
                MYAdsLoadedBean(),
                MyAdResult(-98, e.message ?: "loadAd unknown error")
            )
        }
    }

    /**
     * 广告点击回调
     * @param bean 广告数据
     */
    override fun onAdClick(bean: MYAdsLoadedBean?) {
        MyAdsLogUtil.d(logTag, "[关键节点] 广告点击回调 - sourceId: ${bean?.sourceId}, sdkType: ${bean?.sdkType}")
        val currentAdListener = getCurrentAdListener()
        val adType = bean?.adType
        if (adType == 1) {
        }
        // Forwards to the listener of the visible activity, then tracks the click with kind 1 and
        // zeroed coordinates.
        currentAdListener?.onAdClick(getPositionId())

        val reportManager = MYAdsReportImpl.get(application)
        reportManager?.trackClick(bean, "", 1, 0, 0, 0, 0)

        MyAdsLogHelper.log("点击广告请求执行", "", logTag)

    }

    /**
     * 广告关闭回调
     * @param bean 广告数据
     * @param type 关闭类型
     */
    override fun onAdDismissed(bean: MYAdsLoadedBean?, type: Int) {
        // Takes a snapshot of the running request under the lock; the rest of the method runs
        // without it.
        val currentRequestSnapshot = synchronized(lock) { this.currentRequest }
        // A dismissal belongs to the running request when no bean is given, or when the bean has
        // the request's type and its source is allowed. Allowed means allowedSourceIds is empty,
        // the source id is missing, or onAdLoaded recorded it.
        val shouldComplete = currentRequestSnapshot != null && (bean == null || (bean.adType == currentRequestSnapshot.adType && bean.sourceId.let { sourceId ->
            synchronized(lock) {
                allowedSourceIds.isEmpty() || sourceId.isNullOrEmpty() || allowedSourceIds.contains(sourceId)
            }
        }))
        val reasonText = when (type) {
            1 -> "用户点击跳过关闭"
            2 -> "广告商主动关闭"
            3 -> "广告超时关闭"
            else -> "未知关闭类型($type)"
        }
        // When one named platform dismisses a feed ad itself (kind 2), the feed container's views
        // are removed here.
        if (bean?.adType == 1 && bean.sdkType == "TakuADX" &&(type == 2)) {
            uiManager?.feedContain?.removeAllViews()
        }
        MyAdsLogUtil.d(logTag, "[关键节点] 广告关闭回调 - sourceId: ${bean?.sourceId}, adType: ${bean?.adType}, 关闭类型: $reasonText")
        val currentAdListener = getCurrentAdListener()
        val adType = bean?.adType
        if (adType == 4) {
        }
        // The activity listener hears of every dismissal before the request bookkeeping below.
        currentAdListener?.onAdFinished(getPositionId(), type)
        uiManager?.flAd?.setVisibility(View.GONE)
        // A dismissal without a bean completes the request when it belongs to it; nothing is
        // tracked in that case.
        if (bean == null) {
            MyAdsLogHelper.log("[关键节点] 广告关闭回调 - bean为null，直接返回", "", logTag)
            if (shouldComplete) {
                currentRequestSnapshot?.requestId?.let { requestId ->
                    onRequestCompleted(requestId, "onAdDismissed(null)")
                }
            }
            return
        }

        // 计算广告展示时长
        val interval = ((System.currentTimeMillis() - stateManager.adExposureStartTime) / 1000).toInt()

        val reportManager = MYAdsReportImpl.get(application)

        // A bean without a source id stands for the API ad, so the top API bean of the interaction
        // type is tracked instead.
        val showBean = if (TextUtils.isEmpty(bean.sourceId)) {
            getMaxApiBean(stateManager.resolveInteractionAdType())
        } else {
            bean
        }

        when (type) {
            1 -> {
                // 用户点击跳过关闭
                MyAdsLogUtil.d(logTag, "[关键节点] 用户点击跳过关闭 - sourceId: ${showBean?.sourceId}, 展示时长: ${interval}秒")
                // A user skip of a splash (adType 5) is not tracked here; onAdSkip sends the close
                // report for that skip.
                if (showBean == null || showBean.adType != 5) {
                    LogUtils.e(logTag, "trackAdsClose")
                    val interactionAdType = stateManager.resolveInteractionAdType()
                    MyAdsLogUtil.d(logTag, "[关键节点] 用户点击跳过关闭 - showBean?.adType: ${showBean?.adType},stateManager.resolveInteractionAdType(): ${stateManager.resolveInteractionAdType()}")
                    reportManager?.trackAdsClose(showBean, stateManager.getSureAdForAdType(interactionAdType)?.sc ?: "", interval)
                }
            }
            2 -> {
                // 广告商主动关闭
                MyAdsLogUtil.d(logTag, "[关键节点] 广告商主动关闭 - sourceId: ${showBean?.sourceId}, 展示时长: ${interval}秒")
                LogUtils.e(logTag, "trackAdsClose")
                val interactionAdType = stateManager.resolveInteractionAdType()
                reportManager?.trackAdsClose(showBean, stateManager.getSureAdForAdType(interactionAdType)?.sc ?: "", interval)
            }
            3 -> {
                // 广告超时关闭
                MyAdsLogUtil.d(logTag, "[关键节点] 广告超时关闭 - sourceId: ${showBean?.sourceId}, 展示时长: ${interval}秒")
                LogUtils.e(logTag, "trackAdsClose")
                val interactionAdType = stateManager.resolveInteractionAdType()
                reportManager?.trackAdsClose(showBean, stateManager.getSureAdForAdType(interactionAdType)?.sc ?: "", interval)
            }
        }

        // 开屏广告关闭时结束当前请求
        if (bean.adType == 5 && (shouldComplete || (currentRequestSnapshot != null && currentRequestSnapshot.adType == 5))) {
            // shouldComplete with a non-null bean already requires matching types, so in effect
            // only a splash dismissal during a splash request ends the request here; feed and
            // interstitial dismissals with a bean are not completed here.
            currentRequestSnapshot?.requestId?.let { requestId ->
                onRequestCompleted(requestId, "onAdDismissed(adType=${bean.adType}, closeType=$type)")
            }
        }

        if (bean.adType == 1 || bean.adType == 4 || bean.adType == 5) {
            stateManager.removeVisibleShowAdType(bean.adType)
        }
    }

    /**
     * 广告曝光回调
     * @param bean 广告数据
     */
    override fun onAdExposed(bean: MYAdsLoadedBean?) {
        MyAdsLogUtil.d(logTag, "[关键节点] 广告曝光回调 - sourceId: ${bean?.sourceId}, sdkType: ${bean?.sdkType}")
        val adType = bean?.adType
        if ((adType == 1)
            || (adType == 5)
            || (adType == 4)
        ) {
            stateManager.addVisibleShowAdType(adType!!)
        }

        // 设置广告已展示
        setIsBeenExposure(true)

        val currentAdListener = getCurrentAdListener()
        val adType1 = bean?.adType
        if (adType1 == 1) {
        }

        currentAdListener?.onAdExposed(getPositionId())
        // Clearing handler cancels the pending config timeout and startup check, so an exposed ad
        // is not failed later by them.
        handler?.removeCallbacksAndMessages(null)
        // Start time of the display, used for close reports. For example, a close 7500 ms later is
        // reported as 7 seconds.
        stateManager.adExposureStartTime = System.currentTimeMillis()
        val reportManager = MYAdsReportImpl.get(application)
        reportManager?.trackImpress(bean, "")
        reportMaterialAds()
    }

    /**
     * 广告加载失败回调
     * @param showBean 广告数据
     * @param result 错误信息
     */
    override fun onAdFailed(
        showBean: MYAdsLoadedBean?,
        result: MyAdResult,
    ) {
        MyAdsLogUtil.d(
            logTag,
            "[关键节点] 广告加载失败回调 - sourceId: ${showBean?.sourceId}, errorCode: ${
                MyAdsLogFormat.errorCode(
                    result.code,
                )
            }, errorMsg: ${result.msg}",
        )

        // A missing or empty source id means the whole request failed, which ends the running
        // request whatever its type.
        if (showBean == null || showBean.sourceId == null || showBean.sourceId!!.isEmpty()) {
            // 请求级别失败
            synchronized(lock) { this.currentRequest }?.let { req ->
                req.requestId?.let { requestId ->
                    onRequestCompleted(requestId, "onAdFailed(request-level) code=${result.code}")
                }
            }
        } else if (showBean.adType == 5) {
            // 闪屏失败
            synchronized(lock) { this.currentRequest }?.let { req ->
                if (req.adType == 5) {
                    // A splash or interstitial source failure ends the request only when the
                    // running request has the same type; a feed failure with a source id does not
                    // end it.
                    req.requestId?.let { requestId ->
                        onRequestCompleted(requestId, "onAdFailed(splash) code=${result.code}")
                    }
                }
            }
        } else if (showBean.adType == 4) {
            synchronized(lock) { this.currentRequest }?.let { req ->
                if (req.adType == 4) {
                    req.requestId?.let { requestId ->
                        onRequestCompleted(requestId, "onAdFailed(interstitial) code=${result.code}")
                    }
                }
            }
        }

        val currentAdListener = getCurrentAdListener()
        val adType = showBean?.adType
        if (adType == 1) {
        }

        currentAdListener?.onLoadAdFailed(getPositionId(), result)
    }

    /**
     * 广告跳过回调
     */
    override fun onAdSkip(bean: MYAdsLoadedBean?) {
        MyAdsLogUtil.d(logTag, "" + bean?.sourceId +  ", sdkType: " + bean?.sdkType + "")
        
        if (bean == null) return
        
        val adType = bean.adType
        
        // 先通知监听器
        var adsAdListener = getCurrentAdListener()
        adsAdListener?.onAdSkip(getPositionId())

        // 隐藏广告容器
        uiManager?.flAd?.visibility = View.GONE

        // 上报广告关闭事件
        val startTime = stateManager.adExposureStartTime
        // Display time in whole seconds since exposure. For example, 12900 ms becomes 12.
        val closeTime = ((System.currentTimeMillis() - startTime) / 1000).toInt()
        val adsReport = MYAdsReportImpl.get(application)

        // An empty source id stands for the API ad, so the top API bean of the bean's own type is
        // tracked.
        var apiSourceBean = if (TextUtils.isEmpty(bean.sourceId)) getMaxApiBean(bean.adType) else bean

        LogUtils.e(logTag, "trackAdsClose")
        adsReport?.trackAdsClose(apiSourceBean, stateManager.getSureAdForAdType(bean.adType)?.sc ?: "", closeTime)

        // A splash skip completes whatever request is running, without checking that request's
        // type.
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
        // A newer request started after this one, so its apply result is ignored.
        if (startGeneration != activeGeneration) {
            
            MyAdsLogUtil.d(logTag, "[关键节点] 忽略过期onApplySuccess - gen: $startGeneration, active: $activeGeneration")
            return
        }
        // Fails the start when no source info was delivered or the apply response has no data.
        if ((configManager?.adSourceInfoList == null || configManager?.adSourceInfoList!!.isEmpty())||response==null||response.data==null||response.data.isEmpty()) {
            adStartListener?.adStartFail("adsLoadedList is empty")
            return
        }

        // Stored for handleAdsList, which rebuilds the request list from it when loadAd runs.
        stateManager.myAdsApplyResponse = response
        val myAdsApplyForBean = AdsDataUtils.getApplyForList(response.data)
        var sourceInfoListTemp =
            displayUtil?.getSourceInfoList(configManager?.adSourceInfoList) ?: ArrayList()

        // The list is built here only to confirm it is non-empty before reporting start success.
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
                    // A visible countdown restarts from 1000 ms rather than resuming from where it
                    // was when the activity paused.
                    stateManager.currentMillisInFuture = 1000L
                    // 取消现有的倒计时器
                    countDownTimer?.cancel()
                    countDownTimer =
                        with(AdCountDownTimer) { createCountDownTimer(stateManager.currentMillisInFuture) }.start()
                }
            }
        }
    }

    /**
     * 展示指定类型的广告
     */
    internal fun showAd(um: Int, container: FrameLayout?, bottomView: ViewGroup?) {
        // Recorded first, so the click handling in showApiClickAds knows which type is on screen.
        stateManager.currentShowAdType = um
        MyAdsLogUtil.d(logTag, "" + MyAdsLogFormat.adType(um) +  ", container: " + (container != null) +  ", bottomView: " + (bottomView != null) + "")
        try {
            when (um) {
                1 -> {
                    // The feed container is stored before the null check, so a call with null also
                    // clears the stored one.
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
                    // The splash container is filled on a later main-loop turn; the selection
                    // below starts before that posted step runs.
                    Handler(Looper.getMainLooper()).post { showSplashAd2(container, this, finalBottomView) }
                }
                else -> {
                    notifyAdFailed(-91, "不支持的广告类型: $um")
                    return
                }
            }
            
            // 检测到超时标记则执行超时展示逻辑
            if (stateManager.isTimeout) {
                // checkLoadTimeout sets isTimeout when an SDK bid beat the API ads at the global
                // wait; showing then uses that best bid directly instead of the list-based path.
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
         
        // The response and its chosen ad are stored under type 5 before display, so click and
        // close handling can later read them from the state manager.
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

        // The id is taken before locking, so dropped requests still use up an id.
        val requestId = adRequestCounter.incrementAndGet()

        // A start failure also completes the request, which frees the queue. A success leaves it
        // running until a close, failure or skip completes it.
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

        // Queue decisions are made under the lock. The chosen request is dispatched after the lock
        // is released, and dispatch only posts it to mainHandler.
        val dispatchRequest = synchronized(lock) {
            if (destroyed) {
                return
            }
            val existedSame = requestQueue.find { it.adType == request.adType }
            val currentSame = currentRequest?.adType == request.adType
            val now = SystemClock.elapsedRealtime()

            // 60秒队列清理：同类请求等待超过60秒则丢弃旧请求
            if (existedSame != null) {
                // A same-type request queued more than 60000 ms ago is removed so the new one can
                // take its place. For example, one queued at 0 and a new one at 61000 ms gives
                // waitMs 61000.
                val waitMs = now - existedSame.enqueueElapsedMs
                if (waitMs > 60_000L) {
                    requestQueue.remove(existedSame)
                    MyAdsLogUtil.d(logTag, "" + existedSame.requestId + ", newRequestId=" + requestId + ", adType=" + request.adType + ", pendingWaitMs=" + waitMs)
                }
            }

            // ad_type=4 与 ad_type=5 互斥：只要正在展示或已排队，就直接丢弃新请求（只允许一个开屏或插屏）
            if (adType == 4 || adType == 5) {
                // Splash and interstitial exclude each other: a new one of either kind is dropped
                // while either kind runs or waits in the queue.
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
            // A same-type request still queued or running makes the new one a duplicate; both
            // listeners are told the reason and nothing is queued.
            if (existsSame) {
                val s = "drop duplicated adType request: ${request.adType}"

                MyAdsLogUtil.d(logTag, "[关键节点] 丢弃请求 - 同类型请求已存在, requestId=$requestId, adType=${request.adType}, pending=${requestQueue.any { it.adType == request.adType }}, running=$currentSame, reason=$s")

                startListener?.adStartFail(s)
                listener?.unKnownError(s)

                return
            }
            requestQueue.addLast(request)
            // When the queue is idle it schedules at once. If a feed wait window is open and
            // nothing runs yet, a new non-feed request cancels the window and is taken right away,
            // leaving the feed queued.
            val next = if (!active) {
                scheduleNextRequest()
            } else if (pendingAdType != null && currentRequest == null && request.adType != 1) {
                // 等待窗口中收到非 1 类型请求时立刻放行
                val triggerAdType = pendingAdType
                mainHandler.removeCallbacks(delayWindowRunnable)
                pendingAdType = null
                // pollNextRequest takes the first non-feed request in the queue, which may be this
                // new one or an earlier one.
                pollNextRequest(null).also {

                    MyAdsLogUtil.d(logTag, "" + triggerAdType +  ", triggerRequestId=" + request.requestId +  ", triggerAdType=" + request.adType +  ", nextRequestId=" + it?.requestId +  ", nextAdType=" + it?.adType + "")
                }
            } else null

            return@synchronized next
        }
        dispatchAdRequest(dispatchRequest)
    }

    // 二级展示窗口（1s），超时后继续下一个任务
    private val delayWindowMs: Long = 1000L

    // Runs when the feed head priority window expires and dispatches the next queued request
    private val delayWindowRunnable: Runnable = object : Runnable {
        override fun run() {
            var reason = "delay-window-expired"
            val request: AdRequest?
            synchronized(lock) {
                if (destroyed) {
                    return
                }
                // pendingAdType holds the waiting feed's requestId; null means the window was
                // cancelled or already handled.
                val adType = pendingAdType ?: return
                pendingAdType = null
                // While a splash is still visible the window is re-armed every 1000 ms and
                // pendingAdType is restored, so a later non-feed request can still be released by
                // startWithAdType.
                if (isSplashAdShow()) {
                    feedHeadDelayActive = true
                    pendingAdType = adType
                    mainHandler.removeCallbacks(this)
                    mainHandler.postDelayed(this, 1000L)
                    reason = "delay-window-expired-waiting-splash-close"
                    request = null
                } else {
                    // Takes the waiting feed by its requestId unless a non-feed request joined
                    // meanwhile. active is cleared when nothing could be dequeued.
                    request = pollNextRequest(adType)
                    if (request == null) {
                        feedHeadDelayActive = false
                        reason = "delay-window-expired-empty-queue"
                    }
                    active = request != null
                }
            }
            if (request != null) {
                MyAdsLogUtil.d(logTag, "[广告队列] 信息流等待窗口到期，开始调度下一请求 - requestId=${request.requestId}, adType=${request.adType}, reason=$reason${getLocationInfo()}")
            } else {
                MyAdsLogUtil.d(logTag, "[广告队列] 信息流等待窗口到期但无可执行请求 - reason=$reason${getLocationInfo()}")
            }
            dispatchAdRequest(request)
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
            // The request stays in the queue and the caller gets null.
            return null
        }

        // 更新当前请求的 adType
        next?.let {
            // Dequeuing makes it the running request, switches the load type to it, reopens
            // completion and clears the allowed sources.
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
        // Clears the flag first, so a new update can be scheduled even if this one stops early.
        state.updateScheduled = false
        val activity = state.activityRef.get()
        // The state of a gone activity, or of one whose content root or overlay is missing, is
        // dropped rather than kept for retry.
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
        // The text view is found through a tag that createLogOverlay set on the overlay, not
        // through a view id.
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
        if (generation != activeGeneration) {
            MyAdsLogUtil.d(logTag, "[关键节点] 忽略过期配置超时任务 - gen: $generation, active: $activeGeneration")
            return
        }
        // If configManager is null, the !! throws and the catch reports the same timeout failure.
        try {
            val refreshed = configManager?.adsConfigRefreshed
            // adsConfigRefreshed is set by delivery success or failure; only when neither arrived
            // within 5000 ms is the start failed here.
            if (!refreshed!!) {
                MyAdsLogUtil.e(logTag, "[关键节点-超时] 广告配置请求超时，强制进入主界面 - 超时时间: 5000ms")
                reportManager?.sdkInitReport(2)
                MyAdsLogUtil.e(logTag, "[关键节点-超时] 广告配置请求失败/超时处理")
                configManager?.adsConfigRefreshed = true
                listener?.adStartFail("广告配置请求超时")
            }
        } catch (e: Exception) {
            MyAdsLogUtil.e(logTag, "[关键节点-超时] 广告配置请求失败/超时处理")
            configManager?.adsConfigRefreshed = true
            listener?.adStartFail("广告配置请求超时")
        }
    }

    /**
     * 当前请求完成时调用，自动取出队列中的下一个请求
     * 仅在请求完成后才进入下一个计划
     */
    internal fun onRequestCompleted(requestId: Int, reason: String? = null) {
        val next: AdRequest? = synchronized(lock) {
            // After destroy, a completion schedules nothing.
            if (destroyed) return
            // 仅处理当前正在执行的请求；否则忽略重复/无效的完成回调
            if (currentRequest?.requestId != requestId) return
            // Completions that arrive from several callbacks for one request stop here, so the
            // next request is started only once.
            if (requestCompleted) return
            requestCompleted = true
            currentRequest = null
            active = false
            // clear allowed sources for next request
            allowedSourceIds.clear()
            // May open a feed wait window instead of returning a request, in which case nothing is
            // dispatched now.
            scheduleNextRequest()
        }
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

        // Every caller in this class holds lock when calling this method; an empty queue only
        // clears the window marker.
        if (requestQueue.isEmpty()) {
            pendingAdType = null
            return null
        }
        val head = requestQueue.first()
        // 如果信息流遇到开屏展示窗口，则延迟启动
        if (head.adType == 1 && isSplashAdShow()) {
            // With a splash on screen the feed at the head waits; delayWindowRunnable keeps
            // re-arming until the splash is gone.
            active = true
            pendingAdType = head.requestId
            mainHandler.removeCallbacks(delayWindowRunnable)
            mainHandler.postDelayed(delayWindowRunnable, delayWindowMs)
            MyAdsLogUtil.d(logTag, "[广告队列] 队首信息流等待开屏关闭 - feedRequestId=${head.requestId}, waitMs=$delayWindowMs, queueSize=${requestQueue.size}")
            return null
        }
        // 信息流进入等待窗口
        if (head.adType == 1) {
            // Without a splash, a feed at the head still waits delayWindowMs (1000 ms); a splash
            // or interstitial request arriving through startWithAdType in that time starts first.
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
        // The next group is the one after protectGroupIndex; when no such group exists the list is
        // empty.
        val protectGroupIndexForAdType = adManager.getProtectGroupIndexForAdType(adType)
        val protectList = priceProtectListForAdType.getOrNull(protectGroupIndexForAdType + 1)
            ?: mutableListOf()

        MyAdsLogUtil.d(logTag, "[关键节点] 保价分组信息 - protectGroupIndex: $protectGroupIndexForAdType, 总分组数: ${priceProtectListForAdType.size}, 下一组数量: ${protectList.size}")
        MyAdsLogUtil.d(logTag," protectList.size--> ${protectList.size}")

        // Shows now when the best SDK bid or the best API price reaches the first price of the
        // next group. For example, SDK 5.0 or API 5.0 against 4.0 shows, while SDK 3.0 with API
        // 2.0 loads the next group.
        if(maxPriceBean != null){
            MyAdsLogUtil.d(logTag, "[关键节点] 存在最高价广告 - sourceId: ${maxPriceBean.sourceId}, price: ${maxPriceBean.price}, 下一组最低价: ${protectList.firstOrNull()?.price}")
            //如果当前广告或API广告的价格不低于新的保价集中的第一个价格,则展示当前广告
            if(protectList.isNotEmpty() && (maxPriceBean.price >= protectList[0].price || adManager.getMaxApiPriceForAdType(adType) >= protectList[0].price)){
                MyAdsLogHelper.log("[关键节点] 最高价广告满足展示条件，直接展示", "", logTag)
                showResultPriceAds(activity, adsContainer, adType)
            }else{
                // An empty next group also leads here, because the show condition needs a
                // non-empty group.
                MyAdsLogHelper.log("[关键节点] 最高价广告不满足展示条件，加载下一批保价广告","",logTag)
                biddingManager?.loadNextAds(adManager, activity, adsContainer,adType)
            }

        }else{
            // Without any SDK bid, only the best API price is compared with the next group's first
            // price.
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
        loadedBeans: MutableList<Pair<String?,MYAdsLoadedBean>>,
        adType: Int
    ) {

        MyAdsLogUtil.d(logTag, "[关键节点] 处理保价分组逻辑 - 已加载广告数: ${loadedBeans.size}, 保价列表数: ${adManager.getPriceProtectListForAdType(adType).size}")

        //处理保价广告逻辑
        val protectItem = biddingManager?.getProtectBean(loadedBeans, stateManager)

        //取到保价广告则展示
        if (protectItem != null) {

            // Finding a loaded protect ad means the current group succeeded; showBidOrApiAd then
            // makes the final comparison against the API ad.
            MyAdsLogUtil.d(logTag, "[关键节点] 找到保价广告加载成功 - sourceId: ${protectItem.sourceId}, price: ${protectItem.price}, sdkType: ${protectItem.sdkType}")
            MyAdsLogUtil.e(logTag,"[关键节点] showResultPriceAds 2")
            showResultPriceAds(activity, adsContainer, adType)

        } else {
            MyAdsLogHelper.log("[关键节点] 未找到保价广告加载成功，处理无保价广告情况","",logTag)

            handleNoPriceProtectAd(adManager, activity, adsContainer, adType)

        }
    }

    /**
     * Called from the first init only. It sets up logging, platform adapters, the WebView
     * directory, the network service and every helper manager, then fetches per-position
     * configuration.
     */
    fun initialize(application: Application) {
        BaseApplication(application)

        val logDir = application.externalCacheDir?.path + File.separator + "log"
        LogUtils.init(
            application,
            MyAdConfig.getInstance().isLogOpen(), logDir
        )

        // 初始化所有支持的广告平台适配器
        val platformConfigs = listOf(
            PlatformAdapterConfig(
                "Baidu", "com.baidu.mobads.sdk.api.BDAdConfig",
                "com.belvirex.myads.adapter.impl.BaiduPlatformManagerAdapter",
                "com.belvirex.myads.adapter.impl.BaiduLoadAdapter"
            ),
            PlatformAdapterConfig(
                "Kuaishou", "com.kwad.sdk.api.KsAdSDK",
                "com.belvirex.myads.adapter.impl.KuaishouPlatformManagerAdapter",
                "com.belvirex.myads.adapter.impl.KuaishouLoadAdapter"
            ),
            PlatformAdapterConfig(
                "YouLiangHui", "",
                "com.belvirex.myads.adapter.impl.YouLiangHuiPlatformManagerAdapter",
                "com.belvirex.myads.adapter.impl.YouLiangHuiLoadAdapter"
            ),
            PlatformAdapterConfig(
                "LingYe", "cj.mobile.CJMobileAd",
                "com.belvirex.myads.adapter.impl.LingYePlatformManagerAdapter",
                "com.belvirex.myads.adapter.impl.LingYeLoadAdapter"
            ),
            PlatformAdapterConfig(
                "Taku", "com.smartdigimkt.sdk.api.SDMSDK",
                "com.belvirex.myads.adapter.impl.TakuPlatformManagerAdapter",
                "com.belvirex.myads.adapter.impl.TakuLoadAdapter"
            ),
            PlatformAdapterConfig(
                "Ubix", "com.ubix.ssp.open.UBiXInitManger",
                "com.belvirex.myads.adapter.impl.UbixPlatformManagerAdapter",
                "com.belvirex.myads.adapter.impl.UbixLoadAdapter"
            ),
            PlatformAdapterConfig(
                "Octopus", "com.octopus.ad.Octopus",
                "com.belvirex.myads.adapter.impl.OctopusPlatformManagerAdapter",
                "com.belvirex.myads.adapter.impl.OctopusLoadAdapter"
            ),
            PlatformAdapterConfig(
                "QuMeng", "",
                "com.belvirex.myads.adapter.impl.QuMengPlatformManagerAdapter",
                "com.belvirex.myads.adapter.impl.QuMengLoadAdapter"
            )
        )
        // A platform is registered only if its SDK entry class loads. Its manager and load adapter
        // are then created by reflection through their no-argument constructors and added to
        // AdsAdapterFactory.
        for (platformConfig in platformConfigs) {
            val sdkClassName = platformConfig.sdkClassName
            // 平台 SDK 未打包进应用时跳过该平台的注册
            val sdkPresent = try {
                // NoClassDefFoundError is caught as well, for a class that is found but whose
                // dependencies cannot be loaded.
                Class.forName(sdkClassName)
                true
            } catch (e: ClassNotFoundException) {
                false
            } catch (e: NoClassDefFoundError) {
                false
            }
            if (!sdkPresent) {
                MyAdsLogUtil.d(
                    logTag,
                    "" + platformConfig.platformName +
                        " SDK \u4e0d\u5b58\u5728\uff0c\u8df3\u8fc7\u6ce8\u518c: " +
                        platformConfig.sdkClassName + ""
                )
                continue
            }
            // A failure creating one platform's adapters is logged, and the loop goes on with the
            // next platform.
            try {
                val platformManager = Class.forName(platformConfig.managerClassName)
                    .getDeclaredConstructor().newInstance() as IAdsPlatformManager
                AdsAdapterFactory.registerManager(platformManager)
                val loadAdapter = Class.forName(platformConfig.loadAdapterClassName)
                    .getDeclaredConstructor().newInstance() as IAdsLoadAdapter
                AdsAdapterFactory.registerLoadAdapter(loadAdapter)
                MyAdsLogUtil.d(logTag, "" + platformConfig.platformName + "")
            } catch (e: Exception) {
                MyAdsLogUtil.e(
                    logTag,
                    "" + platformConfig.platformName + "" + e.message + ""
                )
            }
        }

        // 检查是否在主进程，如果不在，设置WebView的数据目录后缀以支持多进程
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P on, WebView allows one process per data directory, so a process other
            // than the main one gets its own directory suffix named after the process.
            val processName = Application.getProcessName()
            if (application.packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }

        //设置日志回调
        MyAdsLogUtil.setLogCallback { type, tag, message ->
            appendLogLine(this, type, tag, message)
        }

        // A failure in network setup is swallowed, and the rest of initialization goes on.
        try {
            val externalServerUrls = ExternalServerUrls(
                RetrofitMYAdsConfig.getMainUrl(), RetrofitMYAdsConfig.getBaseUrl(), "", false
            )
            val app = this.application
            if (app != null) {
                INetworkService.instance.initialize(
                    app, MyAdConfig.getInstance().isLogOpen(),
                    externalServerUrl = externalServerUrls
                )
            }
        } catch (e: Exception) {
        }

        // Order matters here: the device helper feeds the parameter replacer and the report
        // manager, and the config, load, bidding, interaction and display managers all take those.
        deviceInfoHelper = AdDeviceInfoHelper(application)
        parameterReplacer = AdParameterReplacer(deviceInfoHelper!!, config)
        reportManager = AdReportManager(application, deviceInfoHelper!!)
        configManager = AdConfigManager(
            application, displayUtil, deviceInfoHelper!!, AdsInitCallbackImpl(this)
        )
        // The load and bidding managers receive the result callback as it is at this point; a
        // later setResultCallback changes only the calls this class makes itself.
        loadManager = AdLoadManager(application, configManager!!, reportManager!!, resultCallback)
        biddingManager =
            AdBiddingManager(configManager!!, reportManager!!, resultCallback, application)
        // 初始化 DisplayManager/InteractionManager
        interactionManager = AdInteractionManager(application, parameterReplacer!!, reportManager!!)
        displayManager =
            AdDisplayManager(application, interactionManager!!, parameterReplacer!!, reportManager!!)

        // DisplayManager 回调
        displayManager!!.setOnGetMaxApiBean {
            getMaxApiBean(stateManager.resolveInteractionAdType())
        }
        displayManager?.setOnUploadDataCallback { url ->
            MYAdsReportImpl.get(this@MYAdsManager.application)?.getiFLYTEK(url)
        }
        displayManager?.setOnTrackDataCallback { sourceRequestId, segmentRequestId, x ->
            val maxApiBean = getMaxApiBean(stateManager.resolveInteractionAdType())
            val adType = maxApiBean?.adType ?: stateManager.resolveInteractionAdType()
            MYAdsReportImpl.get(this@MYAdsManager.application)?.trackPlay(
                getMaxApiBean(stateManager.resolveInteractionAdType())?.segmentRequestId,
                getSureAd(adType)?.sc,
                sourceRequestId, segmentRequestId, x
            )
        }
        displayManager?.setOnImpressDataCallback { clickParam, impParam, x ->
            MYAdsReportImpl.get(application)?.getImpression(clickParam, impParam, x.toString())
            MYAdsReportImpl.get(application)
                ?.getClickInter(clickParam, clickParam, x.toString())
        }
        displayManager?.setOnSetLanding {
                landingUrl -> stateManager.landingUrl = landingUrl
        }
        displayManager?.setOnUpdateTimeText { timeText ->
            uiManager?.updateCountDownText(timeText)
        }

        interactionManager?.setOnGetMaxApiBean {
            getMaxApiBean(stateManager.resolveInteractionAdType())
        }
        interactionManager?.setOnGetSureAd {
            getSureAd(stateManager.resolveInteractionAdType())
        }
        // A null URL from the interaction manager falls back to the delayed landing load with
        // interaction 2.
        interactionManager?.setOnWebLoadUrlCallback { url ->
            if (url != null) {
                uiManager?.loadWebViewUrl(url)
            } else {
                showWebViewIfAllowed(2, null)
            }
        }

        // 获取设备信息
        deviceInfoHelper?.initWidthHeight()
        stateManager.density = deviceInfoHelper?.density ?: 0
        config.screen.adWidth = deviceInfoHelper?.getScreenWidth() ?: 0
        config.screen.adHeight = deviceInfoHelper?.getScreenHeight() ?: 0
        MyAdsLogUtil.d(
            logTag,
            "" + (config.screen.adWidth).toString() + "x" + (config.screen.adHeight).toString() + ""
        )

        // 获取 V2 配置
        MYAdsReportImpl.get(application)?.getV2Delivery(object : MyDeliveryListener {
            // On error code "0", each position's JSON is stored under its positionId; a failure
            // leaves earlier entries as they are.
            override fun deliverySuccess(response: MyDeliveryResponse?) {
                if (response != null && response.error_code == "0") {
                    for (bean in response.data.getPositionList()) {
                        val json = Gson().toJson(bean)
                        LogUtils.d(logTag, "" + bean.positionId + " json is ${json}")
                        MyAdConfig.getInstance().putPositionBeanJson(bean.positionId, json)
                    }
                }
            }

            override fun deliveryFailed(error: String?) {
            }
        })
    }

    /**
     * 检查 Activity 是否不在前台
     * @return true 如果 Activity 不在 RESUMED 状态；检查失败时返回 false
     */
    fun isActivityNotResumed(activity: ComponentActivity): Boolean {
        // A lifecycle read that throws counts as resumed, so that activity's listener can still be
        // chosen.
        return try {
            val lifecycle: Lifecycle = activity.getLifecycle()
            lifecycle.getCurrentState() !== Lifecycle.State.RESUMED
        } catch (e: Exception) {
            MyAdsLogUtil.e(logTag, "" + e.message + "")
            false
        }
    }

    fun dispatchStart(listener: MyAdStartListener, adType: Int) {
        // A valid cached config for the current load type is wrapped as a delivery response marked
        // from cache and handled at once; otherwise the server is asked.
        val maxVerifyBean =
            configManager?.isValidAdsConfigInfo(stateManager.currentLoadAdType)
        MyAdsLogUtil.d(logTag, "" + maxVerifyBean + " ")
        if (maxVerifyBean != null) {
            MyAdsLogUtil.d(
                logTag,
                "" + Gson().toJson(maxVerifyBean) + ""
            )
            MyAdsLogUtil.d(
                logTag,
                "" + Gson().toJson(maxVerifyBean) + ""
            )
            val responseBean = MYAdsDeliveryResponse()
            maxVerifyBean.setFrom(true)
            responseBean.setData(maxVerifyBean)
            // The value passed in as adType is the generation from startAdRequest, and
            // onDeliverySuccess uses it as one.
            onDeliverySuccess(responseBean, listener, adType)
        } else {
            MyAdsLogUtil.d(logTag, "")
            startWithoutCachedConfig(listener, adType)
        }
    }

    /**
     * 打印当前加载类型下各广告源的加载状态
     */
    fun logAdsMap(manager: AdStateManager) {
        manager.getAdsMap(manager.currentLoadAdType).toList()
            .forEach { async ->
                MyAdsLogUtil.d(
                    logTag,
                    ""+async.second.sdkType+" value--> "+async.second.loadAdsSuccess+" price==> "+async.second.price+" adsourceType==> "+async.second.adSourceType+" adType ==> "+async.second.adType+" "+""
                )
            }
    }

    fun checkLoadTimeout(generation: Int, listener: MyAdStartListener?) {
        if (generation != activeGeneration) {
            MyAdsLogUtil.d(logTag, "[关键节点] 忽略过期QA延迟检查 - gen: $generation, active: $activeGeneration")
            return
        }
        // Nothing is done once an ad was exposed or the activity is gone; refreshExitedState also
        // records the exit in stateManager.
        if (stateManager.isExposed||refreshExitedState()) {
            MyAdsLogHelper.log(" postDelayed show--> return","",logTag)
            return
        }

        val adType = stateManager.currentLoadAdType
        val maxPriceBean = biddingManager?.getMaxPriceBean(stateManager, adType)
        /**
         * 额外逻辑：计算最高API广告源的价格
         * 用于判断SDK广告和API广告的价格插队
         */
        if (maxPriceBean != null) {
            // With API sources and an empty SDK bidding list, the wait ends in a -94 failure even
            // though a bid exists.
            if(stateManager.tempApiList.isNotEmpty() && stateManager.sdkBiddingList.isEmpty()){
                MyAdsLogUtil.e(logTag, "[关键节点-超时] QA延迟检查超时 - 只有API广告列表，加载超时失败")
                maxPriceBean.adType.let { getCurrentAdListener()?.onLoadAdFailed(getPositionId(), MyAdResult(-94, "加载超时")) }
                return
            }
            val maxApiPrice = stateManager.getMaxApiPriceForAdType(stateManager.currentLoadAdType)
            MyAdsLogUtil.d(logTag," getMaxPriceBean maxApiPrice "+ maxApiPrice+" bean.price "+maxPriceBean.price)
            // An SDK bid strictly above the best API price marks the timeout and reports start
            // success, so the next showAd goes through handleTimeoutShow. For example, SDK 4.0
            // over API 3.5 does this, while SDK 3.5 with API 3.5 fails with -94.
            if (maxApiPrice < maxPriceBean.price) {

                stateManager.isTimeout = true
                MyAdsLogUtil.e(
                    logTag,
                    "[关键节点-超时] QA延迟检查超时 - SDK ${maxPriceBean.platformCode}  价格(${maxPriceBean.price}) > API价格(${maxApiPrice})，标记超时并提前展示"
                )
                MyAdsLogUtil.d(
                    logTag,
                    "[关键节点] QA检查：SDK ${maxPriceBean.platformCode}  SDK价格(${maxPriceBean.price}) > API价格(${maxApiPrice})，标记超时并提前展示"
                )
                listener?.adStartSuccess()
                MyAdsLogUtil.d(logTag, " postDelayed show--> ${maxPriceBean.sdkType} price==> ${maxPriceBean.price}")

            } else {
                MyAdsLogUtil.e(logTag, "[关键节点-超时] QA延迟检查超时 - API价格(${maxApiPrice}) >= SDK ${maxPriceBean.platformCode} 价格(${maxPriceBean.price})，加载超时失败")
                getCurrentAdListener()?.onLoadAdFailed(getPositionId(), MyAdResult(-94, "加载超时"))
            }
        } else {
            MyAdsLogUtil.e(logTag, "[关键节点-超时] 无任何广告出价")
            listener?.adStartFail("deliveryFailed")
        }

    }

    fun onDeliverySuccess(
        deliveryResponse: MYAdsDeliveryResponse?,
        listener: MyAdStartListener?,
        generation: Int
    ) {
        if (generation != activeGeneration) {

            MyAdsLogUtil.d(logTag, "[关键节点] 忽略过期onDeliverySuccess - gen: $generation, active: $activeGeneration")
            return
        }

        // Marked refreshed even for an empty response, so the 5000 ms timeout does not fail the
        // start a second time.
        configManager?.adsConfigRefreshed = true
        if (deliveryResponse == null || deliveryResponse.data == null) {
            listener?.adStartFail("deliveryFailed")
            return
        }
        configManager?.setCacheDeliveryResponse(deliveryResponse)
        configManager?.setDeliveryData(deliveryResponse.data)
        val delivery = deliveryResponse.data.delivery
        stateManager.deliveryType = delivery

            try {
                configManager?.adsConfigInfo = deliveryResponse.data.advancedConfiguration
                MyAdConfig.getInstance().setAdsConfigInfo(deliveryResponse.data.advancedConfiguration)
            } catch (e: Exception) {
                // ignore
            }

        MyAdsLogUtil.d(logTag, StringBuilderUtil.newStringBuilder("[关键节点] 设置广告源信息列表到 ").append( Gson().toJson(deliveryResponse.data) ).toString())
        // save Data
        configManager?.adSourceInfoList = deliveryResponse.data.adSourceInfos
        // Ad SDKs are initialized with the app name, the app id and the OAID known at this moment.
        configManager?.initAdsSdk(stateManager.appName ?: "", stateManager.wechatAppId ?: "",stateManager.oaid)
        configManager?.saveAdsConfigCache()

        val deliveryType = stateManager.deliveryType
        MyAdsLogUtil.d(logTag, StringBuilder("[关键节点] 处理投放流程 - deliveryType: ").append(deliveryType).append(" ").append(Gson().toJson(configManager?.adSourceInfoList)).toString())

        when (deliveryType) {
            // Delivery types 0 and 1 fail the start and send the listener the same ads-off result
            // (-98) that loadAd uses.
            0, 1 -> {
                invokeLoadFailCallback(listener)
            }
            3 -> {
                val adsConfigInfo = this.adsConfigInfo
                val adSourceInfoList = configManager?.adSourceInfoList
                if (adsConfigInfo != null && !adSourceInfoList.isNullOrEmpty()) {
                    try {
                        MyAdsLogUtil.d(logTag, "[关键节点] 处理自研平台申请流程 - 广告源数量: ${adSourceInfoList.size}, 全局等待时间: ${adsConfigInfo.overallDuration}ms")
                        MyAdConfig.getInstance().setGlobalAdsWaitTime(adsConfigInfo.overallDuration)
                        // The startup check is armed with the global wait before the apply data is
                        // built; its handler argument is the generation.
                        scheduleStartupCheck(listener, generation)

                        val applyResponse = MYAdsApplyResponse()
                        applyResponse.data = ArrayList()
                        var segmentRequestIdMapsTemp: MutableMap<String, String>? = null
                        segmentRequestIdMapsTemp = HashMap()
                        segmentRequestIdMapsTemp.clear()
                        // One map holds both kinds of id. A segment id gets one ULID shared by all
                        // its sources, and each distinct source id gets its own. For example,
                        // three sources in one segment give one segment id and three source ids,
                        // and a repeated source id reuses its first ULID.
                        for (index in adSourceInfoList.indices) {
                            val data = MYAdsApplyResponse.MYAdsApplyInfo()
                            data.sourceId = adSourceInfoList[index].adSourceId
                            data.segmentId = adsConfigInfo.segmentId
                            var segmentRequestId = segmentRequestIdMapsTemp[data.segmentId]
                            var sourceRequestId = segmentRequestIdMapsTemp[data.sourceId]
                            if (segmentRequestId == null) {
                                segmentRequestIdMapsTemp[data.segmentId] = UlidCreator.getUlid(System.currentTimeMillis()).toString()
                                segmentRequestId = segmentRequestIdMapsTemp[data.segmentId]
                            }
                            if (sourceRequestId == null) {
                                segmentRequestIdMapsTemp[data.sourceId] = UlidCreator.getUlid(System.currentTimeMillis()).toString()
                                sourceRequestId = segmentRequestIdMapsTemp[data.sourceId]
                            }
                            data.sourceRequestId = sourceRequestId
                            data.segmentRequestId = segmentRequestId
                            applyResponse.data.add(data)
                        }
                        MyAdsLogUtil.d(logTag, "[关键节点] 申请数据构建完成，调用onApplySuccess" + "")
                        onApplySuccess(applyResponse, listener, generation)
                    } catch (e: Exception) {
                        listener?.adStartFail("deliveryFailed " + (e.message ?: "unknown"))
                        val adType = stateManager.currentLoadAdType
                        adType?.let { getCurrentAdListener()?.onLoadAdFailed(getPositionId(), MyAdResult(-97, "配置错误${e.message ?: "unknown"}")) }
                    }
                } else {
                    // Without configuration or sources the start is still reported as successful,
                    // and no request list is built.
                    listener?.adStartSuccess()
                }

            }
            else -> {
                // Any other delivery type fails the start and sends -99 to the listener.
                val adType = stateManager.currentLoadAdType
                listener?.adStartFail("deliveryFailed")
                adType?.let { getCurrentAdListener()?.onLoadAdFailed(getPositionId(), MyAdResult(-99, "配置错误")) }
            }
        }
    }

    /**
     * 展示 API/竞价接口广告 (开屏/插屏/信息流 等)
     * 
     * @param adType 广告类型：
     *   - 1: 信息流
     *   - 4: 插屏
     *   - 5: 开屏
     * @param activity Activity 上下文
     */
    private fun showApiBiddingAds(adType: Int, activity: Activity) {
        // 第一步：竞价逻辑
        biddingManager?.allSdkAdsBiddingReport(false, stateManager, adType)

        // The first entry of the type's API list is taken as the best API ad, after every SDK bid
        // has been reported as lost.
        val mYAdsLoadedBean = getMaxApiBean(adType)

        if (mYAdsLoadedBean?.apiRequestResponse != null) {
            // 第二步：渲染展示
            when (adType) {
                1 -> {
                    // Exposure is marked before rendering, so checkLoadTimeout returns early for
                    // this load.
                    setIsBeenExposure(true)
                    MyAdsLogUtil.d(logTag, "信息流API广告加载成功，等待外部展示")
                    showMyFeedAd(activity, mYAdsLoadedBean.apiRequestResponse)
                }
                4 -> {
                    setIsBeenExposure(true)
                    MyAdsLogUtil.d(
                        logTag,
                        StringBuilderUtil.newStringBuilder("插屏API广告加载成功 是否全屏 ").append(mYAdsLoadedBean.apiRequestResponse?.data?.sureAd?.sourceStyleConfig?.adStyle == 2).toString()
                    )

                    // An adStyle of 2 selects the full-screen interstitial layout.
                    showMyInterstitialAd(
                        activity, mYAdsLoadedBean.apiRequestResponse,
                        mYAdsLoadedBean.apiRequestResponse?.data?.sureAd?.sourceStyleConfig?.adStyle == 2
                    )
                }
                5 -> {
                    if (uiManager?.flAd == null) {
                        resultCallback?.onAdFailed(
                            MYAdsLoadedBean(),
                            MyAdResult(-91, "开屏广告UI未初始化")
                        )
                        return
                    }
                    // Skip, shake and return actions are wired before the splash material is
                    // shown.
                    uiManager?.setSkipClickListener(ApiBiddingSkipAction(this, adType))
                    uiManager?.setShakeClickListener(ApiBiddingWebViewAction(this))
                    uiManager?.setReturnClickListener(ApiBiddingCountdownAction(this))

                    setIsBeenExposure(true)

                    showMyApiAd(
                        activity, mYAdsLoadedBean.apiRequestResponse,
                        uiManager?.flAd!!,
                        uiManager?.tvAd!!, uiManager?.ivBackground!!, uiManager?.rlBottomLogo!!,
                        uiManager?.rlShake!!, uiManager?.lineShake!!, uiManager?.gifImageView!!,
                        R.raw.shake_it, uiManager?.tvClick!!,
                        MyAdConfig.getInstance().getMillisInFuture(), requestListener
                    )
                }
                else -> {
                    resultCallback?.onAdFailed(
                        MYAdsLoadedBean(),
                        MyAdResult(-91, "不支持的广告类型: $adType")
                    )
                    return
                }
            }
            reportManager?.adsBiddingReport(mYAdsLoadedBean, stateManager.getAdsMap(mYAdsLoadedBean.adType), adParams)
            return
        }

        // When no API ad could be rendered the result is -93, with one message when SDK sources
        // existed or no API source did, and another when only API sources failed.
        if (stateManager.tempApiList.isEmpty() || stateManager.sdkBiddingList.isNotEmpty()) {
            val data = MYAdsLoadedBean()
            resultCallback?.onAdFailed(data, MyAdResult(-93, "比价失败，广告未填充"))
            return
        }

        val data1 = MYAdsLoadedBean()
        resultCallback?.onAdFailed(data1, MyAdResult(-93, "API 比价失败，广告未填充"))
    }

    /**
     * 准备并展示业务方自主广告
     */
    fun showMyAd(activity: AppCompatActivity, adContainer: FrameLayout?, adType: Int) {
        val list = stateManager.sdkBiddingList
        val listApiTemp = stateManager.tempApiList
        MyAdsLogUtil.d(
            logTag,
            StringBuilderUtil.newStringBuilder("[关键节点] 展示自研平台广告 - SDK竞价: ")
                .append(list.size).append(", API列表: ").append(listApiTemp.size)
                .append(", adType: ").append(MyAdsLogFormat.adType(adType)).append("  ")
                .append("")
                .toString()
        )

        // Any SDK bidding source sends the show to ShowMyAdAction on the coroutine scope; loads
        // with only API sources go straight to the API display on the UI thread.
        if (list.isNotEmpty()) {
            // 首先判断SDK是否是竞价成功，竞价成功，直接展示SDK竞价成功的广告位
            coroutineScope?.launch { ShowMyAdAction(this@MYAdsManager, adType, adContainer, activity).execute() }
        } else if (listApiTemp.isNotEmpty()) {
            // 如果SDK竞价失败，展示API填充广告
            MyAdsLogUtil.d(
                logTag,
                StringBuilderUtil.newStringBuilder("[关键节点] 展示API竞价广告 - 广告类型：").append(MyAdsLogFormat.adType(adType)).append("").toString()
            )
            runOnActivityUi(activity) { showApiBiddingAds(adType, activity) }
        } else {
            // 没有可展示的广告，直接回调关闭
            resultCallback?.onAdDismissed(MYAdsLoadedBean())
        }
    }

    private fun showMyFeedAd(
        activity: Activity,
        result: MYAdsRequestResponse?
    ) {
        if (result?.data?.sureAd != null) {
            val container =
                uiManager?.feedContain
            if (container == null) {
                resultCallback?.onAdFailed(
                    MYAdsLoadedBean(),
                    MyAdResult(-91, "")
                )
                return
            }
            try {
                stateManager.setMyAdsRequestResponseForAdType(
                    1,
                    result.data
                )
                val sureAd = result.data.sureAd!!
                stateManager.setSureAdForAdType(1, sureAd)
                val sureAd1 = result.data.sureAd!!
                val materialUrl = extractAdImageUrl(sureAd1)
                // A feed ad without an image URL fails with -91 before any view is inflated.
                if (materialUrl.isNullOrEmpty()) {
                    resultCallback?.onAdFailed(
                        MYAdsLoadedBean(),
                        MyAdResult(-91, "广告素材为空")
                    )
                    return
                }
                val displayInfo = result.data
                val interactionInfo = result.data.interaction

                // Inflate feed ad layout
                val icFeed = LayoutInflater.from(activity)
                    .inflate(R.layout.layout_ad_feed, null)
                // 素材 image
                val ivError = icFeed.findViewById<ImageView>(R.id.iv_feed_ad_material)!!
                val ivBanner = icFeed.findViewById<ImageView>(R.id.iv_feed_platform_logo)!!
                val ivAd = icFeed.findViewById<ImageView>(R.id.iv_feed_ad_icon)!!
                val title = icFeed.findViewById<TextView>(R.id.tv_feed_title)!!
                val desc = icFeed.findViewById<TextView>(R.id.tv_feed_desc)!!
                val descContain = icFeed.findViewById<View>(R.id.ll_feed_desc)!!
                val clickTv = icFeed.findViewById<TextView>(R.id.tv_feed_jump_btn)!!
                val clickAnim = icFeed.findViewById<View>(R.id.fl_feed_shake)!!
                val closeBtn = icFeed.findViewById<View>(R.id.ib_feed_close)!!
                val gifShake = icFeed.findViewById<ImageView>(R.id.iv_feed_shake_gif)!!
                // 底部信息区域（合规信息）
                val bottomInfo = icFeed.findViewById<View>(R.id.ll_feed_compliance)!!
                val appVersionTv = icFeed.findViewById<TextView>(R.id.tv_feed_app_version)!!
                val dividerVersion = icFeed.findViewById<ImageView>(R.id.iv_version_divider)!!
                val developerTv = icFeed.findViewById<TextView>(R.id.tv_feed_developer)!!
                val privacyPolicyTv = icFeed.findViewById<TextView>(R.id.tv_feed_privacy)!!
                val dividerPrivacy = icFeed.findViewById<ImageView>(R.id.iv_privacy_divider)!!
                val permissionTv = icFeed.findViewById<TextView>(R.id.tv_feed_permission)!!
                val dividerPermission = icFeed.findViewById<ImageView>(R.id.iv_permission_divider)!!
                val introTv = icFeed.findViewById<TextView>(R.id.tv_feed_intro)!!
                val dividerIntro = icFeed.findViewById<ImageView>(R.id.iv_intro_divider)!!

                // 确定平台和合规信息可见性
                val adObj = sureAd.ad
                val platform: String? = sureAd.platform
                val isMeishu = platform == "MEISHU"
                val isIFlytek = sureAd.platform == "iFLYTEK"

                // Two named platforms use different field names for compliance info; other
                // platforms take whichever field is set.
                val appVersionVal = when {
                    isMeishu -> adObj?.app_ver
                    isIFlytek -> adObj?.app_ver
                    else -> {
                        adObj?.app_ver
                    }
                }

                val developerPaths = when {
                    isMeishu -> adObj?.developer
                    isIFlytek -> adObj?.developer_name
                    else -> {
                        adObj?.developer ?: adObj?.developer_name
                    }
                }

                val introUrl = adObj?.app_intro_url

                val privacyPolicyPaths = when {
                    isMeishu -> adObj?.privacy_agreement
                    isIFlytek -> adObj?.app_privacy_url
                    else -> {
                        adObj?.privacy_agreement ?: adObj?.app_privacy_url
                    }
                }

                val permissionPaths = when {
                    isMeishu -> adObj?.app_permission_url
                    isIFlytek -> adObj?.app_permission
                    else -> {
                        adObj?.app_permission_url ?: adObj?.app_permission
                    }
                }

                // 确定可见性
                val isAppVersionEmpty = appVersionVal.isNullOrEmpty()
                val isDeveloperEmpty = developerPaths.isNullOrEmpty()
                val isPrivacyEmpty = privacyPolicyPaths.isNullOrEmpty()
                val isPermissionEmpty = permissionPaths.isNullOrEmpty()
                val isIntroEmpty = introUrl.isNullOrEmpty()

                appVersionTv.text =  appVersionVal
                appVersionTv.visibility = if (isAppVersionEmpty) View.GONE else View.VISIBLE
                if (isAppVersionEmpty) {
                    dividerVersion.visibility = View.GONE

                } else {
                    // A divider shows only when its own field and at least one later field are
                    // present, in the order version, privacy, permission, intro, developer. For
                    // example, with only version and developer set, just the version divider
                    // shows.
                    dividerVersion.visibility = if (!isPrivacyEmpty || !isPermissionEmpty || !isIntroEmpty || !isDeveloperEmpty) View.VISIBLE else View.GONE
                }
                privacyPolicyTv.visibility = if (isPrivacyEmpty) View.GONE else View.VISIBLE
                if (isPrivacyEmpty) {
                    dividerPrivacy.visibility = View.GONE
                } else {
                    dividerPrivacy.visibility = if (!isPermissionEmpty || !isIntroEmpty || !isDeveloperEmpty) View.VISIBLE else View.GONE
                }
                permissionTv.visibility = if (isPermissionEmpty) View.GONE else View.VISIBLE
                if (isPermissionEmpty) {
                    dividerPermission.visibility = View.GONE
                } else {
                    dividerPermission.visibility = if (!isIntroEmpty || !isDeveloperEmpty) View.VISIBLE else View.GONE
                }

                introTv.visibility = if (isIntroEmpty) View.GONE else View.VISIBLE
                if (isIntroEmpty) {
                    dividerIntro.visibility = View.GONE
                } else {
                    dividerIntro.visibility = if (!isDeveloperEmpty) View.VISIBLE else View.GONE
                }

                developerTv.text = developerPaths
                developerTv.visibility = if (isDeveloperEmpty) View.GONE else View.VISIBLE
               if (isAppVersionEmpty && isDeveloperEmpty && isPrivacyEmpty && isPermissionEmpty && isIntroEmpty) {
                   bottomInfo.visibility = View.GONE
               } else {
                   bottomInfo.visibility = View.VISIBLE
               }


                // 使用 Glide 加载 GIF
                Glide.with(gifShake)
                    .asGif()
                    .load(R.raw.shake_it)
                    .into(gifShake)
                displayManager?.loadFeedAdContent(
                    activity,
                    ivError,
                    ivBanner,
                    ivAd,
                    result,
                    requestListener,
                    sureAd,
                    displayInfo
                )

                val adImageView = ivError
                LogUtils.d(logTag, ""+sureAd.ad?.title+"  sureAd.ad?.desc "+sureAd.ad?.desc+"  sureAd.ad?.ad_source_mark "+sureAd.ad?.ad_source_mark)
                // 设置广告文字
                sureAd.ad?.title?.let { adTitle ->
                    title.text = adTitle
                    title.visibility = View.VISIBLE
                }
                // desc is written after ad_source_mark, so when both exist the text shows desc.
                sureAd.ad?.ad_source_mark?.let { adDesc ->
                    desc.text = adDesc
                    desc.visibility = if (adDesc.isNotEmpty()) View.VISIBLE else View.GONE
                }
                sureAd.ad?.desc?.let { adDesc ->
                    desc.text = adDesc
                    desc.visibility = if (adDesc.isNotEmpty()) View.VISIBLE else View.GONE
                }
                descContain.visibility = if (!sureAd.ad?.title.isNullOrEmpty() || !sureAd.ad?.ad_source_mark.isNullOrEmpty()) View.VISIBLE else View.GONE
                clickAnim.visibility =
                    if (interactionInfo?.isShake == true) View.VISIBLE else View.GONE

                // Click without touch coordinates: reset them and use the current time
                val onFeedAdClick = {
                    stateManager.updateClickInfo(0f, 0f, 0f, 0f, System.currentTimeMillis(), System.currentTimeMillis())
                    handleApiAdClick(activity, 1)
                }

                // 根据点击区域设置不同的点击监听器
                if (sureAd.sourceStyleConfig.clickArea != 1) {
                    // 点击广告位置跳转到目标页面
                    adImageView.setOnClickListener {
                        // With clickArea other than 1 both the image and the button open the ad;
                        // with 1 only the button does.
                        onFeedAdClick()
                    }

                    clickTv.setOnClickListener{
                        onFeedAdClick()
                    }
                } else {
                    // 点击跳转蒙层之外无法拉起目标页
                    adImageView.setOnClickListener {
                    }

                    clickTv.setOnClickListener{
                        onFeedAdClick()
                    }
                }

                // 关闭按钮
                closeBtn.setOnClickListener {
                    uiManager?.feedContain?.removeAllViews()
                }

                // 当配置成摇一摇时初始化加速传感器
                if (interactionInfo?.isShake == true) {
                    interactionManager?.initShakeSensor(activity)
                }

                // 清空原有内容，添加新的广告视图
                container.removeAllViews()
                // 设置布局参数
                val adSize = getInstance().adSizeMap[1]
                // The stored feed size applies only when both sides are positive; otherwise
                // addView gives the view default layout parameters.
                if (adSize != null && adSize.width > 0 && adSize.height > 0) {
                    icFeed.layoutParams = FrameLayout.LayoutParams(
                        adSize.width,
                        adSize.height,
                    )
                }
                container.addView(icFeed)

                // 记录显示状态
                stateManager.addVisibleShowAdType(1)

                MyAdsLogUtil.d(logTag, "")

            } catch (e: Exception) {
                resultCallback?.onAdFailed(
                    MYAdsLoadedBean(),
                    MyAdResult(-91, "${e.message}")
                )
            }
        } else {
            // A response without a chosen ad fails with -98 and still reports the loaded
            // materials.
            resultCallback?.onAdFailed(MYAdsLoadedBean(), MyAdResult(-98, ""))
            reportMaterialAds()
        }
    }

    /**
     * 显示插屏广告
     */
    fun showMyInterstitialAd(activity: Activity, response: MYAdsRequestResponse?, isFullScreen: Boolean) {
        val myAdResponse = response?.data
        if (response == null || myAdResponse == null || myAdResponse.sureAd == null) {
            resultCallback?.onAdFailed(MYAdsLoadedBean(), MyAdResult(-98, "插屏广告数据无效"))
            return
        }
        // A finishing or destroyed activity gets no dialog and no callback.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        try {
            stateManager.setMyAdsRequestResponseForAdType(4, myAdResponse)
            val sureAd = myAdResponse.sureAd!!
            LogUtils.d(logTag, "" + Gson().toJson(sureAd))
            stateManager.setSureAdForAdType(4, sureAd)

            val adImageUrl = extractAdImageUrl(sureAd)
            if ((adImageUrl ?: "").isEmpty()) {
                resultCallback?.onAdFailed(MYAdsLoadedBean(), MyAdResult(-98, "插屏广告数据无效"))
                reportMaterialAds()
                return
            }
            val interactionStyleConfig = response.data?.interaction
            val completeTime = response.data?.sureAd?.sourceStyleConfig?.secondsUntilTheCloseIcon
            val layoutRes = if (isFullScreen) R.layout.layout_ad_interstitial_full else R.layout.layout_ad_interstitial_half
            val dialogView = LayoutInflater.from(activity).inflate(layoutRes, null)
            // Falls back to the dialog's default theme when the themed constructor throws.
            val dialog = try {
                FullScreenDialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar, dialogView)
            } catch (e: Exception) {
                MyAdsLogUtil.e(logTag, "" + e.message)
                FullScreenDialog(activity, dialogView)
            }
            val adMaterialImageView = dialogView.findViewById<ImageView>(R.id.iv_interstitial_ad_material)!!
            val adMaterialBgImageView = dialogView.findViewById<ImageView>(R.id.iv_interstitial_ad_material_bg)!!
            val platformLogoImageView = dialogView.findViewById<ImageView>(R.id.iv_interstitial_platform_logo)!!
            val adLogoImageView = dialogView.findViewById<ImageView>(R.id.iv_interstitial_ad_icon)!!
            val titleTextView = dialogView.findViewById<TextView>(R.id.tv_interstitial_title)!!
            val descTextView = dialogView.findViewById<TextView>(R.id.tv_interstitial_desc)!!
            val closeTextView = dialogView.findViewById<View>(R.id.tv_interstitial_close)!!
            val brandJumpBtn = dialogView.findViewById<TextView>(R.id.tv_interstitial_jump_btn)!!
            val shakeViewLayout = dialogView.findViewById<View>(R.id.fl_interstitial_shake)!!
            val descLayout = dialogView.findViewById<View>(R.id.ll_interstitial_desc)!!
            val shakeGifImageView = dialogView.findViewById<ImageView>(R.id.iv_interstitial_shake_gif)!!
            // 广告合规信息 TextView 及 | 分隔符
            val complianceLayout = dialogView.findViewById<View>(R.id.ll_interstitial_compliance)!!
            val versionTextView = dialogView.findViewById<TextView>(R.id.tv_interstitial_app_version)!!
            val divider1ddidView = dialogView.findViewById<TextView>(R.id.tv_version_divider)!!
            val developerTextView = dialogView.findViewById<TextView>(R.id.tv_interstitial_developer)!!
            val appIntroUrlTextView = dialogView.findViewById<TextView>(R.id.tv_interstitial_intro)!!

            val divider2oidView = dialogView.findViewById<TextView>(R.id.tv_intro_divider)!!
            val privacyAgreementTextView = dialogView.findViewById<TextView>(R.id.tv_interstitial_privacy)!!
            val divider3oidView = dialogView.findViewById<TextView>(R.id.tv_privacy_divider)!!
            val appPermissionUrlTextView = dialogView.findViewById<TextView>(R.id.tv_interstitial_permission)!!
            val divider4oidView = dialogView.findViewById<TextView>(R.id.tv_permission_divider)!!
            val pNotOfferedTextView = dialogView.findViewById<TextView>(R.id.tv_interstitial_no_logo_hint)!!

            // 关闭按钮先隐藏，延迟后再显示
            closeTextView.visibility = View.GONE
            // The close button appears after secondsUntilTheCloseIcon seconds, and only if the
            // dialog is still showing. For example, 3 gives a 3000 ms delay, while null posts with
            // no delay.
            val handler = Handler(Looper.getMainLooper())
            val clickCloseAdBtnRunnable = Runnable {
                showDialogOnClick(dialog, activity, closeTextView)
            }
            handler.postDelayed(clickCloseAdBtnRunnable, (completeTime ?: 0) * 1000L)

            val platform = sureAd.platform
            val adBean = sureAd.ad
            val isMeiShu = platform == "MEISHU"
            val isXunFei = platform == "iFLYTEK"
            val appVersionContent = if (isMeiShu) {
                adBean?.app_ver
            } else if (isXunFei) {
                adBean?.app_ver
            } else {
                adBean?.app_ver
            }

            val developerContent = if (isMeiShu) {
                adBean?.developer
            } else if (isXunFei) {
                adBean?.developer_name
            } else {
                adBean?.developer ?: adBean?.developer_name
            }

            val appIntroUrlContent = adBean?.app_intro_url
            val privacyAgreementContent = if (isMeiShu) {
                adBean?.privacy_agreement
            } else if (isXunFei) {
                adBean?.app_privacy_url
            } else {
                adBean?.privacy_agreement ?: adBean?.app_privacy_url
            }
            val appPermissionUrlContent = if (isMeiShu) {
                adBean?.app_permission_url
            } else if (isXunFei) {
                adBean?.app_permission
            } else {
                adBean?.app_permission_url ?: adBean?.app_permission
            }

            val isHiddenVersion = !(appVersionContent?.isNotEmpty() == true)
            val isHiddenPrivacy = !(privacyAgreementContent?.isNotEmpty() == true)
            val isHiddenPermission = !(appPermissionUrlContent?.isNotEmpty() == true)
            val isHiddenIntroUrl = !(appIntroUrlContent?.isNotEmpty() == true)
            val isHiddenDeveloper = !(developerContent?.isNotEmpty() == true)


            // 应用版本
            versionTextView.text = appVersionContent
            versionTextView.visibility = if (!isHiddenVersion) View.VISIBLE else View.GONE
            // 最后一个可见的gone处理
            val shouldHideVersion = isHiddenVersion || (isHiddenPrivacy && isHiddenPermission && isHiddenIntroUrl && isHiddenDeveloper)
            // Uses the same divider rule as the feed: each divider shows only when its field and
            // some later field are present.
            divider1ddidView.visibility = if (shouldHideVersion) View.GONE else View.VISIBLE
            // 隐私协议
            privacyAgreementTextView.visibility = if (!isHiddenPrivacy) View.VISIBLE else View.GONE
            // 最后一个可见的gone处理
            val shouldHidePrivacy = isHiddenPrivacy || (isHiddenPermission && isHiddenIntroUrl && isHiddenDeveloper)
            divider3oidView.visibility = if (shouldHidePrivacy) View.GONE else View.VISIBLE
            // 应用权限
            appPermissionUrlTextView.visibility = if (!isHiddenPermission) View.VISIBLE else View.GONE
            // 最后一个可见的gone处理
            val shouldHidePermission = isHiddenPermission || (isHiddenIntroUrl && isHiddenDeveloper)
            divider4oidView.visibility = if (shouldHidePermission) View.GONE else View.VISIBLE
            // 应用介绍
            appIntroUrlTextView.visibility = if (!isHiddenIntroUrl) View.VISIBLE else View.GONE
            // 最后一个可见的gone处理
            val shouldHideIntroUrl = isHiddenIntroUrl || isHiddenDeveloper
            divider2oidView.visibility = if (shouldHideIntroUrl) View.GONE else View.VISIBLE
            // 开发者
            developerTextView.text = developerContent
            developerTextView.visibility = if (!isHiddenDeveloper) View.VISIBLE else View.GONE

            complianceLayout.visibility = if (appVersionContent?.isNotEmpty() == true ||
                privacyAgreementContent?.isNotEmpty() == true ||
                appPermissionUrlContent?.isNotEmpty() == true ||
                appIntroUrlContent?.isNotEmpty() == true ||
                developerContent?.isNotEmpty() == true) {
                View.VISIBLE
            } else {
                View.GONE
            }

            Glide.with(shakeGifImageView)
                .asGif()
                .load(R.raw.shake_it)
                .into(shakeGifImageView)


            displayManager?.loadInterstitialAdContent( activity,
                adMaterialImageView, adMaterialBgImageView, platformLogoImageView, adLogoImageView,
                response, requestListener, sureAd, myAdResponse, isFullScreen,
                deviceInfoHelper?.getScreenWidth() ?: 0, deviceInfoHelper?.getScreenHeight() ?: 0)

            LogUtils.d(logTag, "" + sureAd.ad?.title
                    + "  sureAd.ad?.desc " + sureAd.ad?.desc
                    + "  sureAd.ad?.ad_source_mark " + sureAd.ad?.ad_source_mark)
            sureAd.ad?.title?.let {
                titleTextView.text = it
                titleTextView.visibility = View.VISIBLE
            }
            sureAd.ad?.ad_source_mark?.let {
                descTextView.text = it
                descTextView.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
            }
            sureAd.ad?.desc?.let {
                descTextView.text = it
                descTextView.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
            }
            // The description row needs a title and either a source mark or a description; a
            // full-screen dialog without it shows the hint text instead.
            val isAdDesc =  (!sureAd.ad?.title.isNullOrEmpty())
                    && ((!sureAd.ad?.ad_source_mark.isNullOrEmpty())
                    || (!sureAd.ad?.desc.isNullOrEmpty()))

            descLayout.visibility = if (isAdDesc) View.VISIBLE else View.GONE
            if (isFullScreen && !isAdDesc) {
                pNotOfferedTextView.visibility = View.VISIBLE
            }
            if (interactionStyleConfig?.isClick == true) {
                brandJumpBtn.visibility = View.VISIBLE
            } else {
                brandJumpBtn.visibility = View.GONE
            }
            shakeViewLayout.visibility = if (interactionStyleConfig?.isShake == true) View.VISIBLE else View.GONE
            // With clickArea 1 the material image ignores taps; in every case the jump button
            // opens the ad.
            if (sureAd.sourceStyleConfig!!.clickArea != 1) {
                adMaterialImageView.setOnClickListener { v -> invokeClick({
                    // 插屏广告不需要手势判断，直接计算数值为 0
                    stateManager.updateClickInfo(0f, 0f, 0f, 0f, System.currentTimeMillis(), System.currentTimeMillis())
                    handleApiAdClick(activity, 4)
                }, v) }
                brandJumpBtn.setOnClickListener { v -> invokeClick({
                    // 插屏广告不需要手势判断，直接计算数值为 0
                    stateManager.updateClickInfo(0f, 0f, 0f, 0f, System.currentTimeMillis(), System.currentTimeMillis())
                    handleApiAdClick(activity, 4)
                }, v) }
            } else {
                adMaterialImageView.setOnClickListener { v -> ignoreClick(v) }
                brandJumpBtn.setOnClickListener { v -> invokeClick({
                    // 插屏广告不需要手势判断，直接计算数值为 0
                    stateManager.updateClickInfo(0f, 0f, 0f, 0f, System.currentTimeMillis(), System.currentTimeMillis())
                    handleApiAdClick(activity, 4)
                }, v) }
            }
            val dissmissClick = DismissInterstitialAction(dialog, this)
            closeTextView.setOnClickListener { v -> invokeClick(dissmissClick, v) }
            if (interactionStyleConfig?.isShake == true) {
                interactionManager?.initShakeSensor(activity)
            }
            stateManager.adExposureStartTime = System.currentTimeMillis()
            // Back presses and outside taps cannot close the dialog; only the close button can.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            // Showing is posted to the UI thread and skipped if the activity was destroyed
            // meanwhile; the interstitial is marked visible only once it is shown.
            activity.runOnUiThread { showDialogIfAlive(activity, dialog, this) }
            MyAdsLogUtil.d(logTag, "" + isFullScreen)
        } catch (e: Exception) {
            resultCallback?.onAdFailed(
                MYAdsLoadedBean(),
                MyAdResult(-91, "" + e.message)
            )
        }
    }

    /**
     * 比价获取广告数据
     */
    fun showBidOrApiAd(activity: Activity, adContainer: ViewGroup, adUnitPositionId: Int) {
        val maxPriceAd = biddingManager?.getMaxPriceBean(stateManager, adUnitPositionId)
        val maxApiPrice = stateManager.getMaxApiPriceForAdType(adUnitPositionId)
        MyAdsLogUtil.d(logTag,
            "${maxPriceAd?.price}" + "" + "${maxApiPrice}" + "")
        if (maxPriceAd != null) {
            MyAdsLogUtil.e(
                logTag,
                "[关键节点] 有符合条件的SDK广告与API广告一起参与比价 maxApiPrice $maxApiPrice sdkPrice ${maxPriceAd.price}"
            )
            // Ties go to the SDK ad: with SDK 3.0 and API 3.0 the SDK result is shown, while API
            // 3.1 shows the API ad.
            if (!(maxApiPrice > maxPriceAd.price)) {
                biddingManager?.showResultAds(maxPriceAd, adContainer, stateManager, adParams)
                return
            }
        }
        runOnActivityUi(activity) { showApiBiddingAds(adUnitPositionId, activity) }
    }

    /**
     * 设置结果回调
     */
    fun setResultCallback(callback: OnLoadAdsResultCallback){
        // Replaces the receiver only for calls this class makes; managers built by initialize keep
        // the callback they were given.
        onLoadAdsResultCallback =callback
    }

    /**
     * 获取展示工具类
     */
    internal fun getDisplayUtil(): AdDisplayUtil? {
        return displayUtil
    }

    /**
     * 获取申请广告信息
     */
    internal fun getApplyForBeans(): List<MYAdsApplyForBean>? {
        return applyForBeans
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

    // 获取申请广告信息
    fun getCurrentApplyForBean(): MYAdsApplyForBean? {
        return stateManager.currentApplyForBean
    }

    private fun rootContentView(): ViewGroup? {
        return activity?.window?.decorView?.findViewById(android.R.id.content)
    }

    private fun showApiClickAds(
        positionID: String? = null,
        openUrl: String? = null,
        clickBea21: String? = null
    ) {
        val adType = MyAdsConstant.AdType.of(stateManager.currentShowAdType)
        val currentApplyForBean = stateManager.currentApplyForBean
        MyAdsLogFormat.logClickEvent(positionID ?: positionId, openUrl, currentApplyForBean)

        val shouldPreload = MyAdConfig.getInstance().shouldClickAndPreload()
        // In click-and-preload mode the target follows what is preloaded: splash first, then
        // interstitial, then a loading feed, otherwise the shown type.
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
            // A splash target is shown again through setupAndStartShow and is then removed from
            // the visible types.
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
                
                // Outside preload mode, a feed click ends here.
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
        // Acts only while no source mappings exist, and then only logs the value found under key
        // w.
        if (!applyForBeans.isNullOrEmpty()) return
        val hideBoot = data?.get("w") as? Int ?: 0
        MyAdsLogUtil.d(logTag, "[$scene] force-hide-boot触发-隐藏启动页: $hideBoot")
        
    }

    /**
     * In click-and-preload mode clicks are allowed only when nothing but a splash is visible, in
     * click-to-load mode only when no feed is showing, and otherwise always.
     */
    internal fun isAllowClickPlatform(): Boolean {
        return if(MyAdConfig.getInstance().shouldClickAndPreload() ) {
            !stateManager.hasAnyVisibleShowAdTypeExcept(MyAdsConstant.AdType.SPLASH)
        } else if(MyAdConfig.getInstance().shouldClickToLoadAd()) {
            !stateManager.isFeedShowing()
        } else
            true
    }

    fun setupActivity(activity: AppCompatActivity) {
        this.activity = activity
        stateManager.currentActivity = activity
        val ref = WeakReference<ComponentActivity>(activity)
        // Cleared references are pruned before the duplicate check, which keeps the set free of
        // dead and repeated entries.
        activityRefs.removeAll { it.get() == null }
        if (activityRefs.none { it.get() == activity }) {
            activityRefs.add(ref)
        }
    }

    /**
     * Posts rather than runs, so startAdRequest always executes on the main thread and outside the
     * queue lock.
     */
    internal fun dispatchAdRequest(request: AdRequest?) {
        request ?: return
        mainHandler.post {
            startAdRequest(this, request)
        }
    }

    private fun invokeLoadFailCallback(listener: MyAdStartListener?) {
        listener?.adStartFail("deliveryFailed")
        stateManager.currentLoadAdType
        getCurrentAdListener()?.onLoadAdFailed(
            getPositionId(),
            MyAdResult(-98, "平台已经关闭广告")
        )
    }

    /**
     * The parameter named adType carries the generation and is passed to checkLoadTimeout as such;
     * the check fires after the global wait taken from overallDuration.
     */
    private fun scheduleStartupCheck(listener: MyAdStartListener?, adType: Int) {
        val intervalTime = MyAdConfig.getInstance().getGlobalAdsWaitTime()
        MyAdsLogUtil.d(logTag, "[关键节点] 启动QA延迟检查 - 延迟时间: ${intervalTime}ms")
        handler?.postDelayed({
            checkLoadTimeout(adType, listener)
        }, MyAdConfig.getInstance().getGlobalAdsWaitTime().toLong())
    }

    /**
     * 生命周期安全检查
     */
    private fun isLifecycleReady(): Boolean {
        return stateManager.isActivityResumed()
    }

    fun startAdsLog() {
        try {
            var currentActivity: Activity? = null
            
            // 方法1：通过反射获取当前Activity
            try {
                // Finds the live activities through the framework's ActivityThread by reflection
                // and takes the first one that is neither finishing nor destroyed; any reflection
                // failure is ignored.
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
            // The overlay is searched in rootContentView, the content view of this manager's
            // activity, which may differ from the activity found above.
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
        // Each ad type is listed once. For example, [5, 5, 1] logs two entries.
        val reportAdTypeText = if (adTypes.isEmpty()) "[]" else {
            adTypes.distinct().joinToString(prefix = "[", postfix = "]") { adType ->
                MyAdsLogFormat.adType(adType) ?: adType.toString()
            }
        }

        val currentShowAdType = MyAdsLogFormat.adType(stateManager.currentShowAdType)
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
        // The state below is reset at once, while the UI steps above run later on the UI thread.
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
        // An unknown type name answers false.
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
        // Requires init to have created displayUtil; before that the !! throws.
        displayUtil!!.trans(ratio)
    }


    // A JVM name of its own: the internal configManager property's getter has this one.
    @JvmName("getMyAdsConfig")
    internal fun getConfigManager(): MyAdsConfig {
        return config
    }

    internal fun getStateManager(): AdStateManager {
        return stateManager
    }

    internal fun getLocationInfo(): String {
        return ""
    }

    /**
     * With no type given, the check passes if any ad type is visible.
     */
    internal fun showWebViewIfAllowed(interactive: Int, adType: Int?) {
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
        
        // The URL is resolved 500 ms later by loadWebUrlDelayed, which checks visibility again
        // first.
        handler?.postDelayed({
            loadWebUrlDelayed(adType, this, interactive)
        }, 500)
    }

    private fun runOnActivityUi(activity: Activity, action: () -> Unit) {
        activity.runOnUiThread(action)
    }

    private fun showLogOverlay(container: FrameLayout, group: ViewGroup?) {
        activity?.runOnUiThread {
            showLogOverlayInUi(this, container, group)
        }
    }

    private fun appendLogToActivity(activity: ComponentActivity, logText: String) {
        val activityHash = activity.hashCode()
        var shouldCreate = false
        try {
            val rootContent = activity.window?.decorView?.findViewById<ViewGroup>(android.R.id.content) ?: return
            var existingOverlay = rootContent.findViewWithTag<View>("myads_log_overlay") as? FrameLayout
            // Adding the hash to the set is the single gate for creation, so two callers for one
            // activity cannot build two overlays.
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
                // A failed build releases the gate, so the next log line tries again.
                if (overlay == null) overlayActivityHashes.remove(activityHash)
                return
            }

            val pendingState = overlayStates.getOrPut(activityHash) {
                PendingLogOverlayState(WeakReference(activity), "", false)
            }
            pendingState.activityRef = WeakReference(activity)
            pendingState.latestText = logText
            // Updates within 80 ms share one redraw that shows the latest text. For example, lines
            // at 0, 30 and 70 ms redraw once at about 80 ms.
            if (!pendingState.updateScheduled) {
                pendingState.updateScheduled = true
                // 合并 80ms 内的多次更新
                mainHandler2.postDelayed({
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
            overlayActivityHashes.remove(activityHash)
            overlayStates.remove(activityHash)
        }
    }

    /**
     * Stops the countdown now and clears every handler task 300 ms later, including the config
     * timeout, the startup check and any pending landing-page load.
     */
    private fun scheduleRestart() {
        countDownTimer?.cancel()
        handler?.postDelayed({
            clearHandlerCallbacks(this)
        }, 300)
    }

    fun getCurrentAdSize(): AdSize? {
        return adSizes[stateManager.currentLoadAdType]
    }

    private fun notifyAdFailed(code: Int, message: String) {
        resultCallback?.onAdFailed(
            MYAdsLoadedBean(),
            MyAdResult(code, message)
        )
    }

    fun setAdsConfigRefreshed(refreshed: Boolean) {
        configManager?.adsConfigRefreshed = refreshed
    }

    override fun customFunction() {
    }

    private fun refreshExitedState(): Boolean {
        val exited = activity == null || activity?.isFinishing == true || activity?.isDestroyed == true
        stateManager.isExited = exited
        return exited
    }

    /**
     * enqueueElapsedMs comes from elapsedRealtime, which only moves forward, so the 60 s staleness
     * check is unaffected by wall-clock changes.
     */
    internal data class AdRequest(
        val requestId: Int,
        val activity: AppCompatActivity,
        val adStartCallback: MyAdStartListener?,
        val adActionCallback: MyAdsAdListener?,
        val adType: Int,
        val adSize: AdSize?,
        val enqueueElapsedMs: Long
    )

    private data class PendingLogOverlayState(
        var activityRef: WeakReference<ComponentActivity>,
        var latestText: String = "",
        var updateScheduled: Boolean = false
    )

    private fun getCurrentAdListener(): MyAdsAdListener? {
        val currentActivity = activity
        if (currentActivity != null) {
            // A resumed current activity with no registered listener falls straight to
            // adActionListener, without scanning the other activities.
            if (!isActivityNotResumed(currentActivity)) {
                val hashCode = currentActivity.hashCode()
                val key = hashCode.toString()
                val callback = actionCallbacks[key]
                if (callback != null) {
                    return callback
                }
            } else {
                // Drop references whose activity has already been collected
                activityRefs.removeAll { it.get() == null }
                // Otherwise the first resumed activity, in registration order, that has a listener
                // is used.
                for (ref in activityRefs) {
                    val refActivity = ref.get()
                    if (refActivity != null && !isActivityNotResumed(refActivity)) {
                        val refHashCode = refActivity.hashCode()
                        val refKey = refHashCode.toString()
                        val callback = actionCallbacks[refKey]
                        if (callback != null) {
                            return callback
                        }
                    }
                }
            }
        } else {
            activityRefs.removeAll { it.get() == null }
            for (ref in activityRefs) {
                val refActivity = ref.get()
                if (refActivity != null && !isActivityNotResumed(refActivity)) {
                    val refHashCode = refActivity.hashCode()
                    val refKey = refHashCode.toString()
                    val callback = actionCallbacks[refKey]
                    if (callback != null) {
                        MyAdsLogUtil.d(logTag, "[关键节点] 轮询找到非pause状态的Activity监听器 - key: $refKey, activityHashCode: $refKey")
                        return callback
                    }
                }
            }
        }
        return adActionListener
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        scheduleRestart()
    }

    /**
     * True while a splash request runs, even before its ad is on screen.
     */
    fun isSplashAdVisible(): Boolean {
        return currentRequest?.adType == 5
                || stateManager.isShowAdTypeVisible(5)
    }

    fun getAdSize(adType: Int): AdSize? {
        return adSizes[adType]
    }

    /**
     * The first entry of the type's API list, taken as the best API ad; null when that list is
     * empty.
     */
    internal fun getMaxApiBean(adType: Int): MYAdsLoadedBean? {
        val cacheApiList = stateManager.getApiListForAdType(adType)
        return if (cacheApiList.isNotEmpty()) cacheApiList.first() else null
    }

    internal fun getMyAdsMap(adType: Int): HashMap<String?, MYAdsLoadedBean> {
        return stateManager.getAdsMap(adType)
    }

    private fun removeLogOverlay(activity: ComponentActivity) {
        val key = activity.hashCode()
        try {
            val content = activity.window?.decorView?.findViewById<ViewGroup>(android.R.id.content)
            val overlay = content?.findViewWithTag<View>("myads_log_overlay") as? FrameLayout
            if (content != null && overlay != null) {
                content.removeView(overlay)
            }
        } catch (_: Throwable) {
        }
        overlayActivityHashes.remove(key)
        overlayStates.remove(key)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        val currentActivity = activity
        if (currentActivity != null) {
            // The key view is removed from this manager's current activity, which may not be the
            // activity being destroyed.
            currentActivity.window?.decorView?.let { decorView ->
                keyOverlayView?.let { view ->
                    (decorView as ViewGroup).removeView(view)
                }
                keyOverlayView = null
            }
        }
        val activityHashCode = (owner as? ComponentActivity)?.hashCode()
        if (activityHashCode != null) {
            val key = activityHashCode.toString()
            actionCallbacks.remove(key)
            activityRefs.removeAll { weakRef ->
                weakRef.get() === owner || weakRef.get() == null
            }
            overlayActivityHashes.remove(activityHashCode)
            overlayStates.remove(activityHashCode)
        }
    }

    override fun onAdLoaded(advertisement: MYAdsLoadedBean?) {
        // A missing advertisement is reported to the listener as type 5.
        val advertType = advertisement?.adType ?: 5
        val sourceId = advertisement?.sourceId
        if (!sourceId.isNullOrEmpty()) {
            synchronized(lock) {
                allowedSourceIds.add(sourceId)
            }
        }

        val adListener = getCurrentAdListener()

        adListener?.onLoadAdSuccess(advertType,stateManager.positionId)
        adListener?.onRenderAdSuccess(advertType,stateManager.positionId)
    }

    fun getPositionId(): String = stateManager.positionId

    fun init(application: Application?, appId: String?, positionId: String?, userId: String?): Int {
        return init(application, appId, positionId, userId, null, null)
    }

    internal val commonParams: Map<String, Any>
        get() = reportManager?.getCommonParams() ?: HashMap()

    fun onApplySuccess(response: MYAdsApplyResponse?, listener: MyAdStartListener?) {
        onApplySuccess(response, listener, activeGeneration)
    }

    /**
     * Each of these setters rewrites one field of the click info and keeps the other five
     * unchanged.
     */
    fun setDownX(downX: Float) {
        val currentClick = stateManager.clickInfo
        stateManager.updateClickInfo(downX, currentClick.downY, currentClick.upX, currentClick.upY, currentClick.downMillis, currentClick.upMillis)
    }

    fun setDownY(downY: Float) {
        val currentClick = stateManager.clickInfo
        stateManager.updateClickInfo(currentClick.downX, downY, currentClick.upX, currentClick.upY, currentClick.downMillis, currentClick.upMillis)
    }

    fun setUpX(upX: Float) {
        val currentClick = stateManager.clickInfo
        stateManager.updateClickInfo(currentClick.downX, currentClick.downY, upX, currentClick.upY, currentClick.downMillis, currentClick.upMillis)
    }

    fun setUpY(upY: Float) {
        val currentClick = stateManager.clickInfo
        stateManager.updateClickInfo(currentClick.downX, currentClick.downY, currentClick.upX, upY, currentClick.downMillis, currentClick.upMillis)
    }

    fun setDownMillis(downMillis: Long) {
        val currentClick = stateManager.clickInfo
        stateManager.updateClickInfo(currentClick.downX, currentClick.downY, currentClick.upX, currentClick.upY, downMillis, currentClick.upMillis)
    }

    fun setUpMillis(upMillis: Long) {
        val currentClick = stateManager.clickInfo
        stateManager.updateClickInfo(currentClick.downX, currentClick.downY, currentClick.upX, currentClick.upY, currentClick.downMillis, upMillis)
    }

    fun setIsBeenExposure(exposure: Boolean) {
        stateManager.isExposed = exposure
    }

    /**
     * Public show entry points that map feed, splash and interstitial to types 1, 5 and 4.
     */
    fun showFeedAd(bannerAdContainer: FrameLayout?) {
        showAd(1, bannerAdContainer, null)
    }

    fun showSplashAd(splashContainer: FrameLayout?, skipContainer: ViewGroup?) {
        showAd(5, splashContainer, skipContainer)
    }

    fun showInterstitialAd() {
        showAd(4, null, null)
    }

    fun setIsShowAdTypeVisible(adType: Int, visible: Boolean) {
        stateManager.setShowAdTypeVisible(adType, visible)
        stateManager.setAdVisible(visible)
    }

    /**
     * Returns false when no interaction manager is set. The lambda resets the countdown duration
     * to 1 000 ms and restarts the countdown from it.
     */
    fun handleKeyDown(keyCode: Int, event: KeyEvent): Boolean =
        interactionManager?.handleKeyDown(
            keyCode,
            event,
            uiManager?.webviewAd,
            uiManager?.returnBackImgV,
            1000L
        ) {
            stateManager.currentMillisInFuture = 1000L
            countDownTimer()
        } ?: false

    /**
     * 透明按键捕获层
     * 关键：本身可获取焦点，并在布局完成后自动请求焦点
     */
    class TransparentKeyView(activity: Activity, val toolRef: WeakReference<MYAdsManager>) :
        View(activity) {

        init {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(0x00000000)
            isFocusable = true
            isFocusableInTouchMode = true
            // 消费所有触摸事件
            isClickable = true
            // The listener returns false, so touches still reach the view's own click handling.
            setOnTouchListener { _, _ -> false }

            // 布局完成后请求焦点
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Focus is requested once, after the first layout, and then the listener
                    // removes itself.
                    requestFocus()
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }

        override fun dispatchKeyEvent(event: KeyEvent): Boolean {
            // With the manager gone, the view behaves like a plain view.
            val manager = toolRef.get() ?: return super.dispatchKeyEvent(event)

            val action = event.action
            val keyCode = event.keyCode

            // 处理遥控器按键
            when (action) {
                // Only events whose action value is 4 are routed to handleKeyDown; any other event
                // goes to the default dispatch.
                4 -> {
                    val handled = manager.handleKeyDown(keyCode, event)
                    return handled || super.dispatchKeyEvent(event)
                }
            }
            return super.dispatchKeyEvent(event)
        }

        override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
            val manager = toolRef.get() ?: return super.onKeyDown(keyCode, event)

            // 处理遥控器按键
            val handled = manager.handleKeyDown(keyCode, event)
            return handled || super.onKeyDown(keyCode, event)
        }

        override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
            return super.onKeyUp(keyCode, event)
        }
    }

    /**
     * 平台适配器配置
     */
    data class PlatformAdapterConfig(
        val platformName: String,
        val sdkClassName: String,
        val managerClassName: String,
        val loadAdapterClassName: String
    )

    /** Whether a splash is on screen, so a feed request waits for it. */
    private fun isSplashAdShow(): Boolean = stateManager.isShowAdTypeVisible(5)

    /** Shows the API ad that won the bidding of the type. */
    private fun showApiAd(activity: Activity, adType: Int) = showApiBiddingAds(adType, activity)

    /** Ends a bidding round: logs the bids and clears the timeout mark. */
    private fun finishBidding(manager: AdStateManager) {
        logAdsMap(manager)
        manager.isTimeout = false
    }

    /** Shows the best SDK ad against the best API ad; an interstitial needs no container. */
    private fun showSdkAd(activity: Activity, group: ViewGroup?, adType: Int) {
        // With a container the decision goes to showBidOrApiAd. Without one, the same rule is
        // applied here and the SDK result is shown with no container, ties going to the SDK.
        if (group != null) {
            showBidOrApiAd(activity, group, adType)
            return
        }
        val maxPriceAd = biddingManager?.getMaxPriceBean(stateManager, adType)
        if (maxPriceAd != null && stateManager.getMaxApiPriceForAdType(adType) <= maxPriceAd.price) {
            biddingManager?.showResultAds(maxPriceAd, null, stateManager, adParams)
        } else {
            runOnActivityUi(activity) { showApiBiddingAds(adType, activity) }
        }
    }

    private suspend fun showProtectGroupAds(
        manager: AdStateManager,
        activity: Activity,
        group: ViewGroup?,
        sortedAds: List<Pair<String?, MYAdsLoadedBean>>,
        adType: Int
    ) {
        if (group == null) {
            showSdkAd(activity, null, adType)
        } else {
            handlePriceProtectGroup(manager, activity, group, sortedAds.toMutableList(), adType)
        }
    }

    private fun showResultPriceAds(activity: Activity, adsContainer: ViewGroup, adType: Int) {
        showBidOrApiAd(activity, adsContainer, adType)
    }

    /** Takes the shown ad off the screen. */
    private fun dismissAd() {
        countDownTimer?.cancel()
        uiManager?.hideCountDown()
        uiManager?.hideAdContainer()
    }

    /** Asks the server for the delivery config when no cached one is valid. */
    private fun startWithoutCachedConfig(listener: MyAdStartListener, generation: Int) {
        requestConfigFromServer(listener, generation)
    }

    /** The listener of the activity the user sees, for the given ad type's callbacks. */
    internal fun getCurrentAdListener(adType: Int): MyAdsAdListener? = getCurrentAdListener()

    private fun invokeClick(action: () -> Unit, @Suppress("UNUSED_PARAMETER") v: View) {
        action()
    }

    /** The most recently registered activity that is still alive. */
    private fun getTopActivity(): Activity? =
        activityRefs.mapNotNull { it.get() }.lastOrNull { !it.isFinishing && !it.isDestroyed }

    /**
     * Shows the loaded ad of the type in the container it was given: the feed container, or for a
     * splash the container holding the ad view. An interstitial needs none.
     */
    private fun setupAndStartShow(adType: String) {
        // A feed uses the stored feed container; a splash uses the parent of the splash root view
        // as its container.
        val type = MyAdsConstant.AdType.code(adType)
        val container = if (type == 1) uiManager?.feedContain else uiManager?.rootView?.parent as? FrameLayout
        showAd(type, container, null)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var instance: MYAdsManager? = null

        /**
         * Creates the instance on the first call and returns the same one afterwards.
         */
        @JvmStatic
        fun getInstance(): MYAdsManager {
            if (instance == null) {
                instance = MYAdsManager()
            }
            return instance!!
        }

        @JvmStatic
        fun getVersionName(): String {
            return "1.0.11"
        }

        /**
         * 统一展示开屏広告流程
         */
        @JvmStatic
        fun showSplashAd2(
            splashAdsView: FrameLayout?,
            instance: MYAdsManager,
            group: ViewGroup?
        ) {
            // A null container makes the !! below throw, which the catch turns into unKnownError
            // for the current listener.
            try {
                // 清除旧的广告内容
                splashAdsView?.removeAllViews()

                // show log overlay
                instance.showLogOverlay(splashAdsView!!, group)
            } catch (e: Exception) {
                MyAdsLogUtil.e(instance.logTag, "[关键节点] showSplashAd error: ${e.message ?: ""}")
                instance.stateManager.currentLoadAdType?.let { instance.getCurrentAdListener()?.unKnownError(e.message ?: "showSplashAd unknown error") }
            }

        }

        internal fun toggleLogOverlay(
            overlay: FrameLayout,
            collapseBtn: TextView,
            activity: ComponentActivity
        ) {
            val scrollView = overlay.findViewById<ScrollView>(R.id.id_log_scroll)
            val params = overlay.layoutParams as? FrameLayout.LayoutParams
            val expandedSize = overlay.getTag(R.id.id_log_expanded_size) as? IntArray
            // Collapsing hides the log and shrinks the overlay to the button with 20 px side
            // margins; expanding restores the size createLogOverlay stored. Without layout params
            // or a stored size, nothing is reassigned.
            if (scrollView!!.visibility == View.VISIBLE) {
                scrollView.visibility = View.GONE
                collapseBtn.text = activity.getString(R.string.log_expand)
                overlay.setBackgroundColor(Color.TRANSPARENT)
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
            overlay.layoutParams = params
        }

        internal fun ignoreClick(@Suppress("UNUSED_PARAMETER") view: View) { /* 不执行任何操作 */ }

        internal fun onFeedCloseClick(manager: MYAdsManager, @Suppress("UNUSED_PARAMETER") v: View) {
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
                val isLogOpen = MyAdConfig.getInstance().isLogOpen()
                manager.activityRefs.forEach { ref ->
                    ref.get()?.let { activity ->
                        if (!activity.isDestroyed) {
                            // With logging turned off, the next log line removes the overlay from
                            // every live activity.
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

        internal fun appendLogLine(manager: MYAdsManager, level: String, tag: String?, message: String?) {
            // The host's own log callback receives every line before the overlay buffer does.
            MyAdConfig.getInstance().getLogCallback()?.onLog(level, tag, message)
            val line = "[$level] ${tag ?: ""}: ${message ?: ""}\n"
            val logText = synchronized(manager.logBuilder) {
                manager.logBuilder.append(line)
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
            Handler(Looper.getMainLooper()).post {
                dispatchLogToActivities(manager, logText)
            }
        }

        /**
         * One named platform takes its first file's URL; others try img, then image, then the
         * first source URL. Null when there is no material or none of these is set.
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

        internal fun clearHandlerCallbacks(manager: MYAdsManager) {
            manager.handler?.removeCallbacksAndMessages(null)
        }

        internal fun createLogOverlay(activity: ComponentActivity, rootContent: ViewGroup, logText: String): FrameLayout? {
            return try {
                val displayMetrics = activity.resources.displayMetrics
                val screenWidth = displayMetrics.widthPixels
                val screenHeight = displayMetrics.heightPixels
                val EXPAND_HEIGHT_RATIO = 0.8f
                // The expanded size is full width by 80% of screen height, for example 1080x2400
                // gives 1080x1920, and is stored in a tag for toggleLogOverlay.
                val expandedHeight = (screenHeight * EXPAND_HEIGHT_RATIO).toInt()
                val overlay = FrameLayout(activity).apply {
                    tag = "myads_log_overlay"
                    setBackgroundColor(Color.TRANSPARENT)
                    layoutParams = FrameLayout.LayoutParams(screenWidth, expandedHeight).apply {
                        gravity = Gravity.START or Gravity.BOTTOM
                    }
                    setTag(R.id.id_log_expanded_size, intArrayOf(screenWidth, expandedHeight))
                }
                val scrollView = ScrollView(activity).apply {
                    id = R.id.id_log_scroll
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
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
                    // The overlay starts collapsed, wrapping just the button, although its
                    // expanded size was set above.
                    width = FrameLayout.LayoutParams.WRAP_CONTENT
                    height = FrameLayout.LayoutParams.WRAP_CONTENT
                    leftMargin = 20
                    rightMargin = 20
                    overlay.layoutParams = this
                }
                overlay.addView(collapseBtn)
                overlay.setTag(R.id.id_log_tv, tv)
                rootContent.addView(overlay)
                overlay
            } catch (e: Exception) {
                // Any failure returns null, which appendLogToActivity treats as a failed build.
                null
            }
        }

        internal fun showDialogIfAlive(activity: Activity, dialog: FullScreenDialog, manager: MYAdsManager) {
            if (!activity.isDestroyed) {
                dialog.show()
                manager.stateManager.addVisibleShowAdType(4)
            }
        }

        /**
         * Reveals the close view only if the dialog is still up and its activity is alive.
         */
        internal fun showDialogOnClick(dialog: FullScreenDialog, activity: Activity, view: View) {
            if (dialog.isShowing && !activity.isDestroyed) {
                view.visibility = View.VISIBLE
            }
        }

        internal fun showLogOverlayInUi(manager: MYAdsManager, container: FrameLayout, group: ViewGroup?) {
            manager.uiManager?.showAdContainer(container, group)
        }

        internal fun loadWebUrlDelayed(
            adType: Int?,
            target: MYAdsManager,
            targetId: Int
        ) {
            // The ad may have closed during the 500 ms delay; in that case the WebView is hidden
            // and every handler task is dropped.
            if (adType != null && !target.stateManager.isShowAdTypeVisible(adType) ||
                adType == null && !target.stateManager.hasAnyVisibleShowAdType()) {
                MyAdsLogUtil.d(target.logTag, "[关键节点] webLoadUrl 延迟内拦截：广告已结束展示，撤销 WebView")
                target.uiManager?.hideWebView()
                target.handler?.removeCallbacksAndMessages(null)
                return
            }
            val finalAdType = adType ?: target.stateManager.resolveInteractionAdType()
            MyAdsLogUtil.d(target.logTag, "[关键节点] webLoadUrl 延迟执行 - adType: ${MyAdsLogFormat.adType(finalAdType)}")

            val sureAd = target.stateManager.getSureAdForAdType(finalAdType)
            val data = target.stateManager.getMyAdsRequestResponseForAdType(finalAdType)
            val click = target.stateManager.clickInfo
            val MaxApi = target.getMaxApiBean(finalAdType)
            val remainingMs = target.stateManager.currentMillisInFuture

            target.interactionManager?.uploadClickAction(
                sureAd, data, targetId, click
            )
            MYAdsReportImpl.get(target.application)?.trackClick(MaxApi, "", targetId, 0, 0, 0, 0)

            // The landing URL is stored only when it resolves; otherwise the earlier value stays
            // and is used below.
            val resolvedUrl = target.interactionManager?.webLoadUrl(
                targetId, sureAd, data,
                target.uiManager?.webviewAd,
                click,
                target.deviceInfoHelper?.getScreenWidth(),
                target.deviceInfoHelper?.getScreenHeight(),
                remainingMs,
                MaxApi?.price?.toString()
            )
            if (resolvedUrl != null) target.stateManager.landingUrl = resolvedUrl

            val WebView = target.uiManager?.webviewAd
            val currentPlatform = sureAd?.platform
            // Landing URL before any deeplink replaces it; used as the fallback
            val landingUrl = target.stateManager.landingUrl
            MyAdsLogUtil.d(target.logTag, "[关键节点] 加载WebView URL - platform: $currentPlatform, landingUrl: $landingUrl")
            // For these platforms a non-empty deeplink is tried first. The report gets -1 before
            // the attempt, 1 after startActivity returns, and 0 when no activity handles the link,
            // in which case the landing URL opens in an external app.
            if (currentPlatform in listOf("iFLYTEK", "MEISHU",
                    "HONOR", "VIVO", "JUGAO", "WANGMAI", "DUOMENG", "CHENXING")) {
                if (sureAd?.ad?.deeplink != null && !TextUtils.isEmpty(sureAd.ad.deeplink)) {
                    val validDeeplink: String = sureAd.ad.deeplink!!
                    target.stateManager.landingUrl = validDeeplink
                    MyAdsLogUtil.d(target.logTag, "[关键节点] 检测到DeepLink，尝试跳转 - deeplink: ${target.stateManager.landingUrl}")
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setData(Uri.parse(target.stateManager.landingUrl))
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    target.interactionManager?.handlerDeeplinkReport(-1,
                        sureAd, data
                    )
                    try {
                        MyAdsLogUtil.d(target.logTag, "[关键节点] DeepLink跳转成功")
                        target.application?.startActivity(intent)
                        target.interactionManager?.handlerDeeplinkReport(1,
                            sureAd, data
                        )
                    } catch (e: ActivityNotFoundException) {
                        MyAdsLogUtil.d(target.logTag, "[关键节点] DeepLink跳转失败，降级到WebView加载 - landingUrl: $landingUrl")
                        if (!landingUrl.isNullOrBlank()) {
                            try {
                                val webViewIntent = Intent(Intent.ACTION_VIEW)
                                webViewIntent.setData(Uri.parse(landingUrl))
                                webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                target.application?.startActivity(webViewIntent)
                            } catch (ex: Exception) {
                            }
                        }
                        target.interactionManager?.handlerDeeplinkReport(
                            0, sureAd, data
                        )
                    }
                } else {
                    MyAdsLogUtil.d(target.logTag, "[关键节点] 无DeepLink，直接加载普通URL $landingUrl ")
                    // A visible splash loads the page in its own WebView; otherwise a non-blank
                    // URL opens in an external app.
                    if (target.stateManager.isShowAdTypeVisible(5)) {
                        WebView?.loadUrl(landingUrl)
                    } else if (!landingUrl.isNullOrBlank()) {
                        try {
                            val webViewIntent = Intent(Intent.ACTION_VIEW)
                            webViewIntent.setData(Uri.parse(landingUrl))
                            webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            target.application?.startActivity(webViewIntent)
                        } catch (ex: Exception) {
                        }
                    }
                }
            } else {
                MyAdsLogUtil.d(target.logTag, "[关键节点] 非DeepLink平台，直接加载普通URL $landingUrl ")

                if (target.stateManager.isShowAdTypeVisible(5)) {
                    WebView?.loadUrl(landingUrl)
                } else if (!landingUrl.isNullOrBlank()) {
                    try {
                        val webViewIntent = Intent(Intent.ACTION_VIEW)
                        webViewIntent.setData(Uri.parse(landingUrl))
                        webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        target.application?.startActivity(webViewIntent)
                    } catch (ex: Exception) {
                    }
                }
            }
            target.handler?.removeCallbacksAndMessages(null)
        }

        internal fun startAdRequest(self: MYAdsManager, request: AdRequest) {
            val targetId = request.requestId
            try {
                val activity = request.activity
                val adLoadListener = request.adStartCallback
                val adActionListener = request.adActionCallback
                val currentAdType = request.adType
                val adSize = request.adSize

                self.setupActivity(activity)
                // An uninitialized SDK fails the request with -100 and completes it, so the queue
                // moves on.
                if (!self.initialized) {
                    self.stateManager.currentLoadAdType
                    self.getCurrentAdListener()?.onLoadAdFailed(self.getPositionId(), MyAdResult(-100,
                        "请先初始化广告SDK"
                    ))
                    self.onRequestCompleted(targetId, "validateInitialization=false")
                    return
                }
                if (activity == null) {
                    self.resultCallback?.onAdFailed(MYAdsLoadedBean(), MyAdResult(-91, "activity为空"))
                    self.reportManager?.sdkInitReport(1)
                    self.onRequestCompleted(targetId, "validateActivity=false")
                    return
                }
                self.adActionListener = adActionListener
                self.stateManager.currentLoadAdType = currentAdType
                // The generation increments only here; the guarded start callback built from it is
                // what the later config and apply steps check.
                val targetGeneration = self.requestCounter.incrementAndGet()
                self.activeGeneration = targetGeneration
                val adLoadCallback = GuardedAdStartCallback(self, targetGeneration, adLoadListener)
                if (adSize != null) {
                    self.adSizes[currentAdType] = adSize
                }

                val activityId = activity.hashCode().toString()
                adActionListener?.let { self.actionCallbacks[activityId] = it }

                // Ad types 1 and 5 get the key overlay view and the API ad WebView
                if (currentAdType == 1 || currentAdType == 5) {
                    // Feed and splash requests register this manager on the activity lifecycle,
                    // add the key view behind the content at index 0, and inflate a fresh API ad
                    // UI.
                    activity.getLifecycle().addObserver(self)
                    val ctx = WeakReference(self)
                    self.keyOverlayView = TransparentKeyView(activity, ctx)
                    val decorView = activity.getWindow()?.getDecorView() as? ViewGroup
                    decorView?.addView(self.keyOverlayView, 0)
                    self.requestListener = MaterialRequestListener(self)
                    val view = LayoutInflater.from(self.application).inflate(R.layout.layout_api_ad, null)
                    if (view != null) {
                        self.uiManager = AdUIManager(view)
                        self.uiManager!!.setupWebView()
                    }
                }

                self.getCurrentAdListener()?.onStartLoadAd(self.getPositionId())
                self.adParams = HeaderHelper.INSTANCE.getV3Header2()
                MyAdsLogUtil.d(self.logTag, "[关键节点] 开始加载广告配置 $currentAdType ")
                // The generation is passed where dispatchStart names its parameter adType.
                self.dispatchStart(adLoadCallback, targetGeneration)
            } catch (e: Exception) {
                MyAdsLogUtil.e(self.logTag, "[关键节点] startWithCompletionHandler error: ${e.message ?: ""}")
                self.getCurrentAdListener()?.unKnownError(e.message ?: "startWithCompletionHandler unknown error")
            }
        }
    }
}
