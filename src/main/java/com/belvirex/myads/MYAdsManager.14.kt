package com.belvirex.myads

import android.app.Application
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.belvirex.myads.bean.AdSize
import com.belvirex.myads.bean.MYAdsApplyForBean
import com.belvirex.myads.bean.MYAdsApplyResponse
import com.belvirex.myads.bean.MYAdsDeliveryResponse
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.MyAdResult
import com.belvirex.myads.bean.MyAdsConfig
import com.belvirex.myads.listener.AdsInitCallback
import com.belvirex.myads.listener.MyAdStartListener
import com.belvirex.myads.listener.MyAdsAdListener
import com.belvirex.myads.listener.OnLoadAdsResultCallback
import com.belvirex.myads.manager.AdConfigManager
import com.belvirex.myads.manager.AdInteractionManager
import com.belvirex.myads.manager.AdParameterReplacer
import com.belvirex.myads.manager.AdReportManager
import com.belvirex.myads.manager.AdStateManager
import com.belvirex.myads.manager.AdUIManager
import com.belvirex.myads.utils.AdDisplayUtil
import com.belvirex.myads.utils.BiddingImpl
import com.belvirex.myads.utils.MyAdsLogUtil
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.LinkedHashSet

class MYAdsManager private constructor() : DefaultLifecycleObserver,
    OnLoadAdsResultCallback {
    private lateinit var logTag: String

    /**
     * Built on first access. The callbacks read logTag only when they fire, so it must be
     * initialised by then.
     */
    val listener: AdsInitCallback by lazy<AdsInitCallback> {
        object : AdsInitCallback {
            override fun onSuccess() {
                MyAdsLogUtil.d(logTag, "广告初始化成功")
            }

            override fun onFailure(exception: Exception) {
                MyAdsLogUtil.e(logTag, "广告初始化失败: ${exception.message}")
            }

            override fun onUncaughtException(t: Thread, e: Throwable) {
                MyAdsLogUtil.e(logTag, "全局异常: ${e.message}")
            }
        }
    }

    @Volatile
    private var activeGeneration: Int = 0

    private lateinit var config: MyAdsConfig
    private var configManager: AdConfigManager? = null
    private var currentRequest: AdRequest? = null

    private var displayUtil: AdDisplayUtil? = null
    private var biddingImpl: BiddingImpl? = null

    private lateinit var stateManager: AdStateManager
    private var reportManager: AdReportManager? = null
    private var uiManager: AdUIManager? = null
    private var interactionManager: AdInteractionManager? = null

    private var keyOverlayView: TransparentKeyView? = null

    private var application: Application? = null
    private var handler: Handler? = null
    private var countDownTimer: CountDownTimer? = null
    private var activity: AppCompatActivity? = null

    fun getApplication(): Application? = application

    private lateinit var actionCallbacks: LinkedHashMap<String, MyAdsAdListener?>
    private lateinit var activityRefs: LinkedHashSet<WeakReference<ComponentActivity>>
    private var adActionListener: MyAdsAdListener? = null

    private lateinit var mainHandler2: Handler

    /**
     * Cancels the running countdown, then clears the handler's callbacks after 300 ms. Only the
     * cancel happens while handler is still null, which holds until countDownTimer() first runs.
     */
    private fun scheduleRestart() {
        countDownTimer?.cancel()
        handler?.postDelayed({
            clearHandlerCallbacks(this)
        }, 300)
    }

    private lateinit var adSizes: LinkedHashMap<Int, AdSize>

    /**
     * Returns the backing map itself, so later changes to adSizes show through.
     */
    fun getAdSizeMap(): Map<Int, AdSize> = adSizes
    fun getCurrentAdSize(): AdSize? {
        // Null when no size is registered for the type being loaded.
        return adSizes[stateManager.currentLoadAdType]
    }

    private fun notifyAdFailed(code: Int, message: String) {
        resultCallback?.onAdFailed(
            MYAdsLoadedBean(),
            MyAdResult(code, message)
        )
    }

    fun setAdsConfigRefreshed(refreshed: Boolean) {
        configManager?.setAdsConfigRefreshed(refreshed)
    }

    fun getAdsConfigInfo(): MYAdsDeliveryResponse.AdvancedConfiguration? {
        return configManager?.getAdsConfigInfo()
    }

    override fun customFunction() {
    }

    /**
     * A missing activity counts as exited, as does one that is finishing or destroyed; the result
     * is also stored in stateManager.
     */
    private fun refreshExitedState(): Boolean {
        val exited = activity == null || activity?.isFinishing == true || activity?.isDestroyed == true
        stateManager.setExited(exited)
        return exited
    }

    private data class AdRequest(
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

    /**
     * Picks the listener for the activity the user sees. Callbacks are keyed by the activity's
     * hashCode as a decimal string, the same key onDestroy removes. If the current activity is
     * resumed but has no entry, the weak-reference scan is skipped and the default listener is
     * returned.
     */
    private fun getCurrentAdListener(): MyAdsAdListener? {
        val currentActivity = activity
        if (currentActivity != null) {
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
        /**
         * Fallback when no resumed activity has a registered callback; it may be null.
         */
        return adActionListener
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        scheduleRestart()
    }

    /**
     * True as soon as a splash request is current, even before the splash is marked visible.
     */
    fun isSplashAdVisible(): Boolean {
        return currentRequest?.adType == 5
                || stateManager.isShowAdTypeVisible(5)
    }


    private var applyForBeans: List<MYAdsApplyForBean>? = null
    fun getAdSize(adType: Int): AdSize? {
        return adSizes[adType]
    }

    /**
     * Returns the first cached bean for the type, or null when the cache is empty.
     */
    internal fun getMaxApiBean(adType: Int): MYAdsLoadedBean? {
        val cacheApiList = stateManager.getApiListForAdType(adType)
        return if (cacheApiList.isNotEmpty()) cacheApiList.first() else null
    }

    internal fun getMyAdsMap(adType: Int): HashMap<String, MYAdsLoadedBean> {
        return stateManager.getAdsMap(adType)
    }

    private var resultCallback: MYAdsManager? = null

    private val overlayActivityHashes = LinkedHashSet<Int>()
    private val overlayStates = LinkedHashMap<Int, PendingLogOverlayState>()

    /**
     * The overlay is found by its tag under android.R.id.content. Failures while removing the view
     * are swallowed, so the bookkeeping below is still cleared.
     */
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
        // The key overlay is detached from the decor view of the activity held here, which may not
        // be the owner being destroyed.
        if (currentActivity != null) {
            currentActivity.window?.decorView?.let { decorView ->
                keyOverlayView?.let { view ->
                    (decorView as ViewGroup).removeView(view)
                }
                keyOverlayView = null
            }
        }
        // Only owners that are a ComponentActivity have entries to drop; other owners leave the
        // maps untouched. Collected weak references are pruned in the same pass.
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
        // A null bean or a null adType is reported as type 5, the type showSplashAd uses.
        val advertType = advertisement?.adType ?: 5
        val sourceId = advertisement?.sourceId
        if (!sourceId.isNullOrEmpty()) {
            // Every write to allowedSourceIds goes through lock.
            synchronized(lock) {
                allowedSourceIds.add(sourceId)
            }
        }

        val adListener = getCurrentAdListener()

        // Load and render success are signalled together, both with the same position id.
        adListener?.onLoadAdSuccess(advertType,stateManager.positionId)
        adListener?.onRenderAdSuccess(advertType,stateManager.positionId)
    }

    fun getPositionId(): String? = stateManager.positionId

    fun init(application: Application?, appId: String?, userId: String?, secretKey: String?): Int {
        // Shorthand that passes null for the last two arguments.
        return init(application, appId, userId, secretKey, null, null)
    }

    /**
     * An empty map when no report manager is set.
     */
    internal val commonParams: Map<String, Any>
        get() = reportManager?.getCommonParams() ?: HashMap()

    fun onApplySuccess(response: MYAdsApplyResponse?, listener: MyAdStartListener?) {
        // Tags the apply result with the generation current at this call.
        onApplySuccess(response, listener, activeGeneration)
    }

    fun setDownX(downX: Float) {
        // Each setter rewrites the whole click record, copying the other five fields unchanged.
        val currentClick = stateManager.getClickInfo()
        stateManager.updateClickInfo(downX, currentClick.downY, currentClick.upX, currentClick.upY, currentClick.downMillis, currentClick.upMillis)
    }

    fun setDownY(downY: Float) {
        val currentClick = stateManager.getClickInfo()
        stateManager.updateClickInfo(currentClick.downX, downY, currentClick.upX, currentClick.upY, currentClick.downMillis, currentClick.upMillis)
    }

    fun setUpX(upX: Float) {
        val currentClick = stateManager.getClickInfo()
        stateManager.updateClickInfo(currentClick.downX, currentClick.downY, upX, currentClick.upY, currentClick.downMillis, currentClick.upMillis)
    }

    fun setUpY(upY: Float) {
        val currentClick = stateManager.getClickInfo() ?: AdParameterReplacer.ClickInfo()
        stateManager.updateClickInfo(currentClick.downX, currentClick.downY, currentClick.upX, upY, currentClick.downMillis, currentClick.upMillis)
    }

    fun setDownMillis(downMillis: Long) {
        val currentClick = stateManager.getClickInfo() ?: AdParameterReplacer.ClickInfo()
        stateManager.updateClickInfo(currentClick.downX, currentClick.downY, currentClick.upX, currentClick.upY, downMillis, currentClick.upMillis)
    }

    fun setUpMillis(upMillis: Long) {
        val currentClick = stateManager.getClickInfo() ?: AdParameterReplacer.ClickInfo()
        stateManager.updateClickInfo(currentClick.downX, currentClick.downY, currentClick.upX, currentClick.upY, currentClick.downMillis, upMillis)
    }

    fun setIsBeenExposure(exposure: Boolean) {
        stateManager.setExposed(exposure)
    }

    /**
     * Type codes used by the show methods: 1 feed, 5 splash, 4 interstitial.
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

    /**
     * The handler is created on the main looper on first use, so scheduleRestart has somewhere to
     * post.
     */
    private fun countDownTimer() {
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        // 20 000 ms in 1 000 ms ticks gives 20 ticks, then onFinish. The ticks do nothing; only
        // the finish acts.
        countDownTimer = object : CountDownTimer(20000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                scheduleRestart()
            }
        }
        countDownTimer!!.start()
    }

    /**
     * The shared visibility flag follows whichever type was set last, so hiding one type clears it
     * even while another is shown.
     */
    fun setIsShowAdTypeVisible(adType: Int, visible: Boolean) {
        stateManager.setShowAdTypeVisible(adType, visible)
        stateManager.setAdVisible(visible)
    }

    /**
     * Returns false when no interaction manager is set. The lambda resets the countdown duration
     * to 1 000 ms and starts a fresh 20 s timer.
     */
    fun handleKeyDown(keyCode: Int, event: KeyEvent): Boolean =
        interactionManager?.handleKeyDown(
            keyCode,
            event,
            uiManager?.getWebviewAd(),
            uiManager?.getReturnBackImgV(),
            1000L
        ) {
            stateManager.setCurrentMillisInFuture(1000L)
            countDownTimer()
        } ?: false

    private var allowedSourceIds: HashSet<String> = hashSetOf()
    private val lock = Any()

    companion object {
        private var instance: MYAdsManager? = null

        // The instance is created on the first call and reused afterwards.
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
    }

    private var positionId: String? = null


}
