package com.belvirex.myads

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import com.belvirex.myads.bean.AdSize
import com.belvirex.myads.bean.MYAdsApplyForBean
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.MyAdResult
import com.belvirex.myads.bean.MyAdsConfig
import com.belvirex.myads.listener.MyAdsAdListener
import com.belvirex.myads.listener.OnLoadAdsResultCallback
import com.belvirex.myads.manager.AdDeviceInfoHelper
import com.belvirex.myads.manager.AdInteractionManager
import com.belvirex.myads.manager.AdReportManager
import com.belvirex.myads.manager.AdStateManager
import com.belvirex.myads.manager.AdUIManager
import com.belvirex.myads.network.MYAdsReportImpl
import com.belvirex.myads.utils.AdDisplayUtil
import com.belvirex.myads.utils.HeaderHelper
import com.belvirex.myads.utils.MyAdsLogFormat
import com.belvirex.myads.utils.MyAdsLogUtil
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.JvmStatic

class MYAdsManager private constructor() : OnLoadAdsResultCallback, DefaultLifecycleObserver {

    private val logTag: String = MYAdsManager::class.java.simpleName
    private val config = MyAdsConfig()

    private val actionCallbacks = mutableMapOf<String, MyAdsAdListener>()

    private val activityRefs = mutableSetOf<Any>()
    private val overlayActivityHashes = mutableSetOf<Any>()
    private val overlayStates = mutableMapOf<Any, PendingLogOverlayState>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val logBuilder = StringBuilder()

    private var interactionManager: AdInteractionManager? = null
    private var reportManager: AdReportManager? = null
    private val stateManager: AdStateManager = AdStateManager.getInstance()
    private var uiManager: AdUIManager? = null
    private var resultCallback: OnLoadAdsResultCallback? = this
    private var adActionListener: MyAdsAdListener? = null

    private val requestCounter = AtomicInteger(0)

    // Generation of the most recent start request
    @Volatile private var activeGeneration: Int = 0

    @Volatile private var activeAdType: Int = -1

    private val queueHandler = Handler(Looper.getMainLooper())

    var pendingAdType: Int? = null
        private set


    private val listener by lazy { ListenerImpl() }


    inner class ListenerImpl : LocationListener {
        override fun onLocationChanged(location: Location) {
        }
    }

    private val requestQueue = ArrayDeque<AdRequest>()

    private val lock = Any()

    @Volatile private var feedHeadDelayActive: Boolean = false

    @Volatile private var released: Boolean = false

    private var handledKeys = HashSet<Any>()

    private val queueSequence = AtomicInteger(0)

    var adParams: Map<String, Any>? = null

    lateinit var positionId: String
    var applyForBeans: List<MYAdsApplyForBean>? = null
    private var displayUtil: AdDisplayUtil? = null
    val adSizes = mutableMapOf<Int, AdSize>()
    var deviceInfoHelper: AdDeviceInfoHelper? = null

    private val delayedHandler = Handler(Looper.getMainLooper())

    // Runs when the feed head priority window expires and dispatches the next queued request
    private val feedHeadPriorityDelayRunnable = object : Runnable {
        override fun run() {
            var reason = "delay-window-expired"
            val request: AdRequest?
            synchronized(lock) {
                if (released) {
                    return
                }
                // Taking and clearing the pending type under the lock means only one run consumes
                // it.
                val adType = pendingAdType ?: return
                pendingAdType = null
                // While the splash is showing, the pending type is restored and the check re-armed
                // every 1000 ms; removing first keeps at most one copy of this runnable queued.
                if (isSplashShowing()) {
                    feedHeadDelayActive = true
                    pendingAdType = adType
                    delayedHandler.removeCallbacks(this)
                    delayedHandler.postDelayed(this, 1000L)
                    reason = "delay-window-expired-waiting-splash-close"
                    request = null
                } else {
                    request = pollNextRequest(adType)
                    if (request == null) {
                        // An empty queue ends the delay window, so later requests are no longer
                        // held back by it.
                        feedHeadDelayActive = false
                        reason = "delay-window-expired-empty-queue"
                    }
                }
            }
            if (request != null) {
                MyAdsLogUtil.d(logTag, "[广告队列] 信息流等待窗口到期，开始调度下一请求 - requestId=${request.requestId}, adType=${request.adType}, reason=$reason$locationInfo")
            } else {
                MyAdsLogUtil.d(logTag, "[广告队列] 信息流等待窗口到期但无可执行请求 - reason=$reason$locationInfo")
            }
            // Runs outside the lock, and also when request is null.
            dispatchRequest(request)
        }
    }

    private var handler: Handler? = null

    var application: Application? = null



    var setupRequestListener: SetupRequestListener? = null

    var keyOverlayView: TransparentKeyView? = null

    private var initialized = false


    companion object {
        private var myadsmanage: MYAdsManager? = null
        @JvmStatic
        fun getInstance(): MYAdsManager {
            if (myadsmanage == null) {
                myadsmanage = MYAdsManager()
            }
            return myadsmanage!!
        }

        @JvmStatic
        fun getVersionName(): String = "1.0.11"

        fun loadWebUrlDelayed(
            adType: Int?,
            target: MYAdsManager,
            targetId: Int
        ) {
            // && binds tighter than ||, so this aborts when the given ad type is no longer
            // visible, or, with no ad type, when no show ad type is visible at all.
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

            val resolvedUrl = target.interactionManager?.webLoadUrl(
                targetId, sureAd, data,
                target.uiManager?.getWebviewAd(),
                click,
                target.deviceInfoHelper?.screenWidth,
                target.deviceInfoHelper?.screenHeight,
                remainingMs,
                MaxApi?.price?.toString()
            )
            // A null result leaves the previously stored landing URL in place.
            if (resolvedUrl != null) target.stateManager.landingUrl = resolvedUrl

            val WebView = target.uiManager?.getWebviewAd()
            val currentPlatform = sureAd?.platform
            // Landing URL before any deeplink replaces it; used as the fallback
            val landingUrl = target.stateManager.landingUrl
            MyAdsLogUtil.d(target.logTag, "[关键节点] 加载WebView URL - platform: $currentPlatform, landingUrl: $landingUrl")
            // Only these platforms try a deeplink; all others go straight to the landing URL.
            if (currentPlatform in listOf("iFLYTEK", "MEISHU",
                    "HONOR", "VIVO", "JUGAO", "WANGMAI", "DUOMENG", "CHENXING")) {
                if (sureAd?.ad?.deeplink != null && !TextUtils.isEmpty(sureAd.ad.deeplink)) {
                    val validDeeplink: String = sureAd.ad.deeplink!!
                    target.stateManager.landingUrl = validDeeplink
                    MyAdsLogUtil.d(target.logTag, "[关键节点] 检测到DeepLink，尝试跳转 - deeplink: ${target.stateManager.landingUrl}")
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setData(Uri.parse(target.stateManager.landingUrl))
                    // Starting an activity from the Application context rather than an activity
                    // requires FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // Deeplink reports go out as -1 before the launch attempt, then 1 once
                    // startActivity returns, or 0 when no activity handles the link.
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
                    // With ad type 5 visible the URL loads in the in-app WebView even if blank;
                    // otherwise only a non-blank URL opens in an external viewer, and any launch
                    // failure is ignored.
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
            // Clears every pending callback and message on this handler, not only the one that
            // ran.
            target.handler?.removeCallbacksAndMessages(null)
        }

        fun startAdRequest(self: MYAdsManager, request: AdRequest) {
            val targetId = request.requestId
            try {
                val activity = request.activity
                val adLoadListener = request.adStartCallback
                val adActionListener = request.adActionCallback
                val currentAdType = request.adType
                val adSize = request.adSize

                self.setupActivity(activity)
                // Initialization is checked before the activity, and each early exit calls
                // onRequestCompleted so the queue moves past this request.
                if (!self.initialized) {
                    self.stateManager.getCurrentLoadAdType()
                    self.currentAdListener?.onLoadAdFailed(self.positionId, MyAdResult(-100,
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
                self.stateManager.setCurrentLoadAdType(currentAdType)
                // Each started request gets a new, strictly increasing generation; the start
                // callback is bound to it and activeGeneration records the latest.
                val targetGeneration = self.requestCounter.incrementAndGet()
                self.activeGeneration = targetGeneration
                val adLoadCallback = GuardedAdStartCallback(self, targetGeneration, adLoadListener)
                // Without a size, the size stored earlier for this ad type stays in use.
                if (adSize != null) {
                    self.adSizes[currentAdType] = adSize
                }

                // Listeners are keyed by the activity's hash code, so a later request from the
                // same activity replaces its listener.
                val activityId = activity.hashCode().toString()
                adActionListener?.let { self.actionCallbacks[activityId] = it }

                // Ad types 1 and 5 get the key overlay view and the API ad WebView
                if (currentAdType == 1 || currentAdType == 5) {
                    // Only for these types does the manager observe this activity's lifecycle.
                    activity.getLifecycle().addObserver(self)
                    val ctx = WeakReference(self)
                    self.keyOverlayView = TransparentKeyView(activity, ctx)
                    val decorView = activity.getWindow()?.getDecorView() as? ViewGroup
                    // Index 0 places the overlay beneath the decor view's existing children.
                    decorView?.addView(self.keyOverlayView, 0)
                    self.setupRequestListener = SetupRequestListener(self)
                    // Inflated with no parent, so layout params from the layout's root element are
                    // not applied here.
                    val view = LayoutInflater.from(self.application).inflate(R.layout.layout_api_ad, null)
                    if (view != null) {
                        self.uiManager = AdUIManager(view)
                        self.uiManager!!.setupWebView()
                    }
                }

                self.currentAdListener?.onStartLoadAd(self.positionId)
                self.adParams = HeaderHelper.getV3Header2()
                MyAdsLogUtil.d(self.logTag, "[关键节点] 开始加载广告配置 $currentAdType ")
                self.scheduleStartupCheck(adLoadCallback, targetGeneration)
            } catch (e: Exception) {
                MyAdsLogUtil.e(self.logTag, "[关键节点] startWithCompletionHandler error: ${e.message ?: ""}")
                self.currentAdListener?.unKnownError(e.message ?: "startWithCompletionHandler unknown error")
            }
        }
    }
}
